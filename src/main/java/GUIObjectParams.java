/*
 * Looks up one comma-separated resource string by resource ID and object ID and turns it into a
 * font, label text and alignment, bounding rectangle, foreground and background colors, and
 * background-image settings for one GUI element. All parsing happens in the constructor, and the
 * getters afterwards only hand back the stored values. Fields are read strictly in order, so a
 * missing or malformed token leaves it and every later field at the constructor's defaults while
 * earlier fields keep their parsed values. When no string is found, only a debug message is
 * printed and the object-typed fields stay null.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.awt.Rectangle;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Read parameters for an FC app's GUI elements from the app's string
 * resources.
 *
 * Each entry is a comma-separated list: font name, font style, font size,
 * label, label alignment, x, y, w, h, foreground red, green, blue,
 * background red, green, blue, background image, image tiling, image x,
 * image y.
 */

class GUIObjectParams
{

    private Font font;

    private Color foreground_color;

    private Color background_color;

    private String label;

    private int label_alignment;

    private String background_image = null;

    private boolean tile_background = true;

    private Rectangle rect;

    private int image_x = 0;

    private int image_y = 0;

    /**
     * Shared by every instance and created by the first constructor call that finds it null; the
     * lookup itself goes through a static method of FCResource.
     */
    private static FCResource resource = null;

    /** *** methods *** **/

    GUIObjectParams(int resID, int objectID)
    {

        /* Values for default values. */
        String fontname = "";
        String fontstyle = "";
        int fontsize = 0;
        String label = "";
        String labelalignment = "";
        int x = 0;
        int y = 0;
        int w = 0;
        int h = 0;
        int fgRed = 0, fgGreen = 0, fgBlue = 0;
        int bgRed = 0, bgGreen = 0, bgBlue = 0;
        String background_image = null;
        String tile_background = "TRUE";
        int image_x = 0;
        int image_y = 0;

        if (resource == null)
            resource = new FCResource();

        String rs = FCResource.SAGetIndString(resID, objectID);

        Debug.Print(2, "str#" + resID + "." + objectID + "=" + rs + "\n");

        if (rs != null)
        {
            try
            {
                // StringTokenizer drops empty tokens, so an empty field between two commas shifts
                // every later value one place left; tokens are not trimmed, so a space next to a
                // number makes parseInt throw.
                StringTokenizer st = new StringTokenizer(rs, ",");
                fontname = st.nextToken();
                fontstyle = st.nextToken();
                fontsize = Integer.parseInt(st.nextToken());
                label = st.nextToken();
                labelalignment = st.nextToken();
                x = Integer.parseInt(st.nextToken());
                y = Integer.parseInt(st.nextToken());
                w = Integer.parseInt(st.nextToken());
                h = Integer.parseInt(st.nextToken());
                fgRed = Integer.parseInt(st.nextToken());
                fgGreen = Integer.parseInt(st.nextToken());
                fgBlue = Integer.parseInt(st.nextToken());
                bgRed = Integer.parseInt(st.nextToken());
                bgGreen = Integer.parseInt(st.nextToken());
                bgBlue = Integer.parseInt(st.nextToken());
                background_image = st.nextToken();
                tile_background = st.nextToken();
                image_x = Integer.parseInt(st.nextToken());
                image_y = Integer.parseInt(st.nextToken());
            } catch (NoSuchElementException e)
            {
                // After either exception, construction goes on with whatever was parsed so far:
                // e.g. a string of nine tokens sets font, label and rect, while both colors become
                // black (0,0,0), tiling stays on and the image offsets stay 0.
                Debug.Print(2, "NoSuchElementException :" + rs + "\n");
            } catch (NumberFormatException e)
            {
                Debug.Print(2, "NumberFormatException :" + rs + "\n");
            }

            /* Construct a Font */
            int my_style = Font.PLAIN; // default style = PLAIN

            // Matching ignores case, and any other style name, including an empty one, keeps
            // PLAIN; BOLD+ITALIC gives Font.BOLD + Font.ITALIC, the combined style 3.
            if (fontstyle.equalsIgnoreCase("PLAIN"))
                my_style = Font.PLAIN;

            if (fontstyle.equalsIgnoreCase("ITALIC"))
                my_style = Font.ITALIC;

            if (fontstyle.equalsIgnoreCase("BOLD"))
                my_style = Font.BOLD;

            if (fontstyle.equalsIgnoreCase("BOLD+ITALIC"))
                my_style = Font.BOLD + Font.ITALIC;

            font = new Font(fontname, my_style, fontsize);

            /* Construct the label */
            this.label = label;

            // LEFT is the default, so an unknown or missing alignment behaves like LEFT.
            this.label_alignment = Label.LEFT;
            if (labelalignment.equalsIgnoreCase("LEFT"))
                this.label_alignment = Label.LEFT;
            if (labelalignment.equalsIgnoreCase("CENTER"))
                this.label_alignment = Label.CENTER;
            if (labelalignment.equalsIgnoreCase("RIGHT"))
                this.label_alignment = Label.RIGHT;

            /* Construct the bounding box */
            rect = new Rectangle(x, y, w, h);

            /* Save the colors */
            foreground_color = new Color(fgRed, fgGreen, fgBlue);
            // Each component must lie in 0–255, or the Color constructor throws
            // IllegalArgumentException, which this constructor does not catch.
            background_color = new Color(bgRed, bgGreen, bgBlue);

            /* Set the background image -- null if none given */
            if(background_image != "")
                this.background_image = background_image;

            // Only the word FALSE, in any case, turns tiling off; a missing token keeps the
            // default TRUE.
            if ( tile_background.equalsIgnoreCase("FALSE") )
                this.tile_background = false;
            else
                this.tile_background = true;

            /* Set image offset parameters */
            this.image_x = image_x;
            this.image_y = image_y;
        } else
        {
            Debug.Print(1,
                    "PANIC: Object parameters for 'str#" + resID + "."
                            + objectID + "' not found!\n");
        }
    }

    /**
     * These getters return the values stored by the constructor, and they are null for the object
     * fields when the resource string was missing.
     */
    public Color getBackgroundColor()
    {
        return background_color;
    }

    public String getBackgroundImage()
    {
        return background_image;
    }

    public Font getFont()
    {
        return font;
    }

    public Color getForegroundColor()
    {
        return foreground_color;
    }

    public boolean getImageTiling()
    {
        return tile_background;
    }

    public int getImageX()
    {
        return image_x;
    }

    public int getImageY()
    {
        return image_y;
    }

    public String getLabel()
    {
        return label;
    }

    public int getLabelAlignment()
    {
        return label_alignment;
    }

    /**
     * Returns the stored Rectangle itself, so a caller that changes it also changes what later
     * calls see.
     */
    public Rectangle getRect()
    {
        return rect;
    }

}
