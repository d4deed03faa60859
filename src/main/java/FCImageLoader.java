import java.awt.Component;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * Tracks an image drawn by comp and lets a thread block until the image completes or fails.
 */
public class FCImageLoader implements ImageObserver
{
	private Component comp;

	public FCImageLoader(Component comp)
	{
		this.comp = comp;
	}

	public boolean imageIsLoaded(Image im)
	{
		int status = comp.checkImage(im, null);
		if ((status & ALLBITS) != 0)
			return true;
		else
			return false;
	}

	public boolean imageOK(Image im)
	{
		int status = comp.checkImage(im, null);
		if (((status & ABORT) != 0) || (status & ERROR) != 0)
			return false;
		else
			return true;
	}

	public synchronized boolean imageUpdate(Image im, int status, int x, int y,
	 	int w, int h)
	{
		// Returning false stops further updates, and waiters are woken on completion or on error.
		if ((status & ALLBITS) != 0 || !imageOK(im))
		{
			notifyAll();
			return false;
		}
		return true;
	}

	public void loadImage(Image im)
	{
		comp.prepareImage(im, this);
 	}

	public synchronized void waitForImage(Image im)
	{
		loadImage(im);
		// The status is checked before each wait. An aborted or failed image ends the wait, also
		// one that failed before the wait began.
		while (!imageIsLoaded(im) && imageOK(im))
		{
			try {wait(); } catch (InterruptedException e) {}
		}
	}
}
