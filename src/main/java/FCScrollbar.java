/*
 * Scrollbar that reports each event it handles to an owning panel, letting that panel react to
 * scrolling.
 */
import java.awt.Event;
import java.awt.Scrollbar;

public class FCScrollbar extends Scrollbar {

	FCPanel eventCatcher = null;
		
	public FCScrollbar() {
		super();
	}

	public FCScrollbar(FCPanel eC) {
		super();
		setEventCatcher(eC); 
	}

	public FCScrollbar(FCPanel eC, int orientation) {
		super(orientation);
		setEventCatcher(eC); 
	}

	public FCScrollbar(FCPanel eC, int orientation, int value, int visible,
														int minimum, int maximum) {
		super(orientation, value, visible, minimum, maximum);
		setEventCatcher(eC); 
	}

	/**
	 * The base handling runs first, then the catcher always sees the event, and the base result is
	 * returned.
	 */
	public boolean handleEvent(Event e) {
		boolean retVal = super.handleEvent(e);
		if(eventCatcher != null) 
				eventCatcher.catchEvent(this, e);

		return retVal;
	}

	public void setEventCatcher(FCPanel eC) {
		eventCatcher = eC;
	}

}
