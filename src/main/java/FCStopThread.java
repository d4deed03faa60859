public class FCStopThread extends Thread implements Runnable {
	private int timeout	= 0;

	public void destroy() {
		Debug.Print(1, "**** FCStopThread destroy() ****\n");
	}
	
	/**
	 * This polls StopActive once a second for at most 5 checks, about 5 seconds. If the flag is
	 * still set, it destroys the applet.
	 */
	public void run() {
		Debug.Print(1, "**** FCStopThread run() ****\n");
		//-- wait up to 5 seconds for destroy to yield control of thread
		timeout = 0;
		while ((timeout < 5) && FCChat.gApplet.StopActive) {
			try {
				sleep(1000);
			} catch (Exception e) {
				FCException.handleException(e);
			}
			timeout++;
		}
		//-- if the thread hasn't cleared, force it
		if (FCChat.gApplet.StopActive) {
			Debug.Print(1, "**** FCStopTread StopActive=TRUE ****\n");
			FCChat.gApplet.destroy();
		}
	}
}
