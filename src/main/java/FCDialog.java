/*
 * Modal-style dialog with a row of buttons near the bottom and a column of label and text-field
 * rows. The buttons and fields are rebuilt by ButtonSetNum and EditSetNum. Every setter, resize
 * and window expose, deiconify or move event re-runs fixupLayout, so positions always follow
 * current sizes. A caller sets the dialog up, then calls waitForAction, which returns once a
 * button is clicked or the window is gone. After that, buttonClicked gives the index recorded by
 * isClicked. The constructor plays snd129 only if the applet managed to load it.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Label;
import java.awt.TextField;

public class FCDialog extends FCFrame implements FrameOwner {
  private int numButtons;
  private FCButton[] ButtonArray;
  /**
   * Index of the first clicked button found by isClicked; stays 0 until a click is seen.
   */
  private int lastButtonClicked = 0;

  private int numEditFields;
  private Label[] EditLabelArray;
  private TextField[] EditFieldArray;
  /**
   * Text-field widths in columns for preferredSize; each new field starts at 1.
   */
  private int[] EditWidthArray;

    FCDialog() {
	super.setFrameOwner(this);
	if ( FCChat.snd129 != null)
		FCChat.snd129.play();
    }

  public FCButton ButtonGet(int which) {
    return ButtonArray[which];
  }

  public boolean ButtonSetLabel(int which, String theLabel) {
    ButtonArray[which].setLabel(theLabel);
    fixupLayout();
    return true;
  }

  /**
   * Replaces the buttons with thisMany new ones and lays out the dialog again.
   */
  public int ButtonSetNum(int thisMany) {
    // Old buttons are removed using the old count before the array is replaced; a negative
    // thisMany throws at the array allocation below.
    for (int i=0; i<numButtons; i++)
      remove(ButtonArray[i]);
    ButtonArray = new FCButton[thisMany];

    for (int i=0; i<thisMany; i++) {
      ButtonArray[i] = new FCButton();
      add(ButtonArray[i]);
    }

    numButtons = thisMany;
    fixupLayout();

    return numButtons;
  }

  public void ClosePressed() {
    dispose();
  }

  public String EditGetText(int which) {
    return EditFieldArray[which].getText();
  }

  public boolean EditSetEchoChar(int which, char theValue) {
    EditFieldArray[which].setEchoCharacter(theValue);
    fixupLayout();
    return true;
  }

  public boolean EditSetLabel(int which, String theValue) {
    EditLabelArray[which].setText(theValue);
    fixupLayout();
    return true;
  }

  public int EditSetNum(int thisMany) {
    for (int i=0; i<numEditFields; i++) {
      remove(EditLabelArray[i]);
      remove(EditFieldArray[i]);
    }
    EditLabelArray = new Label[thisMany];
    EditFieldArray = new TextField[thisMany];
    EditWidthArray = new int[thisMany];

    for (int i=0; i<thisMany; i++) {
      EditLabelArray[i] = new Label();
      add(EditLabelArray[i]);

      EditFieldArray[i] = new TextField();
      EditFieldArray[i].setEditable(true);
      add(EditFieldArray[i]);

      EditWidthArray[i] = 1;
    }

    numEditFields = thisMany;
    fixupLayout();

    return numEditFields;
  }

  public boolean EditSetText(int which, String theValue) {
    EditFieldArray[which].setText( theValue );
    fixupLayout();
    return true;
  }

  public boolean EditSetWidth(int which, int theValue) {
    EditWidthArray[which] = theValue;
    fixupLayout();
    return true;
  }

  public int buttonClicked() {
    return lastButtonClicked;
  }

  private void fixupButtonLayout() {
    int topOfLine = 0;
    int leftOfLine	= 0;
    int x1			= 0;
    int y1			= 0;
    int buttonMargin = 24;

    resizeButtons();

    // Read after resizeButtons so the maxima reflect each button's preferred size.
    int maxButtonWidth  = getMaxButtonWidth();
    int maxButtonHeight = getMaxButtonHeight();

    // buttons evenly spaced across the bottom of the dialog
    int xSpace = (size().width  - (numButtons * maxButtonWidth )) / (numButtons + 1);

    for ( int i=0 ; i<numButtons ; i ++ ) {
      Component button = ButtonArray[i];

      // Example: width 300 with two 80-wide buttons gives xSpace (300-160)/3 = 46, so x is 46 and
      // 172; height 200 with 25-high buttons puts y at 200-25-25-24 = 126.
      button.move((xSpace * (i+1)) + (maxButtonWidth * i), size().height - maxButtonHeight - maxButtonHeight - buttonMargin);
      button.show();
      button.enable();
    }
  }

  void fixupLayout() {
    fixupButtonLayout();
    fixupTextLayout();
  }

  private void fixupTextLayout() {
    // Rows start at y 64 and are 30 apart, so row 2 sits at y 124.
    int tops		= 64;
    int lefts		= 10;
    int lineHeight	= 30;
    int row			= 0;

    resizeTextFields();

    for (row=0; row<numEditFields; row++) {
      Component label = EditLabelArray[row];

      label.move(lefts, (row * lineHeight) + tops);
      label.show();
    }

    for (row=0; row<numEditFields; row++) {
      Component field = EditFieldArray[row];

      // Every label was given the widest label's width, so the fields line up in one column.
      field.move(lefts + EditLabelArray[row].size().width, (row * lineHeight) + tops);
      field.show();
      field.enable();
    }
  }

  private int getMaxButtonHeight() {
    int mh = 0;

    for (int i=0; i<numButtons; i++)
      if (ButtonArray[i].size().height > mh)
        mh = ButtonArray[i].size().height;

    return mh;
  }

  private int getMaxButtonWidth() {
    int mw = 0;

    for (int i=0; i<numButtons; i++)
      if (ButtonArray[i].size().width > mw)
        mw = ButtonArray[i].size().width;

    return mw;
  }

  private int getMaxEditLabelWidth() {
    int mw = 0;

    for (int i=0; i<numEditFields; i++) {
      if (EditLabelArray[i].preferredSize().width > mw)
        mw = EditLabelArray[i].preferredSize().width;
    }

    return mw;
  }

  /**
   * Layout is redone on expose, deiconify and move; every event is still passed on to FCFrame.
   */
  public boolean handleEvent(Event evt) {
    switch (evt.id) {
	case Event.WINDOW_DESTROY:
		ClosePressed();
		break;

      case Event.WINDOW_EXPOSE:
        fixupLayout();
        break;
	case Event.WINDOW_DEICONIFY:
        fixupLayout();
        break;
	case Event.WINDOW_MOVED:
        fixupLayout();
        break;
    }

    return super.handleEvent(evt);
  }

  /**
   * Buttons are checked in index order, so the lowest clicked index wins and is stored for
   * buttonClicked.
   */
  public boolean isClicked() {
    for (int i=0; i<numButtons; i++)
      if (ButtonArray[i].isClicked()) {
        lastButtonClicked = i;
        return true;
      }

    return false;
  }

  public void resize(int x, int y) {
    super.resize(x,y);
    fixupLayout();
  }

  public void resize(Dimension d) {
    super.resize(d);
    fixupLayout();
  }

  private void resizeButtons() {
    for (int i=0; i<numButtons; i++)
      ButtonArray[i].setOptimalSize();
  }

  private void resizeTextFields() {
    Component component;

    for (int i=0; i<numEditFields; i++) {
	component = EditLabelArray[i];
      // All labels get the widest preferred label width; the maximum is recomputed on each pass.
      component.resize(getMaxEditLabelWidth(), EditLabelArray[i].preferredSize().height);
    }

    for (int i=0; i<numEditFields; i++) {
      TextField field	= EditFieldArray[i];

      field.resize(field.preferredSize(EditWidthArray[i]));

    }
  }

  /**
   * Blocks while pumping the connection one step at a time, until a button is clicked or the
   * dialog is closed.
   */
  public void waitForAction () {
    repaint();

    // Ends when a button reports a click or the window is no longer displayable, as after
    // ClosePressed disposes it. In that case lastButtonClicked keeps its earlier value.
    while (this.isClicked() == false && isDisplayable())
    {
      FCChat.gApplet.fcp.Run(1);
    }
  }
}
