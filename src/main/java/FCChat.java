import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

// Beginning of FCChat class declaration
//----------------------------------------------------------------------
// HTML Related parameters
// <APPLET
//     codebase="codebasename"
//     code="FCChat"
//     name="chat"
//     width=400 height=400>
// <param name="port"       value="510">
// <param name="codebase"   value="/">
// <param name="debuglevel" value="0">
// <param name="language"   value="en">
// </APPLET>
//----------------------------------------------------------------------
public class FCChat extends Applet {

/**
 * Statics are shared by every instance of this applet in the same VM, so a reloaded page sees the
 * previous connection, thread and applet reference.
 */
public static FCAppThread FCChatThread = null;
public static FCChat 	  gApplet	   = null;
public static FCPConnection fcp		   = null;
public static int		  Instance	   = 0;
public boolean          StopActive = false;

private static Image   backgroundImage = null;
private static String  backgroundImageName = null;
private        int     image_x = 0;
private        int     image_y = 0;
private        boolean tileBackground = true;
private        FCImageLoader imageLoader = null;
private        FCStopThread  StopThread = null;
private        Date          stopTime   = null;

/**
 * Set only while FCStopProc() is disconnecting; init() spins on it so a new instance cannot start
 * before the old session has closed.
 */
public static boolean DisconnectWait   = false;

public  static String LocaleCharSet    = "8859_1";	// Default char set
public  static String SysCharSet	   = "20000";	// Char encoding

//----------------------------------------------------------------------
// HTML Related parameter values
//----------------------------------------------------------------------
private String m_url		  = "";	// path of the object to open after login
private String m_login		  = "";	// nick name
private String m_password	  = "";	// password
private String m_port		  = "510";	// port number
private String m_codebase	  = "";	// default host is <document base> host.
private String m_debuglevel	  = "0";	// default is no debug prints
private static String m_language= "en";	// default is English
public static String m_client= "false";// default is java client mode
public	static String m_invite= "";	// default is no invite string

private final String PARAM_url		     = "url";		// name for url parameter (object path)
private final String PARAM_login		 = "login";		// name for login parameter (name)
private final String PARAM_password		 = "password";	// name for password
private final String PARAM_port		     = "port";		// name for port number
private final String PARAM_codebase	     = "codebase";	// name for codebase
private final String PARAM_debuglevel	 = "debuglevel";	// name for debuglevel
private final String PARAM_language	     = "language";	// name for language setting
private final String PARAM_client	     = "client";	// name for client mode setting. (default false=no)
private final String PARAM_invite	     = "invite";	// name for invite string (URL encoded)

//----------------------------------------------------------------------
// Static Resources/Data
//----------------------------------------------------------------------
public  static AudioClip snd129   	 = null;
public  static AudioClip snd130   	 = null;
public  static AudioClip snd131   	 = null;
public  static AudioClip snd132   	 = null;

private static Image[]   cicn    	 = null;	// set up in constructor

//----------------------------------------------------------------------
//
//----------------------------------------------------------------------
private boolean connectionRefused	 = false;	// flag to notify user of connection refused
private boolean javaTooOld			 = false;	// flag to notify user if java too old

public	static boolean doTranslate	 = true;	// flag for char translation checker

public  boolean clientEnabled        = false;   // indicate Client Mode enabled

//----------------------------------------------------------------------
// Privates
//----------------------------------------------------------------------
private	String m_java_version		 = "";
private	String	m_java_class_version = "";
private	String	m_java_vendor		 = "";
private	String	m_os_name			 = "";
private	String	m_os_arch			 = "";
private	String	m_os_version		 = "";


