/**
 * Prints debug text to standard output when its level is at or below a static threshold, 9 by
 * default; PrintHexBytes prints bytes as space-separated hex.
 */
public class Debug {
	private static int debugLevel = 9;			// messages at or below this level are printed

	public static void Print(int level, String text) {
		if (level<=debugLevel) {
				System.out.print(text);

		}
	}

  public static void PrintHexBytes(int level, byte[] bytes) {
    int i;
       if (level<=debugLevel) {
                for(i=0; i<bytes.length; i++)
                        Debug.Print(0,Integer.toHexString(bytes[i]&0xff)+" ");
                return;
       }

  }

	public static void setDebugLevel(int lev)
	{
		debugLevel = lev;
	}
	
}
