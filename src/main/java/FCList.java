import java.awt.Color;
import java.awt.Font;
import java.awt.List;
import java.awt.Rectangle;

// This is just a wrapper class for the AWT List
// class.  Its function is to rip through a GUIObjectParams
// object with all of the parameters for the GUI object
// which it is to manifest.
//
class FCList extends List
{
	// Default constructor.
	FCList() { }

	// This constructor takes a string list ID and object ID
	// to find the corresponding parameters and initializes
	// the list GUI object.
	//
	FCList(int resID, int objectID)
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

		// Set the font
		if (font != null)
			setFont(font);

		// Position it and resize it
		if (rect != null)
		{	
			// Absolute placement holds only inside a container with a null layout.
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