	/**
	 * Runs before init(), so the version and charset tests here see the initial LocaleCharSet of
	 * "8859_1", not the encoding chosen in init().
	 */
	public FCChat()
	{
	m_java_version       = System.getProperty("java.version");
	m_java_class_version = System.getProperty("java.class.version");
	m_java_vendor        = System.getProperty("java.vendor");
	m_os_name            = System.getProperty("os.name");
	m_os_arch            = System.getProperty("os.arch");
	m_os_version         = System.getProperty("os.version");

	Debug.Print(0,"*** FCChat(5.536) ***\n");
	Debug.Print(0,"java.version       :" + m_java_version + "\n");
	Debug.Print(0,"java.class.version :" + m_java_class_version + "\n");
	Debug.Print(0,"java.vendor        :" + m_java_vendor + "\n");
	Debug.Print(0,"os.name            :" + m_os_name + "\n");
	Debug.Print(0,"os.arch            :" + m_os_arch + "\n");
	Debug.Print(0,"os.version         :" + m_os_version + "\n");
	Debug.Print(0,"freeMemory         :" + Runtime.getRuntime().freeMemory() + "\n");
	Debug.Print(0,"totalMemory        :" + Runtime.getRuntime().totalMemory() + "\n");
	Debug.Print(0,"********************\n");

	//----------------------------------------------------------------------
	// Java Version checker...
	//----------------------------------------------------------------------
	if (checkJavaVersion() == false)
		{
		javaTooOld = true;
		Debug.Print(0,"WARNING: Obsolete Java Version Detected.\n");
		}

	// Twenty slots, but loadCICN() fills only indices 0..16; getCICN() never reads beyond 16.
	cicn = new Image[20];
	}

// Chat specific... stop current FC Processing and threads
// see also stop()
private void FCStopProc()
	{
	// The flag is raised before Disconnect() so that a concurrent init() waits; it is raised only
	// when a connection exists, but always cleared.
	Debug.Print(1,"**** FCPStopProc() ****\n");

	if (fcp != null)
		{				 			 // STOP any user Activity before close Connection!!
		DisconnectWait = true;		 // set FC disconnect "in progress" flag
		fcp.Disconnect();	 		 // force FC Server to close/Stop everything.
		}
	removeAll();				 // the closed home chat's controls leave the applet
	if (FCChatThread != null)
		FCChatThread.stop();

	DisconnectWait = false;		 	 // reset FC disconnect "in progress" flag

	Runtime.getRuntime().runFinalization();
	}


// Java Version checker...
private boolean checkJavaVersion()
	{
	// For "1.1.8", majmin is "1.1". Only a "1.0" prefix fails; any other or shorter version string
	// passes.
	String majmin = "";				// majmin = major.minor = 1.0
	boolean j_version_ok = true;

	majmin = m_java_version.length() >= 3 ? m_java_version.substring(0,3) : m_java_version;
	Debug.Print(0,"majmin=" + majmin + "\n");
	//----------------------------------------------------------------------
	// check Major.Minor
	//----------------------------------------------------------------------
	if ( majmin.equalsIgnoreCase("1.0"))
		j_version_ok = false;
	else if ((m_java_version.equalsIgnoreCase("1.1")  ) ||
			 (m_java_version.equalsIgnoreCase("1.1.0")) )
		j_version_ok = true;

	//----------------------------------------------------------------------
	// check character translation ability
	//----------------------------------------------------------------------
	doTranslate = checkTranslate();
	// Also sets doTranslate as a side effect, so paint() and init() depend on this call having
	// run.
	return j_version_ok;
	}


// Test for character set translation ability.
// Note, this is just a *test* of the capability
// that will provide a warning to the user.
private boolean checkTranslate()
	{
	// Decoding "abc" with LocaleCharSet; any exception, such as an unsupported encoding name,
	// marks translation as unavailable.
	byte[] testChar = new byte[3];
	String testConvert;
	boolean charTestOK = true;

	testChar[0] = (byte) 'a';
	testChar[1] = (byte) 'b';
	testChar[2] = (byte) 'c';

	try {
		 testConvert = new String(testChar ,0,3,LocaleCharSet);
		 } catch (Exception e) {
		 Debug.Print(1,"Character translation test failed.\n");
		 charTestOK = false;
		 }

	return charTestOK;
	}


