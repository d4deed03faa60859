import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.awt.Rectangle;

// This is just a wrapper class for the AWT Label
// class.  Its function is to rip through a GUIObjectParams
// object with all of the parameters for the GUI object
// which it is to manifest.
//
class FCLabel extends Label
{
	// Default constructor.
	FCLabel() { }

	// This constructor takes a string list ID and object ID
	// to find the corresponding parameters and initializes
	// the label GUI object.
	//
	FCLabel(int resID, int objectID)
	{
		// Our little param object
		GUIObjectParams	guiObjectParams = 
					    new GUIObjectParams(resID, objectID);

		// Start suckin' em up
		Rectangle	 rect	= guiObjectParams.getRect();
		// Any of these may be null. Each one is applied only when it is present.
		Color		forColor    = guiObjectParams.getForegroundColor();
		Color 	backColor = guiObjectParams.getBackgroundColor();
		Font		font	= guiObjectParams.getFont();

		// If we have a label, set it
		if (guiObjectParams.getLabel() != null)
			setText(guiObjectParams.getLabel());

		// Set the alignment
		setAlignment(guiObjectParams.getLabelAlignment());

		// Set the font
		if (font != null)
			setFont(font);

		// Position it and resize it
		if (rect != null)
		{	
			// Absolute placement holds only inside a container with a null layout, such as
			// FCFrame.
			move(rect.x, rect.y);
			resize(rect.width, rect.height);
		}
			
		// Set the colors if available
		if (forColor != null && backColor != null)
		{	
			setForeground(forColor);

			setBackground(backColor);
		}
	}
}
