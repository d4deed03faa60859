import java.awt.Event;
import java.awt.Graphics;

/**
 * What an FCFrame hands on to the one that owns it: the close box, painting and a look at every
 * window event. A server object owns its frame; a dialog owns itself.
 */
public interface FrameOwner {
	public void ClosePressed();

	public void paint(Graphics g);

	public void peekEvent(Event e);
}
