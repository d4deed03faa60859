import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Table emulates a Table in a scroll pane. Each row may be selected or
 * deselected, and may have an icon and multiple fonts associated with it.
 */
public class FCTable extends FCScrollPane
{
    /**
     * The selection model for this table.
     */
    private int rowSelected[]; // selected row.

    /**
     * icon, text and attr are parallel arrays indexed by row and always rowCount long. All three
     * are null while the table is empty.
     */
    private Image icon[] = null; // images next to text

    private String text[] = null; // array of text

    /**
     * Each value becomes the style argument of a Font in paintRow, so it takes Font.PLAIN,
     * Font.BOLD, Font.ITALIC or their sum.
     */
    private int attr[] = null; // style bitfield

    private int rowCount = 0; // number of rows in icon and text.

    /**
     * Replaced by the font height when the first row is added. Every row-to-pixel conversion
     * multiplies or divides by it.
     */
    private int rowHeight = 18; // height of a row

    private int topRow = 0; // top row in the viewport.

    /**
     * Pixel offset of the text from the row's left edge. The icon is drawn at x + 2, to the left
     * of it.
     */
    private int textCol = 16; // column number of text.

    /**
     * The horizontal and vertical scrollbars of the pane.
     */
    private FCScrollbar hAdjustable, vAdjustable;

    private FCImageLoader imageLoader = null;

    private boolean multiON = false; // false = single select mode

    private boolean isFocus = false;

    /**
     * Construct an empty table inside a container that has scrollbars and
     * that shows a portion of the table.
     */
    public FCTable()
    {
        /*
         * Initialize with no selections.
         */
        rowSelected = new int[1];
        // Slot 0 holding -1 means nothing is selected. The array is never shorter than one
        // element.
        rowSelected[0] = -1;
        /*
         * init rowHeight and topRow
         */
        rowHeight = 18;
        topRow = 0;

        /*
         * Remember the adjustables.
         */
        hAdjustable = this.getHAdjustable();
        vAdjustable = this.getVAdjustable();
        /*
         * Initialize the colors.
         */
        this.setBackground(new Color(0xffffff));
        this.setForeground(new Color(0x0));

        /*
         * Enable inputs.
         */
        enable();
    }

    /**
     * Add a new Item, with an image, and a text string.
     */
    public int addItem(int resID, String itemName, int style)
    {

        /** add Item to an array of Strings for drawRow() **/
        Image[] resItem = new Image[rowCount + 1];
        // Each add copies the existing rows into arrays one longer, so the fourth add copies three
        // entries of each array.
        String[] txtItem = new String[rowCount + 1];
        int[] txtStyle = new int[rowCount + 1];

        for (int i = 0; i < rowCount; i++)
        {
            resItem[i] = icon[i];
            txtItem[i] = text[i];
            txtStyle[i] = attr[i];
        }

        /* add new Item */
        resItem[rowCount] = FCChat.getCICN(resID);
        txtItem[rowCount] = itemName;
        txtStyle[rowCount] = style;

        icon = resItem;
        text = txtItem;
        attr = txtStyle;

        // The test sees the count before the increment, so only the first row sets rowHeight from
        // the current font. Later font changes leave it alone.
        if (rowCount++ == 0)
        {
            rowHeight = this.getFontMetrics(this.getFont()).getHeight();
            this.setScrollPosition(0, 0);
        }
        // Returns the new row's index, which is the old row count.
        return rowCount - 1;
    }

    /**
     * Compute the bottom row in the table.
     */
    public int bottomVisibleRow()
    {
        int vHeight = this.getViewportSize().height;
        // Only whole rows count, and a viewport no taller than one row counts none. With a
        // 100-pixel viewport and 18-pixel rows, 5 rows fit, so the bottom is topRow + 5, capped at
        // rowCount.
        int nrows = (vHeight <= rowHeight) ? 0 : (vHeight / rowHeight);
        int row = topVisibleRow() + nrows;

        if (row > rowCount)
        {
            row = rowCount;
        }
        // One past the last whole row; redraw stops before it.
        return row;
    }

    /**
     * Clear the table.
     */
    public void clear()
    {
        // Scrollbars go back to zero so the next added row starts at the top.
        hAdjustable.setValue(0);
        vAdjustable.setValue(0);
        rowSelected = new int[] { -1 };
        icon = null;
        text = null;
        attr = null;
        rowCount = 0;
        topRow = 0;
        repaint();
    }

    public int countSelected()
    {
        int selectCount = 0;

        /*
         * If multiON then get the count of rows from rowSelected[].
         */
        if (multiON == true)
        {
            // In this mode every element of rowSelected counts as one selected row, unless slot 0
            // holds the -1 marker of an empty selection.
            if (rowSelected[0] >= 0)
                selectCount = rowSelected.length;
        } else
        {
            /*
             * but just make sure there's actually a selection.
             */
            if (rowSelected[0] >= 0)
                selectCount = 1;
        }

        return selectCount;
    }