	/**
	 * Browser teardown; this and a late restart in start() are the only paths to FCStopProc().
	 */
	public void destroy()
	{
	Debug.Print(1,"**** destroy() ****\n");
	FCStopProc();				// shut down anything we have going on...
	}


	/**
	 * A missing parameter and an empty one both fall back to theDefault.
	 */
	private String fetchParameter( String theParam, String theDefault )
	{
	String  theVal;

		theVal = getParameter( theParam );
		if (theVal == null)
			theVal = theDefault;
		else
			{
			if (theVal.length() == 0)
				theVal = theDefault;
			}
	return theVal;
	}


	public void finalize()
	{
	Debug.Print(1,"**** finalize() ****\n");
	hide();
	}

	//--------------------------------------------------------------------
    /**
     * Returns information about this applet.
     */
	//--------------------------------------------------------------------
	public String getAppletInfo() {
	return "Name: FCChat\r\n" +
		   "Copyright \u00a9 1998,99 Acme Widgets Ltd.\r\n" +
		   "All rights reserved.\r\n";
	}


	/**
	 * Icon ids 9200..9216 map to slots 0..16; for example, 9205 returns cicn[5]. Returns null
	 * outside that range, and also before loadCICN() runs or when a load failed.
	 */
	public static Image getCICN(int theVal)
	{
	if (theVal >= 9200	&&
		theVal <= 9216	)
		return cicn[theVal - 9200];
	else
		return null;
	}


	// Codebase from the "codebase" parameter, relative to the document host
	// unless it is a full http:// URL; otherwise the applet's own codebase.
	public URL getCodeBase()
	{
	// Overrides Applet.getCodeBase(), so every resource load goes through this method and depends
	// on m_codebase having been read in init().
	URL gcb = null;
	String docUrl  = null;
	String urlBase = null;

		docUrl  = getDocumentBase().getHost();

		if (m_codebase.length() > 0)
			{
			if (m_codebase.indexOf("http://") == 0)
				urlBase = m_codebase;
			else
				urlBase = "http://" + docUrl + m_codebase;

			try {
				gcb = new URL(urlBase);
			} catch ( MalformedURLException e ) {
				FCException.handleException(e);
			}

			}
		else
			{
			gcb  = super.getCodeBase();
			}

	// make sure URL for codebase ends with a "/"
	String cbURL = gcb.toString();
	// The trailing slash is required because callers append "snd/" or "img/" by string
	// concatenation.
	if (cbURL.length() > 0)
		if (cbURL.toCharArray()[cbURL.length()-1] != '/')
			{
			cbURL += '/';
			try {
				gcb = new URL(cbURL);
			} catch ( MalformedURLException e ) {
				FCException.handleException(e);
			}
			}

	return gcb;
	}


	public static String getLanguage()
	{
	return m_language;
	}

