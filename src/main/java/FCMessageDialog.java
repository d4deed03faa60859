import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class FCMessageDialog extends FCDialog
{
	// our message string
    private String messageString = null;

    FCMessageDialog()
    {
	super();

	new FCResource();
	resize(300, 180);

	ButtonSetNum(1);
	ButtonSetLabel(0, FCResource.getString(2));
	// Shown at construction, so a message set afterwards appears only on a later repaint.
	show(); // show our new window
	fixupLayout();	// buttons have a size only once shown, and no WINDOW_EXPOSE comes to lay them out
    }

    void fixupLayout()
    {
	super.fixupLayout();
    }

    public void paint(Graphics g)
    {
	super.paint(g);

	if (messageString != null)
	{
	    FontMetrics fm = g.getFontMetrics();
	    // Widening adds 20 px, which keeps a 10 px margin on both sides of the text drawn at x =
	    // 10.
	    int strWidth = fm.stringWidth(messageString);

	    // Widen the dialog if the message doesn't fit
	    //
	    if (strWidth + 20 > bounds().width)
		resize(strWidth+20, bounds().height);

	    //  always draw the message string at 10, height/2
	    g.setColor(Color.black);
	    g.drawString(messageString, 10, bounds().height/2);
	}
    }

    public void setMessageString(String str)
    {
	messageString = str;
    }
}