    /**
     * Deselect all items in the table.
     */
    public void deselectAll()
    {
        if (multiON == true)
        {
            // The array and count are captured first. In multi mode deselectRow replaces
            // rowSelected with a new, shorter array, and this loop keeps walking the old one.
            int rows[] = getSelectedRows();
            int count = countSelected();

            for (int i = 0; i < count; i++)
            {
                this.deselectRow(rows[i]);
            }
        } else
        {
            deselectRow(getRowSelected());
        }
    }

    /**
     * Deselect the specified row.
     */
    public void deselectRow(int row)
    {
        if ((row >= 0) && (row < getRowCount()))
        {
            if (isSelected(row) == true)
            {
                if (multiON == true && countSelected() > 1)
                {
                    // Rebuilds the selection without row, keeping the others in order: removing 5
                    // from [2, 5, 7] gives [2, 7].
                    int temp[] = new int[countSelected() - 1];
                    int count = 0;

                    for (int i2 = 0; i2 < countSelected(); i2++)
                    {
                        if (rowSelected[i2] != row)
                        {
                            temp[count++] = rowSelected[i2];
                        }
                    }

                    rowSelected = temp;
                } else
                {
                    if (rowSelected[0] == row)
                    {
                        rowSelected[0] = -1;
                    }
                }
            }

            // The row is repainted even if it was not selected, so its colors always match the
            // current state.
            drawRow(getGraphics(), row, 0, getRowY(row));
        }

        // Row painting fills the full viewport width and can cover the border, so the focus
        // rectangle is drawn again afterwards.
        drawFocusRect(getGraphics());
    }

    /**
     * Get the horizontal line increment.
     */
    protected int documentHLineIncrement()
    {
        return 1;
    }

    /**
     * Get the horizontal page increment.
     */
    protected int documentHPageIncrement()
    {
        return 12;
    }

    /**
     * Get the height, in pixels, of all the rows.
     */
    protected int documentHeight()
    {
        // With 10 rows of 18 pixels the document is 180 pixels tall.
        return getRowCount() * rowHeight;
    }

    /**
     * Get the vertical line increment.
     */
    protected int documentVLineIncrement()
    {
        return rowHeight;
    }

    /**
     * Get the vertical page increment.
     */
    protected int documentVPageIncrement()
    {
        // One page is the number of whole visible rows: 5 visible rows of 18 pixels scroll 90
        // pixels.
        return rowHeight * (bottomVisibleRow() - topVisibleRow());
    }

    /**
     * Get the width, in pixels, of the document.
     */
    protected int documentWidth()
    {
        return 100;
    }

    /**
     * Handle double-mouse-click.
     */
    protected void doubleClick(Event evt, int x, int y)
    {
        // Empty hook. handleEvent calls it for mouse double clicks and for Enter or space.
        return;
    }

    /**
     * Draw the focus/highlight rectangle
     */
    private void drawFocusRect(Graphics g)
    {
        // Erasing first removes the inner rectangle once focus is gone. The outer 1-pixel border
        // is drawn in black either way.
        eraseFocusRect(g);

        g.setColor(new Color(0x00000000));
        g.drawRect(0, 0, size().width - 1, size().height - 1);

        if (isFocus)
        {
            g.drawRect(1, 1, size().width - 3, size().height - 3);
        }
    }

    /**
     * Render a row in the table: the image, then the text.
     *
     * Row rectangles are automatically extended to fill the entire width of the
     * container.
     */
    private void drawRow(Graphics g, int row, int x, int y)
    {
        /*
         * If it is out of range then don't draw it. or if it is not visible
         * then don't draw it
         */
        if ((row < 0) || (row >= getRowCount()))
        {
            return;
        }

        // A row equal to bottomVisibleRow() still passes, so a partly shown row below the last
        // whole one is drawn.
        if ((row < topVisibleRow()) || (row > bottomVisibleRow()))
        {
            return;
        }

        // The erase paints the background (black when selected, white otherwise) before paintRow
        // draws text in the opposite color.
        eraseRow(g, row, x, y);
        paintRow(g, row, x, y);
    }

    /**
     * Erase the focus rect, to be drawn again later.
     */
    private void eraseFocusRect(Graphics g)
    {
        g.setColor(new Color(0x00ffffff));
        g.drawRect(1, 1, size().width - 3, size().height - 3);
    }

