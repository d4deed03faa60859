/*
 * A panel that places its own horizontal and vertical scrollbars by hand according to a display
 * policy and sizes them from the document extents that subclasses report through the protected
 * document hooks. Layout happens in drawScrollbars, which runs on every paint and on any resize
 * that actually changes the size. Each scrollbar forwards its events back to this pane through
 * catchEvent, and the pane then applies the bars' current values through setScrollPosition. The
 * viewport is the pane size minus whichever bars are currently shown.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Point;

public class FCScrollPane extends FCPanel {

	// Constants, local data

	public static final int SCROLLBARS_AS_NEEDED 	= 0;
	public static final int SCROLLBARS_ALWAYS 		= 1;
	public static final int SCROLLBARS_NEVER 			= 2;

	/**
	 * Policy values other than the three constants fall into the default case of drawScrollbars
	 * and hide both bars.
	 */
	private int sbDisplayPolicy				= SCROLLBARS_AS_NEEDED;
	
	private FCScrollbar sbH				= null;		
	private FCScrollbar sbV				= null;
	
	public FCScrollPane() {
		this(SCROLLBARS_AS_NEEDED);
	}
	
	public FCScrollPane(int displayPolicy) {
		sbDisplayPolicy = displayPolicy;
		sbH = new FCScrollbar(this, FCScrollbar.HORIZONTAL);
		sbV = new FCScrollbar(this, FCScrollbar.VERTICAL);
		// Start each bar at value 0 with range 0 to 1 until drawScrollbars sets real extents.
		sbH.setValues(0, 1, 0, 1);
		sbV.setValues(0, 1, 0, 1);
		setLayout(null);
		add(sbH);
		add(sbV);
	}
	
    /**
     * Both bars were built with this pane as their event catcher, so every event they handle
     * arrives here.
     */
    public void catchEvent(Component c, Event e) {
		super.catchEvent(c, e);
		if((c == sbH) || (c == sbV)) {
			Debug.Print(0, "FCScrollPane catchEvent: " + e + "\n");
			// A scrollbar moved: follow its values
			setScrollPosition(sbH.getValue(), sbV.getValue());
		}
	}
	
	/**
	 * Hooks that subclasses override; with the default width and height of 0, the as-needed policy
	 * hides both bars.
	 */
	protected int documentHLineIncrement() {
		return 1;
	}
	 
	protected int documentHPageIncrement() {
		return 10;
	}
	 	
	protected int documentHeight() {
		return 0;
	}

	protected int documentVLineIncrement() {
		return 1;
	}
	 
	protected int documentVPageIncrement() {
		return 10;
	}
	 	
	protected int documentWidth() {
		return 0;
	}
	
	private void drawScrollbars() {
		// Ensure scrollbars look correct
		if(sbH.size().height <= 0)		
			sbH.resize(sbH.size().width, 16);
		if(sbV.size().height <= 0)		
			sbV.resize(16, sbH.size().height);
		// Draw the scrollbars
		switch(sbDisplayPolicy) {
		case SCROLLBARS_NEVER:
		default:
			if(sbH.isVisible())	sbH.hide();
			if(sbV.isVisible())	sbV.hide();
			break;
					
		case SCROLLBARS_ALWAYS:
			sbH.move(0, size().height - sbH.size().height);
			sbH.resize(size().width - sbV.size().width, sbH.size().height);
			if(!sbH.isVisible())	sbH.show();
			sbV.move(size().width - sbV.size().width, 0);
			sbV.resize(sbV.size().width, size().height - sbH.size().height);
			if(!sbV.isVisible())	sbV.show();
			break;
		
		case SCROLLBARS_AS_NEEDED:
			// Example: pane 200x100, vertical bar 16 wide, horizontal bar 16 high, document
			// 300x150: both bars show, the horizontal one is 184 wide at y 84, the vertical one is
			// 84 high at x 184, so they don't overlap in the corner.
			if(documentWidth() > size().width) {
				// Place properly
				sbH.move(0, size().height - sbH.size().height);
				if(documentHeight() > size().height) 
					sbH.resize(size().width - sbV.size().width, sbH.size().height);	
				else 
					sbH.resize(size().width, sbH.size().height);
				// Draw
				sbH.show();
			} else {
				sbH.hide();
			}
			if(documentHeight() > size().height) {
				sbV.move(size().width - sbV.size().width, 0);
				if(documentWidth() > size().width)
					sbV.resize(sbV.size().width, size().height - sbH.size().height);	
				else
					sbV.resize(sbV.size().width, size().height);	
				sbV.show();
			} else {
				sbV.hide();
			}
			break;
		}
		// Update scrollbar extents, etc.
		if(sbH.isVisible()) {
			sbH.setUnitIncrement(documentHLineIncrement());
			sbH.setBlockIncrement(documentHPageIncrement());
			// The visible amount is the viewport width, so the thumb shows the fraction of the
			// document on screen.
			sbH.setValues(sbH.getValue(), /* visible */ getViewportSize().width, 0, documentWidth());
		}
		if(sbV.isVisible()) {
			sbV.setUnitIncrement(documentVLineIncrement());
			sbV.setBlockIncrement(documentVPageIncrement());
			sbV.setValues(sbV.getValue(), /* visible */ getViewportSize().height, 0, documentHeight());
		}
	}
	
	public FCScrollbar getHAdjustable() {
		return sbH;
	}
	
	public int getHScrollbarHeight() {
		return sbH.size().height;
	}
	
	public Point getScrollPosition() {
		return new Point(sbH.getValue(), sbV.getValue());
	}
	
	public int getScrollbarDisplayPolicy() {
		return sbDisplayPolicy;
	}
	
	public FCScrollbar getVAdjustable() {
		return sbV;
	}
	
	public int getVScrollbarWidth() {
		return sbV.size().width;
	}
	
	/**
	 * Only visible bars take space; with both hidden the viewport equals the whole pane.
	 */
	public Dimension getViewportSize() {
		int vWidth = 0;
		int hHeight = 0;
		
		if(sbV.isVisible()) vWidth = sbV.size().width;
		if(sbH.isVisible()) hHeight = sbH.size().height;
		
		return new Dimension(size().width - vWidth, size().height - hHeight);
	}
	
	public void paint(Graphics g) {
		super.paint(g);
		drawScrollbars();
	}
	
	public void resize(int width, int height) {
		// The old size is read before super.resize so that relayout runs only when the dimensions
		// really change.
		Dimension oldSize = size();
		super.resize(width, height);
		if((width != oldSize.width) || (height != oldSize.height))
			drawScrollbars();
	}

	/**
	 * Sets the scroll position of the pane, updating each scrollbar whose
	 * value differs from the requested one.
	 */
	public void setScrollPosition(int x, int y) {
		Debug.Print(2, "setScrollPosition: " + x + ", " + y + "\n");
		// Each bar is only reset when its value differs, and a reset also refreshes its visible
		// amount and range.
		if(sbH.getValue() != x)
			sbH.setValues(/* value */ x, /* visible */ getViewportSize().width, 0, documentWidth());
		if(sbV.getValue() != y)
			sbV.setValues(/* value */ y, /* visible */ getViewportSize().height, 0, documentHeight());
	}
	
	public void setScrollPosition(Point p) {
		setScrollPosition(p.x, p.y);
	}
}