	//----------------------------------------------------------------------
	// Called AFTER constructor, but BEFORE start().
	//----------------------------------------------------------------------
	public void init()
	{
	// The status message is shown before the spin-wait on DisconnectWait, so the user sees it even
	// while an earlier instance is still disconnecting.
	Debug.Print(1,"**** init() ****\n");
	// Chat specific for restart
	this.getAppletContext().showStatus("Loading Chat...Wait...");

	while(DisconnectWait);  	// allow chat termination to complete before stating re-entry

	gApplet = this;				// setup global param to self...

	// Parameters must be read before any audio or image loading, because getCodeBase() uses
	// m_codebase.
	ChatObject.setInstance(0);	 // set current instance = Home Instance

	//----------------------------------------------------------------------
	// Check for parameters...
	//----------------------------------------------------------------------
	m_url        = fetchParameter(PARAM_url,	     m_url);
	m_login      = fetchParameter(PARAM_login,	 m_login);
	m_password   = fetchParameter(PARAM_password, m_password);
	m_port		 = fetchParameter(PARAM_port,	 m_port);
	m_codebase	 = fetchParameter(PARAM_codebase, m_codebase);
	m_debuglevel = fetchParameter(PARAM_debuglevel, m_debuglevel );
	m_language	 = fetchParameter(PARAM_language, m_language);
	m_client	 = fetchParameter(PARAM_client,   m_client  );
	m_invite	 = fetchParameter(PARAM_invite,   m_invite  );

	if (!m_invite.equals("")) {
	   m_invite = FCUtil.DeWebString(m_invite);
	   }

	// A non-numeric debuglevel is logged and the previous level kept; the second Print is the
	// first one that honours the new level.
	try {
		Debug.setDebugLevel(Integer.parseInt(m_debuglevel));
		Debug.Print(1,"**** init() ****\n");		// trick for first parameter setting
		} catch (Exception e) {
		FCException.handleException(e);
		}

	//----------------------------------------------------------------------
	// Text encoding...
	//----------------------------------------------------------------------
	if (doTranslate)
		{
		// When translation works, the browser locale replaces any "language" parameter; the
		// parameter only takes effect when the translation test failed.
		m_language = getLocale().getLanguage();

		Debug.Print(1,"Language           :" + getLocale().getLanguage() + "\n");
		Debug.Print(1,"Country            :" + getLocale().getCountry()  + "\n");
		Debug.Print(1,"Variant            :" + getLocale().getVariant()  + "\n");
		Debug.Print(1,"*Language          :" + getLocale().getDisplayLanguage() + "\n");
		Debug.Print(1,"*Country           :" + getLocale().getDisplayCountry()  + "\n");
		Debug.Print(1,"*Variant           :" + getLocale().getDisplayVariant()  + "\n");
		}
	else
		{
		Debug.Print(1,"WARNING: No character set translation available.\n");
		}

	// Replaces the default with the platform default encoding, as reported by a reader on
	// System.in.
	LocaleCharSet = new java.io.InputStreamReader(System.in).getEncoding();
	Debug.Print(1,"CharacterEncoding  :" + LocaleCharSet + "\n");
	Debug.Print(1,"CharacterTrans     :" + doTranslate   + "\n");

	//----------------------------------------------------------------------
	// Audio Loading...
	//----------------------------------------------------------------------
	Debug.Print(2,"**** init() - loading audio clips ****\n");
	// Each clip is null if its URL is bad or it cannot load; users test for null before playing.
	snd129 = loadAudioClip("129");
	snd130 = loadAudioClip("130");
	snd131 = loadAudioClip("131");
	snd132 = loadAudioClip("132");
	Debug.Print(2,"**** init() - done audio ****\n");

	//----------------------------------------------------------------------
	// IMAGE Loading...
	//----------------------------------------------------------------------
	Debug.Print(2,"**** init() - loading images ****\n");
	loadCICN();
	Debug.Print(2,"**** init() - done images ****\n");

	//---------------------------------------------------------------------------------------
	// Background/Foreground setup from the chat window template
	//---------------------------------------------------------------------------------------
	GUIObjectParams templateParams = new GUIObjectParams(1, 100);

	// Colours and image come from template 1, instance 100, not from applet parameters.
	String FcpBackgroundImage = templateParams.getBackgroundImage();
	Color  FcpForegroundColor = templateParams.getForegroundColor();
	Color  FcpBackgroundColor = templateParams.getBackgroundColor();

	setForeground(FcpForegroundColor);
	setBackground(FcpBackgroundColor);

	if (FcpBackgroundImage!=null)
		setBackgroundImage(FcpBackgroundImage,
						   templateParams.getImageTiling(),
						   templateParams.getImageX(),
						   templateParams.getImageY());

	show();
	// No layout manager: child components position themselves with move() and resize().
	setLayout(null);
	}