    /**
     * Erase the specified row before we draw it in the table.
     */
    private void eraseRow(Graphics g, int row, int x, int y)
    {
        // Always set the row to the correct state
        if (this.isSelected(row))
        {
            g.setColor(new Color(0x00000000));
        } else
        {
            g.setColor(new Color(0x00ffffff));
        }

        g.fillRect(x, y, getViewportSize().width, rowHeight);
    }

    /**
     * Get the number of rows.
     */
    public int getRowCount()
    {
        return rowCount;
    }

    /**
     * Get the selected row.
     */
    public int getRowSelected()
    {
        return rowSelected[0];
    }

    /**
     * Get the y for the specified row.
     */
    public int getRowY(int row)
    {
        // Relative to the viewport: row 7 with topRow 5 and 18-pixel rows sits at y = 36. Rows
        // above the top give negative values.
        return ((row - topVisibleRow()) * rowHeight);
    }

    public int[] getSelectedRows()
    {
        // Returns the field itself, not a copy.
        return rowSelected;
    }

    public String getTextItem(int row)
    {
        if ((row < 0) || (row >= getRowCount()))
        {
            // Out-of-range rows yield an empty string rather than null.
            return "";
        }

        return text[row];
    }

    /**
     * Handle table events. Take care of selections, moving the focus rect, etc.
     */
    public boolean handleEvent(Event evt)
    {
        // The scroll pane handles the event first, and its result is returned whatever this method
        // does.
        boolean ret = super.handleEvent(evt);
        int row = 0;
        boolean dclick = false;
        int origRow = 0;
        Graphics g;

        /*
         * Need to handle selections and mouse clicks.
         */
        switch (evt.id)
        {
            case Event.GOT_FOCUS:
                /*
                 * Remember that we have the focus.
                 */
                g = this.getGraphics();
                // Set before drawFocusRect so the inner focus rectangle is drawn.
                isFocus = true;

                /*
                 * Then highlight a selection.
                 */
                if (getRowSelected() >= 0)
                {
                    int tmpRow = getRowSelected();

                    drawRow(g, tmpRow, 0, getRowY(tmpRow));
                }

                /*
                 * And focus and selection rects can co-exist peacefully.
                 */
                drawFocusRect(g);
                break;

            case Event.LOST_FOCUS:
                /*
                 * Get the graphics context before nulling out the focus.
                 */
                g = this.getGraphics();

                // getGraphics returns null when the component is not displayable. In that case the
                // focus flag is left as it was.
                if (g != null)
                {
                    isFocus = false;
                    drawFocusRect(g);
                }

                break;

            case Event.KEY_ACTION:
            case Event.KEY_PRESS:
                switch (evt.key)
                {
                    case Event.DOWN:
                        /*
                         * Change the selection to the next row.
                         */
                        origRow = topVisibleRow();

                        // selectRow ignores out-of-range rows. DOWN on the last row keeps the
                        // selection, and with no selection (-1) it selects row 0.
                        selectRow(getRowSelected() + 1);

                        if (getRowSelected() >= 0)
                        {
                            // bottomVisibleRow moves with topRow, so this scrolls one row at a
                            // time until the selection is above the bottom edge.
                            while (getRowSelected() >= bottomVisibleRow())
                            {
                                topRow++;
                            }

                            // Repaint only when the view scrolled; otherwise selectRow already
                            // redrew the row.
                            if (origRow != topRow)
                            {
                                repaint();
                            }
                        }

                        break;

                    case Event.UP:
                        /*
                         * Change the selection to the previous row.
                         */
                        origRow = topVisibleRow();

                        // UP on row 0 asks for -1, which selectRow ignores, so the selection
                        // stays.
                        selectRow(getRowSelected() - 1);

                        if (getRowSelected() >= 0)
                        {
                            while (getRowSelected() < topVisibleRow() && topVisibleRow() >= 0)
                            {
                                topRow--;
                            }

                            if (origRow != topRow)
                            {
                                repaint();
                            }
                        }

                        break;

                    case Event.ENTER:
                    // Key code 32 is the space character. Enter and space act like a double click.
                    case 32:
                        dclick = true;
                        break;
                }

                break;

            case Event.MOUSE_DOWN:
                /*
                 * When someone clicks on a table then get the focus.
                 */
                requestFocus();

                /*
                 * Check the modifiers before selecting; a click without shift, or a
                 * double click, clears the existing selection.
                 */
                if ((evt.modifiers & Event.SHIFT_MASK) == 0 || evt.clickCount > 1)
                {
                    deselectAll();
                }

                /*
                 * Now that we got the mouse down we have to convert the point
                 * into a row number.
                 */
                int tmpRow = topVisibleRow() + (evt.y / rowHeight);
                // Converts the click's y into a row: y = 40 with 18-pixel rows and topRow 3 gives
                // row 5. A click below the last row selects nothing.
                selectRow(tmpRow);

                // The double-click hook runs after the clicked row has been selected.
                if (evt.clickCount > 1)
                {
                    dclick = true;
                }

                break;
        }

        if (dclick)
        {
            doubleClick(evt, evt.x, evt.y);
        }

        return ret;
    }

