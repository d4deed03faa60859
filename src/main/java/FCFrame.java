/*
 * An AWT frame with absolute positioning that routes old-style window events to hooks subclasses
 * can override, and passes each event and each repaint on to an optional owner. setBackgroundImage
 * resolves an image under img/ beside the applet's code base and starts loading it. Once an image
 * is set, paint blocks until it has finished loading, then draws it tiled or at a fixed offset.
 */
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.net.URL;

public class FCFrame extends Frame
{
	private FrameOwner owner = null;
	private Image backgroundImage = null;
	private boolean tileBackground = true;
	private String backgroundImageName = null;
	private FCImageLoader imageLoader = null;
	private int image_x = 0;
	private int image_y = 0;

	FCFrame()
	{ 
		super();
		// With no layout manager, child components keep the positions and sizes they set
		// themselves.
		setLayout(null);
	}

	FCFrame(FrameOwner owner)
	{ 
		super();
		this.owner = owner; 
		setLayout(null);
	}

	/**
	 * The close box only notifies the owner; nothing here disposes of the frame.
	 */
	public boolean DoWindowClose(Event evt)
	{
		if (owner != null)
			owner.ClosePressed();
		return true;
	}

	/**
	 * These hooks do nothing and return false; handleEvent ignores what they return.
	 */
	public boolean DoWindowExpose(Event evt)
	{
		return false;
	}

	public boolean DoWindowMaximize(Event evt)
	{
		return false;
	}

	public boolean DoWindowMinimize(Event evt)
	{
		return false;
	}

	public boolean DoWindowMoved(Event evt)
	{
		return false;
	}

	public FrameOwner getFrameOwner()
	{
		return owner;
	}

	// Here we capture all window events that occur in the frame.
	public boolean handleEvent(Event evt)
	{
		switch(evt.id)
		{
		case Event.WINDOW_DESTROY:
			DoWindowClose(evt);
			break;
		case Event.WINDOW_EXPOSE:
			DoWindowExpose(evt);
			break;
		case Event.WINDOW_ICONIFY:
			DoWindowMinimize(evt);
			break;
		case Event.WINDOW_DEICONIFY:
			DoWindowMaximize(evt);
			break;
		case Event.WINDOW_MOVED:
			DoWindowMoved(evt);
			break;
		}
		// The superclass runs after the hook, and only its result is returned.
		boolean value = super.handleEvent(evt);

		// Let the owner, if any, see every event as well.
		if (owner != null)
			owner.peekEvent(evt);

		return value;
	}	

	public void peekEvent(Event evt)
	{
	}

	// Once a text component has had the focus, its input method listens to this window, and AWT
	// then hands window events only to the listeners: the close box is passed on to handleEvent here.
	protected void processWindowEvent(WindowEvent e)
	{
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			handleEvent(new Event(this, Event.WINDOW_DESTROY, null));
	}

	public void paint(Graphics g)
	{
		if (imageLoader != null)
		{
			// Blocks until the image has loaded or failed, so its width and height can be read
			// next.
			imageLoader.waitForImage(backgroundImage);

			int image_width = backgroundImage.getWidth(this);
			int image_height = backgroundImage.getHeight(this);

			Rectangle bounds = this.bounds();
			// A 300x200 frame with a 64x64 image gets 200/64+1 = 4 rows and 300/64+1 = 5 columns,
			// covering 320x256; the edges are clipped.
			if (tileBackground)
				// draw the background
				for (int i = 0; i < bounds.height/image_height + 1 ; i++)
					for (int j = 0; j < bounds.width/image_width + 1 ; j++)
						g.drawImage(backgroundImage, j*image_width,
							i*image_height, image_width, image_height, this);
			else
				g.drawImage(backgroundImage, 
					image_x, image_y, image_width, image_height, this);
		}

		// Skipping the frame itself stops a subclass that is its own owner from recursing.
		if (owner != null && owner != this)
			owner.paint(g);
	}

	public void setBackgroundImage(String imageName)
	{
		setBackgroundImage(imageName, true, 0, 0);
	}

	public void setBackgroundImage(String imageName, 
				       boolean tileBackground,
				       int image_x,
				       int image_y)
	{
		// These settings are stored before loading, so they hold even if the URL fails.
		this.tileBackground = tileBackground;
		this.image_x = image_x;
		this.image_y = image_y;
		
		// get the background image
		try
		{
			URL backgroundURL = 
			      new URL(FCChat.gApplet.getCodeBase(),
				      "img/" + imageName);
			Debug.Print(4, 
			     "(FCFrame) Image URL: " + 
			     backgroundURL.toString() + "\n");
			backgroundImageName = imageName;
			backgroundImage = FCChat.gApplet.getImage(backgroundURL);
		}
		catch (Exception e)
		{
	    	FCException.handleException(e);
		}
		// create an image loader
		imageLoader = new FCImageLoader(this);
		imageLoader.loadImage(backgroundImage);
	}

	public void setFrameOwner(FrameOwner owner)
	{
		this.owner = owner;
	}
}
