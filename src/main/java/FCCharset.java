/**
 * Converts text between the server's numbered character sets and Java charset names, keeping the
 * current server index and its matching Java name as static state shared by every caller. Language
 * codes map to server indexes through one table, and server indexes map to Java names (and back)
 * through a second; each table ends with a row whose first entry is empty, which stops the linear
 * scans. setServerCharset updates both fields together, and the conversion methods read the
 * current Java name. The two-argument conversions set a charset, convert, then put the previous
 * index back.
 */
public class FCCharset {
	/**
	 * Starts as the pair the lookup table lists for this index, so the two fields agree before
	 * setServerCharset is first called.
	 */
	private static String serverCharSetIndex="10000";
	private static String javaCharSetName="MacRoman";

	/**
	 * Rows are {language code, server index}; matching ignores case and the first match wins, so
	 * "EN-us" finds the "en-US" row and yields "1252".
	 */
	private static String[][] countryToCharsetMap={
		{"af","1252"},
		{"sq","1250"},
		{"eu","1252"},
		{"bg","1251"},
		{"be","1251"},
		{"ca","1252"},
		{"zh","936"},
		{"zh-CN","936"},
		{"zh-TW","936"},
		{"hr","1250"},
		{"cs","1250"},
		{"da","1252"},
		{"nl","1252"},
		{"nl-BE","1252"},
		{"en","1252"},
		{"en-GB","1252"},
		{"en-US","1252"},
		{"fo","1252"},
		{"fi","1252"},
		{"fr","1252"},
		{"fr-BE","1252"},
		{"fr-CA","1252"},
		{"fr-FR","1252"},
		{"fr-CH","1252"},
		{"gl","1252"},
		{"de","1252"},
		{"de-AU","1252"},
		{"de-DE","1252"},
		{"de-CH","1252"},
		{"el","1253"},
		{"hu","1250"},
		{"is","1252"},
		{"id","1252"},
		{"ga","1252"},
		{"it","1252"},
		{"ja","932"},
		{"ko","949"},
		{"mk","1251"},
		{"no","1252"},
		{"pl","1250"},
		{"pt","1252"},
		{"pt-BR","1252"},
		{"ro","1250"},
		{"ru","1251"},
		{"gd","1252"},
		{"sr","1250"},
		{"sk","1250"},
		{"sl","1250"},
		{"es","1252"},
		{"es-AR","1252"},
		{"es-CO","1252"},
		{"es-MX","1252"},
		{"es-ES","1252"},
		{"sv","1252"},
		{"tr","1254"},
		{"uk","1251"},
		{"","" }
	};
	/**
	 * Rows are {server index, Java name}; several indexes share a name, so a reverse lookup
	 * returns the first one, e.g. u2s("Cp1252") gives "20000", not "1252".
	 */
	private static String[][] serverToUnicodeMap={
		{"20000","Cp1252"},
		{"10000","MacRoman"},
		{"1252","Cp1252"},
		{"437","Cp437"},
		{"850","8859_1"},
		{"852","8859_2"},
		{"932","SJIS"},
		{"10001","SJIS"},
		{"20001","EUC_JP"},
		{"20002","ISO2022JP"},
		{"10003","Cp949"},
		{"949","Cp949"},
		{"936","EUC_CN"},
		{"10002","EUC_CN"},
		{"20004","ISO2022CN_GB"},
		{"1253","Cp1253"},
		{"10006","MacGreek"},
		{"737","Cp737"},
		{"851","Cp869"},
		{"869","Cp869"},
		{"1254","Cp1254"},
		{"10081","MacTurkish"},
		{"857","Cp857"},
		{"1255","Cp1255"},
		{"10005","MacHebrew"},
		{"862","Cp862"},
		{"1256","Cp1256"},
		{"10004","MacArabic"},
		{"864","Cp864"},
		{"1257","Cp1257"},
		{"775","Cp775"},
		{"1251","Cp1251"},
		{"10007","MacCyrillic"},
		{"855","Cp855"},
		{"874","Cp874"},
		{"10021","MacThai"},
		{"1250","Cp1250"},
		{"10029","MacCentralEurope"},
		{"860","Cp860"},
		{"863","Cp863"},
		{"865","Cp865"},
		{"866","Cp866"},
		{"10079","MacIceland"},
		{"861","Cp861"},
		{"20005","Cp850"},
		{"","" }
	};
	// ------------------------------------------------------------------------
	// cc2cs -- takes a language code
	// like
	// "en-US" = english (US)
	// "fr-CA" = french (Canada)
	// etc.
	// and returns a server charset index ("1252" if not found)
	// ------------------------------------------------------------------------
	private static String cc2cs(String ccode) {
		String rc="1252";
		String cmo="";
		// A code with no row, such as "de-AT", runs to the terminator and leaves rc at "1252"; a
		// null code also ends here, since equalsIgnoreCase(null) is false.
		for (int i=0;(cmo=countryToCharsetMap[i][0]).length()>0;i++) {
			if (cmo.equalsIgnoreCase(ccode)) {
				rc=countryToCharsetMap[i][1];
				break;
			} // end if
		} // end for
		Debug.Print(3, "cc2cs: " + ccode + " = " + rc + "\n");
		return rc;
	} // end cc2cs
	public static String getJavaCharset() {
		return javaCharSetName;
	} // end getJavaCharset
	public static String getServerCharset() {
		return serverCharSetIndex;
	} // end getServerCharset
	public static String languageToCharset(String ccode) {
		return cc2cs(ccode);
	} // end languageToCharset
	// ------------------------------------------------------------------------
	// Static methods follow...
	// ------------------------------------------------------------------------
	public static String s2u(String serverdata) {
		String javastr="Cp1252";	// overridden by table lookup
		String org="";
		// An unknown index such as "99999" reaches the terminator and keeps the "Cp1252" default.
		for (int i=0;(org=serverToUnicodeMap[i][0]).length()>0;i++) {
			if (org.equalsIgnoreCase(serverdata)) {
				// ------------------------------------------------------------------------
				// Found it
				// ------------------------------------------------------------------------
				javastr=serverToUnicodeMap[i][1];
				break;
			} // end if
		} // end for
		Debug.Print(3, "s2u: " + serverdata + " = " + javastr + "\n");
		return javastr;
	} // end s2u
	public static String serverToUnicode(String instr) {
		String aresult=instr;
		try {
			// ------------------------------------------------------------------------
			// Convert
			// ------------------------------------------------------------------------
			Debug.Print(0, "serverToUnicode("+getJavaCharset()+")\n");
			// getBytes() encodes with the platform default charset, and the new String decodes
			// those bytes with the current Java name. If the name is unsupported, the catch
			// returns the input unchanged.
			byte[] utf8=instr.getBytes();
			aresult=new String(utf8,getJavaCharset());
		} // end try
      	catch (Exception e) {
			FCException.handleException(e);
   		} // end catch
   		return aresult;
	} // end serverToUnicode
	public static String serverToUnicode(String instr,String charsetindex) {
		String aresult=null;
		String oldcharsetindex=FCCharset.getServerCharset();
		// ------------------------------------------------------------------------
		// Set up the charset for this operation
		// ------------------------------------------------------------------------
		FCCharset.setServerCharset(charsetindex);
		// Until the restore below runs, any other caller reading the static fields sees this
		// temporary charset.
		aresult=serverToUnicode(instr);
		// ------------------------------------------------------------------------
		// Set the charset back if we made it here without an exception
		// ------------------------------------------------------------------------
		FCCharset.setServerCharset(oldcharsetindex);
		return aresult;
	} // end serverToUnicode
	// ------------------------------------------------------------------------
	// Setters follow...
	// ------------------------------------------------------------------------
	public static void setServerCharset(String charset) {
		Debug.Print(3, "setServerCharset("+charset+")\n");
		serverCharSetIndex=charset;
		// The Java name is derived, not passed in: an index missing from the table stores the
		// index as given but sets the name to "Cp1252".
		javaCharSetName=s2u(charset);
	} // end setServerCharset
	public static String u2s(String javadata) {
		// return server equiv of java charset name
		String cn="";
		// Returned when no row carries the given Java name.
		String svr="10000";
		// Scans the second column, so the loop still stops at the terminator row, whose name entry
		// is also empty.
		for (int i=0;(cn=serverToUnicodeMap[i][1]).length()>0;i++) {
			if (cn.equalsIgnoreCase(javadata)) {
				svr=serverToUnicodeMap[i][0];
				break;
			} // end if
		} // end for
		Debug.Print(3, "u2s: " + javadata + " = " + svr + "\n");
		return svr;
	} // end u2s
	public static String unicodeToServer(String instr) {
		String aresult=null;
		// ------------------------------------------------------------------------
		// Default is to preserve the data
		// ------------------------------------------------------------------------
		aresult=instr;
		try {
			Debug.Print(0, "unicodeToServer("+getJavaCharset()+")\n");
			// Reverses serverToUnicode: encodes with the current Java name, then decodes those
			// bytes with the platform default charset.
			byte[] bytes=instr.getBytes(getJavaCharset());
			aresult=new String(bytes);
		} // end try
      	catch (Exception e) {
			FCException.handleException(e);
   		} // end catch
   		return aresult;
	} // end unicodeToServer
	public static String unicodeToServer(String instr,String charsetindex) {
		String aresult=null;
		String oldcharsetindex=FCCharset.getServerCharset();
		// ------------------------------------------------------------------------
		// Set up the charset for this operation
		// ------------------------------------------------------------------------
		FCCharset.setServerCharset(charsetindex);
		// The conversion catches its own exceptions, so control reaches the restore below after a
		// failed conversion as well.
		aresult=unicodeToServer(instr);
		// ------------------------------------------------------------------------
		// Set the charset back if we made it here without an exception
		// ------------------------------------------------------------------------
		FCCharset.setServerCharset(oldcharsetindex);
		return aresult;		
	} // end unicodeToServer
} // end FCCharset
