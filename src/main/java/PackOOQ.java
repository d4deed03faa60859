/**
 * Methods to pack records for the OOQ
 */

public class PackOOQ
{

    /**
     * Field type codes for the two-byte type word at the start of each field; of these,
     * PackOOQShort writes fdShort and PackOOQString writes fdString.
     */
    private static final int fdString = 0;

    private static final int fdShort = 7;

    private static final int fdLong = 14;

    private static final int fdPopupList = 80;

    private static final int fdMacText = 100;

    private static final int fdMacPicture = 101;

    private static final int fdMacSound = 102;

    private static final int fdGIF = 103;

    private static final int fdWinBMP = 104;

    private static final int fdWinWAV = 105;

    private static final int fdByte = 106;

    private static final int fdText = 107;

    private static final int fdSound = 108;

    private static final int fdImage = 109;

    private static final int fdButton = 110;

    private static final int fdStyledData = 111;

    private static final int fdClearField = 112;

    private static final int fdSetListCount = 113;

    private static final int fdAttributes = 114;

    private static final int fdSetFocus = 115;

    private static final int fdSelect = 116;

    private static final int fdFormAction = 117;

    private static final int fdPropertyStream = 118;

    private static final int fdFloat = 119;

    private static final int fdDouble = 120;

    private static final int fdShortInfo = 121;

    private static final int fdBinary = 122;

    private static final int fdRequestData = 123;

    private static final int fdSetSelection = 124;

    /**
     * Record IDs written as the first two bytes of a record header; PackOOQPath emits fcpObjID and
     * fcpIndex for '/' components, fcpHomePage for '~' and fcpPathComp for any other component.
     */
    public final static int fcpObjID = 1000;

    public final static int fcpIndex = 1001;

    public final static int fcpReqID = 1002;

    public final static int fcpPathComp = 1003;

    public final static int fcpRezType = 1004;

    public final static int fcpRezID = 1005;

    public final static int fcpRezName = 1006;

    public final static int fcpAltRezID = 1007;

    public final static int fcpHomePage = 1008;

    public final static int fcpAttachment = 1009;

    public final static int fcpOpenAttrs = 1010;

    public final static int fcpOpenOptions = 1011;

    /**
     * Parse a Web-like string
     */
    String OOQPart(String rs)
    {
        // Keeps only the text before the first '|' and turns each %20 into a space, e.g.
        // "home%20page|x" becomes "home page"; a string with no '|' is used whole.
        int sep = rs.indexOf('|');

        Debug.Print(2, "rs=" + rs + " sep=" + sep + "\n");

        String validparts = rs;

        if (sep >= 0)
        {
            validparts = validparts.substring(0, (sep));
        }

        validparts = FCUtil.DeWebString(validparts);

        Debug.Print(2, "rs=" + validparts + "\n");

        return validparts;
    }

    /**
     * Add a path to the message packet. The first character of the path is
     * skipped; components are separated by '|'.
     */

    int PackOOQPath(byte buffer[], int nDataPacked, String path)
    {
        // buffer must have room for every record packed from the path; a write past its end throws
        // ArrayIndexOutOfBoundsException.
        // Points at the character just before the current component, so the first character of the
        // path is never read.
        int CurPathIndex = 0;
        int ObjID = 0;
        int Index = 0;
        String PageComp = null;
        FCUtil oFCUtil = new FCUtil();

        Debug.Print(2, "\nPackOOQPath (" + path + ")\n");

        // Each pass packs the component after CurPathIndex, then moves CurPathIndex onto the next
        // '|', or past the end when none is left so the loop stops. Trace for
        // "x/3:2|~home%20page": the first pass reads "/3:2..." and packs ObjID 3 and Index 2,
        // CurPathIndex moves to the '|' at 5, the second pass packs fcpHomePage "home page", and
        // finding no further '|' ends the loop.
        while (CurPathIndex + 1 < path.length())
        {
            Debug.Print(2, "nDataPacked = " + nDataPacked + "\n");

            Debug.Print(2, "Adding component at \""
                    + path.substring(CurPathIndex + 1) + "\"\n");

            char c = path.substring(CurPathIndex + 1).toCharArray()[0];
            // A component that is only one of the characters / ^ # @ ~ and is also the path's last
            // character ends packing of the whole path rather than just being skipped.
            if ((path.substring(CurPathIndex + 1).length() == 1)
                    && (c == '/' || c == '^' || c == '#' || c == '@' || c == '~'))
            {
                Debug.Print(2, "Skipping special component (null value)\n");
                break;
            }

            char nextKey;
            Debug.Print(
                    2,
                    "Parsing char "
                            + path.substring(CurPathIndex + 1).toCharArray()[0]
                            + "\n");

            nextKey = path.substring(CurPathIndex + 1).toCharArray()[0];
            switch (nextKey)
            {
                case '/':
                    Debug.Print(2, "Key is /\n");

                    // Without a ':' anywhere in the rest of the path a '/' component packs
                    // nothing. ObjID is read from the digits just after '/', Index from the digits
                    // just after the first ':'; atoi stops at the first non-digit and gives 0 when
                    // there are none.
                    if (path.substring(CurPathIndex + 1).indexOf(':') >= 0)
                    {
                        ObjID = oFCUtil.atoi(path.substring(CurPathIndex + 2));

                        Index = oFCUtil.atoi(path.substring(CurPathIndex + 1
                                + path.substring(CurPathIndex + 1).indexOf(':')
                                + 1));

                        Debug.Print(2, "Parsed ObjID=" + ObjID + " Index="
                                + Index + "\n");

                        // Two eight-byte records are added, so nDataPacked grows by 16.
                        nDataPacked = PackOOQShort(buffer, nDataPacked,
                                fcpObjID, ObjID);
                        nDataPacked = PackOOQShort(buffer, nDataPacked,
                                fcpIndex, Index);
                    }

                    break;

                case '~':
                    Debug.Print(2, "Key is ~\n");

                    // The '~' itself is dropped (offset +2) before the text is packed as the home
                    // page.
                    PageComp = OOQPart(path.substring(CurPathIndex + 2));

                    Debug.Print(2, "Parsed Page=" + PageComp + "\n");

                    nDataPacked = PackOOQString(buffer, nDataPacked,
                            fcpHomePage, PageComp);

                    break;

                default:
                    // Here the key character is kept, so the packed text starts with it.
                    PageComp = OOQPart(path.substring(CurPathIndex + 1));

                    nDataPacked = PackOOQString(buffer, nDataPacked,
                            fcpPathComp, PageComp);
            }

            Debug.Print(2, "CurPathIndex=" + CurPathIndex + " Next="
                    + path.substring(CurPathIndex + 1) + "\n");

            int nextSep = path.substring(CurPathIndex + 1).indexOf('|');

            if (nextSep >= 0)
                CurPathIndex = CurPathIndex + 1 + nextSep;
            else
            {
                CurPathIndex = path.length() + 1;
                Debug.Print(2, "PackOOQPath -- DONE\n\n");
            }
        }

        return nDataPacked;
    }

