/*
 * Panel with no layout manager and an empty event hook for subclasses.
 */
import java.awt.Component;
import java.awt.Event;
import java.awt.Panel;

public class FCPanel extends Panel {

	public FCPanel() {
		setLayout(null);
	}
	
	public void catchEvent(Component c, Event e) {
	}   
}
