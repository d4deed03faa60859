import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;

/**
 * The applet host's part in the tests: parameters, a code base of the web folder, a document base
 * on localhost, the status line and countable sounds. start() sets FCChat going as the host does.
 */
public class TestHost implements AppletStub, AppletContext {
	static final File WEB = new File("src/main/web");
	final Map<String, String> params = new HashMap<String, String>();
	final Map<String, Integer> plays = new HashMap<String, Integer>();
	final int port;
	volatile String status = null;
	final Frame frame = new Frame("host");
	final FCChat applet = new FCChat();

	TestHost(int port, String... nameValues) {
		this.port = port;
		params.put("port", "" + port);
		for (int i = 0; i < nameValues.length; i += 2)
			params.put(nameValues[i], nameValues[i + 1]);
	}

	/** A user of users.txt, logged in at the stand-in's port, plus any other parameters. */
	static TestHost user(int port, String name, String password, String... more) {
		TestHost h = new TestHost(port, more);
		h.params.put("login", name);
		h.params.put("password", base64(password));
		return h;
	}

	FCChat init() {
		frame.add(applet);
		frame.setSize(520, 380);
		applet.setStub(this);
		applet.init();
		return applet;
	}

	FCChat start() {
		if (applet.getParent() == null)
			init();
		applet.start();
		frame.setVisible(true);
		return applet;
	}

	/** Starts the applet and waits for its user in the chat's list. */
	FCChat started() {
		start();
		final String name = params.get("login");
		waitFor(name + "'s chat", () -> participants(applet).contains(name));
		return applet;
	}

	/** The window of a connection's first chat, once it is open. */
	static Container chatOf(final FCPConnection c) {
		waitFor("a chat", () -> object(c, ChatObject.class) != null);
		return object(c, ChatObject.class).getContainer();
	}

	/** What FCChat prints while alice logs in at a debug level. */
	static String log(String debuglevel) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		user(server().getPort(), "alice", "wonderland", "debuglevel", debuglevel).started();
		return out.toString();
	}

	/** FCChat's strings without an applet: the shipped str.properties and any extra lines. */
	static void strings(String extra) throws Exception {
		String text = new String(Files.readAllBytes(new File(WEB, "str/str.properties").toPath()), "ISO-8859-1");
		Field bundle = FCResource.class.getDeclaredField("bundle");
		bundle.setAccessible(true);
		bundle.set(null, new PropertyResourceBundle(new StringReader(text + extra)));
	}

	static String base64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes());
	}

	static FCPServer server() throws Exception {
		final FCPServer server = new FCPServer(0, WEB, new File("stubs/users.txt"));
		Thread t = new Thread() { public void run() { server.run(); } };
		t.setDaemon(true);
		t.start();
		return server;
	}

	/** A second user in this JVM: an FCPConnection pumped by its own FCAppThread. */
	static FCPConnection connect(int port, String name, String password) {
		return connect(port, name, password, "");
	}

	static FCPConnection connect(int port, String name, String password, String url) {
		FCPConnection c = new FCPConnection();
		if (!c.Connect("localhost", name, base64(password), url, "" + port))
			fail("no connection for " + name);
		new FCAppThread(c).start();
		return c;
	}

	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try { Thread.sleep(20); } catch (InterruptedException e) { }
		}
	}

	static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents())
			if (type.isInstance(child))
				found.add(type.cast(child));
		return found;
	}

	/** The server objects of a kind that a connection holds, oldest first. */
	static <T> List<T> objects(FCPConnection c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		synchronized (c.FCObjTable) {
			for (FCServerObject o : new TreeMap<Integer, FCServerObject>(c.FCObjTable).values())
				if (type.isInstance(o))
					found.add(type.cast(o));
		}
		return found;
	}

	static <T> T object(FCPConnection c, Class<T> type) {
		List<T> found = objects(c, type);
		return found.isEmpty() ? null : found.get(0);
	}

	static List<String> participants(Container chat) {
		List<FCList> lists = find(chat, FCList.class);
		return lists.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(lists.get(0).getItems());
	}

	static String transcript(Container chat) {
		for (FCScrolledEditor e : find(chat, FCScrolledEditor.class))
			if (!e.isEditable())
				return e.getText();
		return null;
	}

	static FCScrolledEditor input(Container chat) {
		for (FCScrolledEditor e : find(chat, FCScrolledEditor.class))
			if (e.isEditable())
				return e;
		return null;
	}

	/** The names that a directory window lists, top down. */
	static List<String> rows(CDirList dir) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; dir.MyDirList != null && i < dir.MyDirList.getRowCount(); i++)
			rows.add(dir.MyDirList.getTextItem(i));
		return rows;
	}

	static String invitation(ChatInvite invite) {
		try {
			Field text = ChatInvite.class.getDeclaredField("inviteString");
			text.setAccessible(true);
			return (String)text.get(invite);
		} catch (Exception e) { throw new RuntimeException(e); }
	}

	static Button button(Container c, String label) {
		for (Button b : find(c, Button.class))
			if (label.equals(b.getLabel()))
				return b;
		return null;
	}

	/** A showing window of the given kind, or null. */
	static <T> T window(Class<T> type) {
		for (Frame f : Frame.getFrames()) {
			Object o = f instanceof FCFrame && !(f instanceof FCDialog) ? ((FCFrame)f).getFrameOwner() : f;
			if (f.isDisplayable() && type.isInstance(o))
				return type.cast(o);
		}
		return null;
	}

	/** The message of the showing error dialog, or null. */
	static String message() {
		try {
			Field message = FCMessageDialog.class.getDeclaredField("messageString");
			message.setAccessible(true);
			FCErrorDialog dialog = window(FCErrorDialog.class);
			return dialog == null ? null : (String)message.get(dialog);
		} catch (Exception e) { throw new RuntimeException(e); }
	}

	/** Posts an event as the window system would: the AWT event thread delivers it. */
	static void post(AWTEvent e) {
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
	}

	static void click(Button b) {
		post(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
	}

	/** A press of the mouse on a row of a directory list; two clicks make a double-click. */
	static void clickRow(CDirList dir, String name, int clicks) {
		int row = rows(dir).indexOf(name);
		post(new MouseEvent(dir.MyDirList, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
			20, dir.MyDirList.getRowY(row) + 2, clicks, false));
	}

	/** A key typed into a component, delivered there as the focus would. */
	static void key(final Component c, int code, char ch) {
		EventQueue.invokeLater(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, ch)));
	}

	static void closeBox(Window w) {
		post(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
	}

	int played(String sound) {
		synchronized (plays) {
			return plays.containsKey(sound) ? plays.get(sound) : 0;
		}
	}

	//============= AppletStub =========================
	public boolean isActive() { return true; }
	public URL getDocumentBase() {
		try { return new URL("http://localhost:" + port + "/chat.jnlp"); }
		catch (Exception e) { throw new RuntimeException(e); }
	}
	public URL getCodeBase() {
		try { return WEB.toURI().toURL(); }
		catch (Exception e) { throw new RuntimeException(e); }
	}
	public String getParameter(String name) { return params.get(name); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) { }

	//============= AppletContext =========================
	public AudioClip getAudioClip(URL url) {
		final String name = new File(url.getPath()).getName();
		return new AudioClip() {
			public void play() {
				synchronized (plays) { plays.put(name, played(name) + 1); }
			}
			public void loop() { }
			public void stop() { }
		};
	}
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
	public void showDocument(URL url) { }
	public void showDocument(URL url, String target) { }
	public void showStatus(String status) { this.status = status; }
	public void setStream(String key, InputStream stream) { }
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