    /**
     * Write an OOQ field from a Java short (packed as two bytes)
     */
    int PackOOQShort(byte buffer[], int nDataPacked, int FieldType,
            int FieldValue)
    {
        // Builds an eight-byte record at nDataPacked: the four-byte header (record ID, then record
        // length 4), then the field type fdShort and the value, each two bytes with the high byte
        // first; the returned offset is nDataPacked + 8.
        tRecHeader head = new tRecHeader();
        tFieldBuf myField = new tFieldBuf();

        head.setOffset(nDataPacked);
        head.setRecID(buffer, FieldType); // field type
        head.setRecLen(buffer, 4); // 2 for field type, 2 for value
        nDataPacked += head.size();

        myField.setOffset(nDataPacked);
        myField.setFldType(buffer, fdShort);
        nDataPacked += 2;

        // Only the low 16 bits of FieldValue survive, so 70000 would be written as 4464.
        myField.setFldValue(buffer, FieldValue);
        nDataPacked += 2;

        return nDataPacked;
    }

    /**
     * Write an OOQ field from a Java String (packed as a Pascal String)
     */
    int PackOOQString(byte buffer[], int nDataPacked, int FieldType, String str)
    {
        // The record takes 4 + 2 + 1 + str.length() bytes: header, field type, length byte and one
        // byte per character; e.g. "home page" has record length 12 and advances nDataPacked by
        // 16.
        tRecHeader head = new tRecHeader();
        tFieldBuf myField = new tFieldBuf();

        int PStrLen = str.length();

        head.setOffset(nDataPacked);
        head.setRecID(buffer, FieldType); // field type
        head.setRecLen(buffer, 2 + (str.length() + 1)); // 2 for field type,
                                                        // plus the size of the
                                                        // string, plus the
                                                        // length of the string
        nDataPacked += head.size();

        myField.setOffset(nDataPacked);
        myField.setFldType(buffer, fdString);
        nDataPacked += 2;

        myField.setFldString(buffer, str);
        nDataPacked += PStrLen + 1;

        return nDataPacked;
    }

    /** *** Inner classes *** **/

    /**
     * Emulate a structure for the fields of OOQ records
     */

    private class tFieldBuf
    {

        /**
         * Offset in the caller's buffer at which this field starts; it must be set with setOffset
         * before any setter, since each setter writes relative to it.
         */
        int indexOffset = 0; // index into bytes

        void setFldString(byte buffer[], String str)
        {
            FCUtil oFCUtil = new FCUtil();

            // The length byte sits after the two-byte type and keeps only the low eight bits of
            // the length, and each character is cast to a byte, keeping its low eight bits.
            buffer[indexOffset + 2] = (byte) (str.length() & 0x00ff);

            oFCUtil.ModifyMemFromString(buffer, indexOffset + 3, str);
        }

        void setFldType(byte buffer[], int type)
        {
            buffer[indexOffset] = (byte) (type >> 8);
            buffer[indexOffset + 1] = (byte) (type & 0x00ff);
        }

        void setFldValue(byte buffer[], int val)
        {
            Debug.Print(2, "tFieldBuf.setFldValue(" + val + ")\n");

            buffer[indexOffset + 2] = (byte) (val >> 8);
            buffer[indexOffset + 3] = (byte) (val & 0x00ff);
        }

        tFieldBuf()
        {}

        void setOffset(int offset)
        {
            indexOffset = offset;
        }
    }

    private class tRecHeader
    {

        /**
         * Offset of the header's first byte; setRecID writes bytes 0–1 and setRecLen bytes 2–3
         * relative to it.
         */
        int indexOffset = 0; // index into bytes

        void setOffset(int offset)
        {
            indexOffset = offset;
        }

        void setRecID(byte buffer[], int type)
        {
            buffer[indexOffset] = (byte) (type >> 8);
            buffer[indexOffset + 1] = (byte) (type & 0x00ff);
        }

        void setRecLen(byte buffer[], int len)
        {
            buffer[indexOffset + 2] = (byte) (len >> 8);
            buffer[indexOffset + 3] = (byte) (len & 0x00ff);
        }

        /**
         * Header length in bytes, which callers add to nDataPacked to reach the field that
         * follows.
         */
        int size()
        {
            return 4;
        }

        tRecHeader()
        {}
    }
}
