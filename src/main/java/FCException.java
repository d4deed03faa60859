/**
 * Logs an exception at debug level 0, then prints its stack trace to standard error.
 */
public class FCException
{
	public static void handleException(Exception ex)
	{
		Debug.Print(0,"Exception: " + ex + "\nStack Trace:\n");
		ex.printStackTrace();
	}
}