	/**
	 * True only when stop() has run and more than 3000 ms have passed. A start 2500 ms after the
	 * stop counts as a bounce, not a restart.
	 */
	private boolean isRestart() {
		boolean restartNow = false;
		Date nowTime = new Date();

		Debug.Print(2,"stopTime=" + stopTime + " nowTime=" + nowTime + "\n");

		if (stopTime != null)
			{
			long diffTime = nowTime.getTime() - stopTime.getTime();
			Debug.Print(2,"diffTime=" + diffTime + "\n");
			if (diffTime > 3000)	// more than 3 seconds since stop()
				restartNow = true;
			}

		Debug.Print(2,"isRestart=" + restartNow + "\n");
		return restartNow;
		}


	/**
	* Provides an AudioClip for the filename specified.
	*
	*@param  clipName  String name of clip file relative to the
	*			 codebase "snd/" directory.
	*@return  AudioClip  The audio clip for accessing and playing.
	*/
	private AudioClip loadAudioClip(String clipName) {

	AudioClip clip = null;
	URL url;

		// Example: clip "129" loads from <codebase>snd/129.au.
		String temp = getCodeBase() + "snd/" + clipName + ".au";
		Debug.Print(2,"fetching "+ temp + "\n");

		try {
			url = new URL(temp);
			clip = getAudioClip(url);
			} catch (Exception e) {
			FCException.handleException(e);
			}
	return clip;
	}


	/**
	 * Loads img/9200.gif through img/9216.gif into slots 0..16.
	 */
	private void loadCICN()
	{
	String cicnFn;

		for (int i=0; i<= 16 ; i++)
			{
			cicnFn    = Integer.toString(9200 + i);
			cicn[i]   = loadImage(cicnFn);
			}
	}


	/**
	* Provides an Image for the filename specified.
	*
	*@param  imageName  String name of image file relative to the
	*			 codebase "img/" directory.
	*@return  Image The image that can be read and drawn.
	*/
	private Image loadImage(String imageName) {
		Image image = null;
		URL url;

		// Example: image "9203" loads from <codebase>img/9203.gif.
		String temp = getCodeBase() + "img/" + imageName + ".gif";
		Debug.Print(2,"fetching "+ temp + "\n");

		try {
			url = new URL(temp);
			image = getImage(url);
			} catch (Exception e) {
			FCException.handleException(e);
			}
		return image;
		}


	public void paint(Graphics g)
	{
		if (imageLoader != null)
		{
			// imageLoader exists only after setBackgroundImage(); waiting for the image ensures
			// its width and height are known before tiling.
			imageLoader.waitForImage(backgroundImage);

			int imageWidth, imageHeight;
			imageWidth = backgroundImage.getWidth(this);
			imageHeight = backgroundImage.getHeight(this);
			Rectangle clipRect = bounds();

			if (tileBackground)
			{
				// One extra row and column cover the remainder. For example, a height of 400 with
				// 64-pixel tiles gives 400/64+1 = 7 rows, covering 448 pixels.
				for (int r=0; r<clipRect.height/imageHeight+1; r++)
					for (int c=0; c<clipRect.width/imageWidth+1; c++)
						g.drawImage(backgroundImage, c*imageWidth, r*imageHeight, imageWidth, imageHeight, this);
			}
			else
			{
				g.drawImage(backgroundImage, image_x, image_y, imageWidth, imageHeight, this);
			}

			super.paint(g);
		}

	//----------------------------------------------------------------------
	// Char Translation.... Warning message
	//----------------------------------------------------------------------
	if (doTranslate == false)
		{
		 // Status messages are set in this order, so when several conditions hold the
		 // connection-refused message is the one left showing.
		 this.getAppletContext().showStatus("WARNING: Java Version " +
		 "does not support charset translation.");
		}

	//----------------------------------------------------------------------
	// Java Version too old message
	//----------------------------------------------------------------------
	if (javaTooOld)
		{
		String errMsg = "ERROR: Java Version is too old.";
		g.drawString(errMsg,50,50);
		this.getAppletContext().showStatus(errMsg);
		}

	//----------------------------------------------------------------------
	// Connection Refused message
	//----------------------------------------------------------------------
	if (connectionRefused)
		{
		String errMsg = "ERROR: FCP Connection Refused.";
		g.drawString(errMsg,50,50);
		this.getAppletContext().showStatus(errMsg);
		}
	}