    public boolean isMultiSelect()
    {
        return multiON;
    }

    /**
     * Return true if the row is selected: slot 0 in single selection mode, any slot in multi mode.
     */
    public boolean isSelected(int row)
    {
        boolean tmp = false;

        // The row >= 0 test keeps the -1 marker from matching.
        for (int i = 0; i < (multiON ? rowSelected.length : 1); i++)
        {
            if (rowSelected[i] == row && row >= 0)
            {
                tmp = true;
            }
        }

        return tmp;
    }

    /**
     * Update the image area. Compute the first and last row and update each row
     * in turn.
     */
    public void paint(Graphics g)
    {
        // The scroll pane paints first, so the rows land on top.
        super.paint(g);
        redraw(g);
    }

    /**
     * Paint the specified row.
     */
    private void paintRow(Graphics g, int row, int x, int y)
    {
        // A new Font is built per row, using the table font's name and size and the row's attr
        // style.
        g.setFont(new Font(this.getFont().getName(), attr[row], this.getFont().getSize()));

        if (icon != null)
        {
            Image img = icon[row];

            if (img != null)
            {
                imageLoader = new FCImageLoader(this);

                imageLoader.loadImage(img);
                imageLoader.waitForImage(img);

                g.drawImage(img, x + 2, y, null);
            }
        }

        if (text != null)
        {
            /*
             * Draw a string. Set the color -- in case it was previously
             * selected.
             */
            if (this.isSelected(row))
            {
                g.setColor(new Color(0x00ffffff));
            } else
            {
                g.setColor(new Color(0x0));
            }

            // The baseline is placed at y plus the ascent, so the top of the text lines up with
            // the top of the row.
            g.drawString(text[row], x + textCol, y + g.getFontMetrics(g.getFont()).getAscent());
        }
    }

    /**
     * Redraw the appropriate parts of the editor.
     */
    private void redraw(Graphics g)
    {
        // Compute the first and last rows *relative* to the view
        // then paint them in

        int lastRow = bottomVisibleRow();
        for (int row = topVisibleRow(); row < lastRow; row++)
        {
            drawRow(g, row, 0, getRowY(row));
        }

        drawFocusRect(g);
    }

    /**
     * The container size changed. If the size changed then we need to reset the
     * scroll pane and position.
     */
    public void resize(int width, int height)
    {
        Dimension oldSize = size();
        super.resize(width, height);

        if (width != oldSize.width || height != oldSize.height)
        {
            this.setScrollPosition(0, 0);
        }
    }

    /**
     * Select the specified row.
     */
    public void selectRow(int row)
    {
        if ((row >= 0) && (row < getRowCount()))
        {
            if (isSelected(row) == false)
            {
                if (multiON && row >= 0)
                {
                    if (countSelected() != 0)
                    {
                        // Appends to a copy: adding 7 to [2, 5] gives [2, 5, 7].
                        int temp[] = new int[countSelected() + 1];

                        for (int i2 = 0; i2 < countSelected(); i2++)
                        {
                            temp[i2] = rowSelected[i2];
                        }
                        temp[countSelected()] = row;
                        rowSelected = temp;
                    } else
                    {
                        /*
                         * any rows already in rowSelected must have been invalid
                         * so, empty rowSelected and start over
                         */
                        rowSelected[0] = row;
                    }
                } else
                {
                    if (multiON == false)
                    {
                        // Repaints the previous row unselected before the new row takes slot 0.
                        // With no previous selection, -1 is out of range and only the focus
                        // rectangle is redrawn.
                        deselectRow(rowSelected[0]);
                        rowSelected[0] = row;
                    }
                }
            }

            // Drawn even when the row is already selected, so selecting it again refreshes it.
            drawRow(this.getGraphics(), row, 0, getRowY(row));
        }

        drawFocusRect(this.getGraphics());
    }

    public void setMulti(boolean setSelectMode)
    {
        multiON = setSelectMode;
    }

    /**
     * Override setScrollPosition. If the origin is changing then need to
     * repaint.
     */
    public void setScrollPosition(int x, int y)
    {
        // The top row is the scroll y in whole rows: y = 45 with 18-pixel rows gives row 2. When
        // that row does not change, the scroll pane is not moved and nothing repaints.
        int newTopRow = y / rowHeight;

        if (newTopRow != topRow)
        {
            topRow = newTopRow;
            super.setScrollPosition(x, y);
            this.repaint();
        }
    }

    /**
     * Compute the top row in the table.
     */
    public int topVisibleRow()
    {
        return topRow;
    }
}
