import java.io.InputStream;
import java.net.URL;
import java.util.PropertyResourceBundle;

/**
 * The bundle is static and loaded by the first constructor call only. Later instances reuse it.
 */
public class FCResource {
	private static PropertyResourceBundle bundle = null;

	FCResource() {
		if(bundle == null ) {
			String	file = "str/str";
			InputStream str = null;
			URL	url = null;
			
			// guess at user's language and read the correct file
			String lang = FCChat.getLanguage();
			// Only the two-letter prefix is kept. For example, "en_US" becomes "en", which gives
			// str/str_en.properties.
			if(lang.length() > 2) {
				lang = lang.substring(0, 2);
			}
			
			if(lang == "") {
				lang = file + ".properties";
			} else {
				lang = file + "_" + lang + ".properties";
			}
			// The file name is resolved against the applet's code base.
			lang = FCChat.gApplet.getCodeBase() + lang;
			Debug.Print(2, "FCResource -- " + lang + "\n");

			// try and stat the localized version
			try {
				// Building the URL does not check that the file exists. A missing file surfaces at
				// openStream below, which then falls back to str/str.properties.
				url = new URL(lang);
			} catch (Exception e) {
				// failed to aquire desired file, use default
				String defaultFile = FCChat.gApplet.getCodeBase() + file + ".properties";
				try {
					url = new URL(defaultFile);
				} catch (Exception e1) {
					FCException.handleException(e1);
				}
			}
			try {
				str = url.openStream();
			} catch (Exception e) {
				// failed to aquire desired properties -- 
				// use default properties
				Debug.Print(2, "Failed to aquire desired properties -- using default\n");
				String defaultFile = FCChat.gApplet.getCodeBase() + file + ".properties";
				try {
					url = new URL(defaultFile);
				} catch (Exception e1) {
					FCException.handleException(e1);
				}
				try {
					str = url.openStream();
				} catch (Exception e1) {
					FCException.handleException(e1);
				}
			}
			// If both files fail, bundle stays null and every lookup returns its property name.
			try {
				if(str != null) 
					bundle = new PropertyResourceBundle(str);
				else
					Debug.Print(1, "Unable to get property bundle().\n");
				if(str != null)
					str.close();
			} catch (Exception e) {
				FCException.handleException(e);
			}
		}
	}
	
	/**
	 * 
	 * @param osErr the error to translate
	 * @return Java string describing the error
	 */
	public static String SAErrorToString(int osErr) {
		// For example, osErr 1234 reads list 120, entry 34, that is "str#120.34".
		return SAGetIndString(
			(osErr / 100) * 10,
			(osErr % 100));
	}

	/**
	 * 
	 * @param stringListID string list to read
	 * @param index index into the string list (1 based)
	 * @return the requested string
	 */
	public static String SAGetIndString(int stringListID, int index) {
		// The key format is str#<list>.<index>, for example "str#1.3".
		String	propName = "str#" + stringListID + "." + index;
		String ret = "";
		if(bundle != null) {
			try {
				ret = bundle.getString(propName);
			} catch (Exception e) {
				FCException.handleException(e);
				ret = propName;
			}
		} else {
			ret = propName;
		}
		// Clean out quotes used to preserve trailing/leading whitespace 
		if(ret.startsWith("\"") && ret.endsWith("\"") && ret.length() > 1 )
			ret = ret.substring(1, ret.length()-1);
		return ret;
	}
	
	/**
	 * 
	 * @param res the string to lookup: movie strings start at 0, this
	 * routine skips the name of the movie string, so first element
	 * starts at 1
	 */
	public static String getString(int res) {
		// For example, res 0 reads "str#1.1", because entry 0 of the list holds the movie string's
		// name.
		return SAGetIndString(1, res + 1);
	}
}