	public void run()
	{
		Debug.Print(1,"**** run() ****");
	}


	/**
	 * Defaults to tiling from the origin.
	 */
	public void setBackgroundImage(String backgroundImageName)
	{
		setBackgroundImage(backgroundImageName, true, 0, 0);
	}

	public void setBackgroundImage(String backgroundImageName, boolean doTile, int x, int y)
	{
		tileBackground = doTile;
		image_x = x;
		image_y = y;
		try
		{
		   // Relative to the codebase "img/" directory; the name is kept in a static shared by all
		   // instances.
		   URL u = new URL(getCodeBase(), "img/"+backgroundImageName);
		   FCChat.backgroundImageName = backgroundImageName;
		   backgroundImage = getImage(u);
		}
		catch (MalformedURLException ex) { FCException.handleException(ex); }
		catch (SecurityException se) { FCException.handleException(se); }

		// A new loader is created on every call, and paint() then waits on the newest image.
		imageLoader = new FCImageLoader(this);
		imageLoader.loadImage(backgroundImage);
	}


	public void start()
	{
	// Three cases follow: no stop recorded means a normal start; a stop more than 3 s ago means
	// tear down and reconnect; a stop within 3 s returns early and keeps the live session.
	Debug.Print(1,"**** start() ****\n");

	// Chat specific for restart
	StopActive = false;			// clear stop flag to force STOP Thread to halt

	if (isRestart() == true )
		{				// Rude stop and restart occurred
		Debug.Print(1,"**** restart new ****\n");
		FCStopProc();		// Make sure we shutdown/reset all conditions...
		}
	else if (stopTime !=null)
		{
		Debug.Print(1,"**** browser stop/start bug detected and thwarted ****\n");
		// In this class stopTime is only ever set, never cleared, so after the first stop every
		// start takes one of the first two branches.
		return;
		}
	else
		{
		Debug.Print(1,"**** normal start ****\n");
		}

	//----------------------------------------------------------------------
	// Allow  processing if Java Version looks ok.
	//----------------------------------------------------------------------
	if  (javaTooOld == false)
		{
		// With an obsolete Java nothing connects, and paint() shows the error instead.
		ChatObject.setInstance(0);	// set current instance = Home Instance

		// The static connection is reused if an earlier instance created it.
		if (fcp == null)						// generate connection if does not exist
			fcp = new FCPConnection();

		// Passes the document host, then the login, password, object path and port taken from the
		// applet parameters.
		if (fcp.Connect(getDocumentBase().getHost(), // HOSTNAME
						m_login,					 // LOGIN NAME
						m_password,				 	 // LOGIN PASSWORD
						m_url,						 // OBJECT PATH from applet parameter
						m_port						 // PORT from applet parameter
						)
			)
			{
			Debug.Print(1,"**** Got Connection...starting application thread... ****\n");

			connectionRefused = false;				 // Reset connection refused flag

			show();
			FCChatThread = new FCAppThread(fcp);	 // Spawn chat thread
			FCChatThread.start();
			}
		else
			{
			Debug.Print(1,"**** Connection Refused ****\n");
			connectionRefused = true;				 // set Connetion Refused flag
			show();
			}
		}
	}

   	/**
   	 * Does not disconnect; it records the time and hands off to the stop thread, which start() can
   	 * halt by clearing StopActive.
   	 */
   	public void stop()
	{
	Debug.Print(1,"**** stop() ****\n");
	stopTime = new Date();      // remembered for restart detection in start()
	StopActive = true;

	StopThread = new FCStopThread();	// Create and start STOP Thread
	StopThread.start();
	}

// end of FCChat class declaration
}
