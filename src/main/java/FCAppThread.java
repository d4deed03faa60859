import java.util.Date;

/**
 * Worker thread that keeps calling Run(3) on the connection while its login state is true. The
 * loop ends only when the connection reference becomes null.
 */
public class FCAppThread extends Thread implements Runnable {
	private volatile FCPConnection fcp=null;
	// ------------------------------------------------------------------------
	// Constructors follow...
	// ------------------------------------------------------------------------
	public FCAppThread(FCPConnection fcmp) {
		fcp=fcmp;
	}
	public void destroy() {
		// ------------------------------------------------------------------------
		// Drop the connection reference, which also ends the run loop
		// ------------------------------------------------------------------------
		Debug.Print(1, "**** FCAppThread destroy() ****\n");
		fcp=null;
	}
	// ------------------------------------------------------------------------
	// Getters and Setters follow...
	// ------------------------------------------------------------------------
	public FCPConnection getFCP() {
		return fcp;
	}
	public void run() {
		Debug.Print(1, "**** FCAppThread run() ****\n");
		// Both timers start when run() begins, so the first log comes after one second and the
		// first forced collection after fifteen seconds.
		Date thedate=new Date();
		Date memdate=new Date();
		// The field is read again on each pass, so destroy() or setFCP(null) from another thread
		// stops the loop at the next check; each pass works on the connection it read.
		FCPConnection conn;
		while ((conn=fcp)!=null) {
			// When the login state is false, this pass only logs, and the loop checks again.
			if (conn.getLoginState(300)) {
				// Only do the work if the login state is true
				conn.Run(3);
				// ------------------------------------------------------------------------
				// Yield to other threads
				// ------------------------------------------------------------------------
				Thread.yield();
				// ------------------------------------------------------------------------
				// Sleep for five milliseconds
				// ------------------------------------------------------------------------
				try {
					Thread.sleep(5);
				}
				catch (Exception e) {
					// An interrupted sleep goes to the exception handler, and the loop carries on.
					FCException.handleException(e);
				} // end try
				// Elapsed time is in milliseconds and must be strictly over 1000. This block only
				// logs and resets the timer.
				if ((new Date().getTime()-thedate.getTime())>1000) {
					Debug.Print(3, "**** FCAppThread -- 1 second timeout reached ****\n");
					// ------------------------------------------------------------------------
					// Get a new date object (reset the timer)
					// ------------------------------------------------------------------------
					thedate=new Date();
				} // end clock
				// ------------------------------------------------------------------------
				// Force finalization and garbage collection every 15 seconds
				// ------------------------------------------------------------------------
				if ((new Date().getTime()-memdate.getTime())>15000) {
					// ------------------------------------------------------------------------
					// Get a handle to the system runtime object
					// ------------------------------------------------------------------------
					Runtime myRT=Runtime.getRuntime();
					Debug.Print(3, "**** FCAppThread -- trash collection forced ****\n");
					Debug.Print(3, "** before **\n");
					Debug.Print(3, "Total Memory: " + myRT.totalMemory() + "\n");
					Debug.Print(3, ""+" Free Memory: " + myRT.freeMemory() + "\n");
					// ------------------------------------------------------------------------
					// Run the finalizers on the objects which are waiting to be deleted
					// ------------------------------------------------------------------------
					myRT.runFinalization();
					// ------------------------------------------------------------------------
					// Ask Java to collect trash
					// ------------------------------------------------------------------------
					myRT.gc();
					Debug.Print(3, "** after **\n");
					Debug.Print(3, "Total Memory: " + myRT.totalMemory() + "\n");
					Debug.Print(3, " Free Memory: " + myRT.freeMemory() + "\n");
					// ------------------------------------------------------------------------
					// Get a new date object (reset the timer)
					// ------------------------------------------------------------------------
					memdate=new Date();
				} // end memory
			} // end if login state is true
			else {
				Debug.Print(3, "**** FCAppThread run() -- login state = FALSE ****\n");
			} // end else
		} // end while
	} // end run
	/**
	 * Passing null here ends the run loop, the same as destroy().
	 */
	public void setFCP(FCPConnection fcmp) {
		fcp=fcmp;
	}
	public void start() {
		Debug.Print(1, "**** FCAppThread start() ****\n");
		super.start();
	}
} // end FCAppThread
