/**
 * Miscellaneous utility functions
 */

public class FCUtil
{

    /**
     * Replace "%20" with spaces in a passed string
     */
    public static String DeWebString(String rs)
    {
        // Each pass replaces one "%20" with a space and shortens the string by two: "a%20b"
        // becomes "a b". Other escapes are left unchanged.
        int sep = rs.indexOf("%20");

        while (sep >= 0)
        {
            char myChars[] = rs.toCharArray();

            for (int i = sep; i < myChars.length - 2; i++)
            {
                myChars[i] = myChars[i + 2];
            }

            myChars[sep] = ' ';
            rs = new String(myChars, 0, myChars.length - 2);
            // The search restarts from the beginning of the shortened string.
            sep = rs.indexOf("%20");
        }
        return rs;
    }

    /**
     * Enter a String into a byte array.
     */
    public void ModifyMemFromString(byte base[], int index, String s)
    {
        for (int i = 0; i < s.length(); i++)
        {
            // Keeps only the low 8 bits of each char and writes no length or terminator. base must
            // have room for s.length() bytes from index.
            byte c = (byte) s.charAt(i);
            base[index + i] = c;
        }
    }

    /**
     * Return a pascal string, given a regular string
     */
    public String String2PStr(String s)
    {
        char myChars[] = s.toCharArray();
        char len = (char) s.length();
        char PChars[] = new char[len + 1];

        // The length is stored as the first char, ahead of the text.
        PChars[0] = len;

        for (int i = 0; i < len; i++)
        {
            PChars[1 + i] = myChars[i];
        }

        return new String(PChars);
    }

    /**
     * Convert a string into an int, a low-rent atoi()
     */
    public int atoi(String s)
    {
        // Reads only leading digits: "12ab" gives 12, while "-5", "" and "x" give 0. A digit run
        // too large for an int throws NumberFormatException.
        String s2 = "";
        char chars[] = s.toCharArray();
        for (int i = 0; i < s.length(); i++)
        {
            char c = chars[i];
            if (c >= '0' && c <= '9')
            {
                s2 = s2 + c;
            } else
                break;
        }
        if (s2.length() == 0)
        {
            s2 = "0";
        }
        return Integer.parseInt(s2);
    }

    FCUtil()
    {}
}
