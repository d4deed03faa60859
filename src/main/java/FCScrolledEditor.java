import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.TextArea;

// A TextArea that can take its properties from a GUIObjectParams.
// Also (optionally) funnels keyboard events to a server object
// for handling, as in a chat.
class FCScrolledEditor extends TextArea {

	private FCServerObject serverObj = null;
	
	// Use this constructor if you don't want
	// your key events reported to a server object.
	FCScrolledEditor() {
		// The editor is 4 rows by 60 columns.
		super(4, 60);
	}

	// Use this constructor if you want your
	// key events reported to a server object,
	// and you don't have a GUIObjectParams.
	FCScrolledEditor(FCServerObject serverObj) {
		super();
		this.serverObj = serverObj;
	}

	// Use this constructor if you want your
	// key events reported to a server object,
	// and you have a GUIObjectParams with the
	// initial properties of the editor.
	FCScrolledEditor(FCServerObject serverObj, int resID, int objectID) {
		// A default TextArea is built, and each property from params is applied only when it is
		// non-null.
		this.serverObj = serverObj;
		GUIObjectParams params = new GUIObjectParams(resID, objectID);
		
		Rectangle	bounds = params.getRect();
		Color		fore = params.getForegroundColor();
		Color		back = params.getBackgroundColor();
		Font		font = params.getFont();
		
		if(font != null ) setFont(font);
		if(bounds != null ) {
			move(bounds.x, bounds.y);
			resize(bounds.width, bounds.height);
		}
		// The colors are set as a pair: either both or neither.
		if( (fore != null) && (back != null) ) {
			setForeground(fore);
			setBackground(back);
		}
	}

	/**
	 * The server object sees every key, including return, before the TextArea handles it.
	 */
	public boolean keyDown(Event e, int k) {

		if ( serverObj != null ) {
			serverObj.catchEvent(this, e);
		}

		//-- KLUDGE: the return key is swallowed here
		if (e.key != '\n' ) {
			return super.keyDown(e,k);
		} else {
			// Returning true marks return as handled, so the TextArea never receives it.
			return true;
		}
	}

}
