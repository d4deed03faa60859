import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Rectangle;

/**
 * AWT button built from the GUIObjectParams for a string list and object id. It records action
 * clicks and passes every event to an optional catcher.
 */
public class FCButton extends Button {
	private boolean clickAction=false;
	private FCServerObject eventCatcher=null;
	// ------------------------------------------------------------------------
   	// Constructors begin...
   	// ------------------------------------------------------------------------
	FCButton() {
		super();
	}
	/**
	 * Each property is applied only when the params supply it. Colours are set only as a pair.
	 * setLabel resizes to the preferred size first, so a given rectangle then overrides that size.
	 */
	FCButton(int resID,int objectID) {
		super();
   		GUIObjectParams mygui=new GUIObjectParams(resID,objectID);
   		Rectangle rect=mygui.getRect();
   		Color clrforeground=mygui.getForegroundColor();
		Color clrbackground=mygui.getBackgroundColor();
		Font font=mygui.getFont();
		if (font!=null) {
			setFont(font);
		} // end if
		if (mygui.getLabel()!=null) {
			setLabel(mygui.getLabel());
		} // end if
   		if (rect!=null) {
   			move(rect.x,rect.y);
   			resize(rect.width,rect.height);
   		} // end if
		if ((clrforeground!=null) && (clrbackground!=null)) {			
			this.setForeground(clrforeground);
			this.setBackground(clrbackground);
		} // end if
	} // end parameterized constructor
	// ------------------------------------------------------------------------
   	// Miscellaneous methods begin...
   	// ------------------------------------------------------------------------
	public FCServerObject getEventCatcher() {
		return eventCatcher;
	} // end getEventCatcher
	/**
	 * The click flag is set only for ACTION_EVENT. All events reach the catcher before default
	 * handling.
	 */
	public boolean handleEvent(Event event) {
		if (event.id==Event.ACTION_EVENT) {
			clickAction=true;
		} // end if
		if (eventCatcher!=null) {
			eventCatcher.catchEvent(this,event);
		} // end if
		return super.handleEvent(event);
	} // end handleEvent
   	/**
   	 * Several clicks between two polls are reported as one.
   	 */
   	public boolean isClicked() {
   		// ------------------------------------------------------------------------
   		// Returns the click flag and clears it
   		// ------------------------------------------------------------------------
   		boolean wasClicked=clickAction;
   		clickAction=false;
   		return wasClicked;
   	} // end isClicked
	public void setEventCatcher(FCServerObject serverobject) {
		eventCatcher=serverobject;
	} // end setEventCatcher
	/**
	 * Any label change resizes the button to its preferred size, replacing a size set earlier.
	 */
	public void setLabel(String label) {
		super.setLabel(label);
		setOptimalSize();
   } // end setLabel
	public void setOptimalSize() {
		resize(preferredSize().width,preferredSize().height);
	} // end setOptimalSize	
} // end FCButton
