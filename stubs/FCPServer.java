/*
 * FCPServer: a STAND-IN for the chat server that FCChat talks to. The real server can't be had;
 * this small replacement is written from the client's own calls (see FCPConnection, ChatObject,
 * CDirList and ChatInvite). It keeps real state (users, chats, directories, invitations) and
 * computes every answer from it. On the same port it serves the applet's code base over HTTP
 * (GET and HEAD), since an unsigned applet may only connect back to where its code came from: a
 * connection whose first bytes are 0xEA 0xEA speaks FCP, any other speaks HTTP.
 *
 * Start: java stubs/FCPServer.java <port> <code base folder> <users file>
 * The users file holds "name password" on each line.
 */
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FCPServer {
	/* Error codes; the client shows the text of str#<(code/100)*10>.<code%100> */
	public static final int rcLoginRefused = 201;
	public static final int rcNoSuchObject = 301;
	public static final int rcUserGone = 302;

	public static final int HOME_OBJ = 7;			// object 7, entry 0 is the home chat
	public static final String HOME_CHAT = "Lobby";
	public static final int SERVER_CHARSET = 1252;	// FCCharset index of the server's text

	private final ServerSocket listener;
	private final File webRoot;
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, List<Member>> chats = new HashMap<String, List<Member>>();
	private final List<Session> sessions = new ArrayList<Session>();
	private int nextObjID = 100;
	private int guests = 0;

	public static void main(String[] args) throws IOException {
		FCPServer server = new FCPServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
		System.out.println("FCPServer: port " + server.getPort() + ", code base " + args[1]);
		server.run();
	}

	public FCPServer(int port, File webRoot, File usersFile) throws IOException {
		this.webRoot = webRoot.getCanonicalFile();
		for (String line : Files.readAllLines(usersFile.toPath())) {
			String[] f = line.trim().split("\\s+");
			if (f.length == 2)
				passwords.put(f[0], f[1]);
		}
		listener = new ServerSocket(port);
	}

	public int getPort() {
		return listener.getLocalPort();
	}

	/** Accepts connections; each one gets its own thread. */
	public void run() {
		while (!listener.isClosed()) {
			try {
				final Socket s = listener.accept();
				new Thread() {
					public void run() { serve(s); }
				}.start();
			} catch (IOException e) {
				if (!listener.isClosed())
					e.printStackTrace();
			}
		}
	}

	private void serve(Socket s) {
		try {
			BufferedInputStream in = new BufferedInputStream(s.getInputStream());
			in.mark(2);
			boolean fcp = in.read() == 0xEA && in.read() == 0xEA;
			in.reset();
			if (fcp)
				new Session(s).read(new DataInputStream(in));
			else
				serveHttp(in, s.getOutputStream());
		} catch (IOException e) {
			// the peer went away
		} finally {
			try { s.close(); } catch (IOException e) { }
		}
	}

	//==================== HTTP: files of the code base ====================

	private void serveHttp(InputStream in, OutputStream out) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
		String request = r.readLine();
		for (String h = r.readLine(); h != null && h.length() > 0; h = r.readLine())
			;
		if (request == null)
			return;
		String[] part = request.split(" ");
		String path = part.length > 1 ? part[1].replaceFirst("[?#].*", "") : "/";
		File f = new File(webRoot, path).getCanonicalFile();
		boolean found = f.isFile() && f.getPath().startsWith(webRoot.getPath() + File.separator);
		String head;
		if (!part[0].equals("GET") && !part[0].equals("HEAD"))
			head = "HTTP/1.0 405 Method Not Allowed\r\nContent-Length: 0\r\n";
		else if (!found)
			head = "HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n";
		else
			head = "HTTP/1.0 200 OK\r\nContent-Type: " + contentType(f.getName())
				+ "\r\nContent-Length: " + f.length() + "\r\n";
		out.write((head + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		if (found && part[0].equals("GET"))
			Files.copy(f.toPath(), out);
		out.flush();
	}

	private static String contentType(String name) {
		if (name.endsWith(".jnlp")) return "application/x-java-jnlp-file";
		if (name.endsWith(".jar")) return "application/java-archive";
		if (name.endsWith(".gif")) return "image/gif";
		if (name.endsWith(".au")) return "audio/basic";
		if (name.endsWith(".properties")) return "text/plain";
		return "application/octet-stream";
	}

	//==================== FCP: the chat state ====================

	/** One participant of a chat: a session and its object ID for that chat. */
	private static class Member {
		final Session session;
		final int objID;
		final String chat;
		Member(Session session, int objID, String chat) {
			this.session = session; this.objID = objID; this.chat = chat;
		}
	}

	/** The logged-on users at the time of asking, in server index order, linked to a chat. */
	private static class Directory {
		final List<Session> entries;
		final String chat;
		Directory(List<Session> entries, String chat) { this.entries = entries; this.chat = chat; }
	}

	/** An invitation into a chat, opened at the invited user's end. */
	private static class Invitation {
		final String chat;
		Invitation(String chat) { this.chat = chat; }
	}

	private class Session {
		private final OutputStream out;
		private final Map<Integer, Object> objects = new HashMap<Integer, Object>();
		private String name = null;
		private int seq = 0;

		Session(Socket socket) throws IOException {
			this.out = socket.getOutputStream();
		}

		void read(DataInputStream in) throws IOException {
			byte[] hdr = new byte[8];
			try {
				while (true) {
					in.readFully(hdr);
					byte[] data = new byte[u16(hdr, 6)];
					in.readFully(data);
					byte[] whole = new byte[8 + data.length];
					System.arraycopy(hdr, 0, whole, 0, 8);
					System.arraycopy(data, 0, whole, 8, data.length);
					int sum = u16(whole, 4);
					whole[4] = whole[5] = 0;
					if ((hdr[0] & 255) != 0xEA || (hdr[1] & 255) != 0xEA || checksum(whole) != sum) {
						System.out.println("FCPServer: bad packet header, connection dropped");
						return;
					}
					synchronized (FCPServer.this) {
						handle(hdr[3] & 0x7F, data);
					}
				}
			} finally {
				synchronized (FCPServer.this) {
					logout();
				}
			}
		}

		void send(int cmd, byte[] data) {
			byte[] p = new byte[8 + data.length];
			p[0] = p[1] = (byte)0xEA;
			p[2] = (byte)seq++;
			p[3] = (byte)cmd;
			put16(p, 6, data.length);
			System.arraycopy(data, 0, p, 8, data.length);
			put16(p, 4, checksum(p));
			try {
				out.write(p);
				out.flush();
			} catch (IOException e) {
				// a dropped peer is cleaned up by its own reading thread
			}
		}

		/** Object data (command 8): object ID, data type, index, then the type's own bytes. */
		void sendData(int objID, int type, int index, byte[] rest) {
			byte[] d = new byte[8 + rest.length];
			put16(d, 0, objID);
			put16(d, 2, type);
			put16(d, 4, index);
			System.arraycopy(rest, 0, d, 8, rest.length);
			send(8, d);
		}

		void handle(int cmd, byte[] d) {
			switch (cmd) {
			case 51:	// connect request
				send(51, new byte[0]);
				break;
			case 4:		// login
				login(d);
				break;
			case 7:		// open entry index of object id
				open(u16(d, 0));
				break;
			case 68:	// open by path
				openPath(d);
				break;
			case 58:	// chat text
				chatText(d);
				break;
			case 59:	// directory
				directory(u16(d, 0));
				break;
			case 34:	// select
				select(u16(d, 0), u16(d, 2));
				break;
			case 12:	// close
				close(u16(d, 0));
				closed(u16(d, 0));
				break;
			case 5:		// logout
				logout();
				send(5, new byte[0]);
				break;
			default:
				System.out.println("FCPServer: command " + cmd + " not served");
			}
		}

		void login(byte[] d) {
			String user = pstr(d, 0);
			int rc = 0;
			if ((d[35] & 0x20) != 0)
				user = "Guest" + (++guests);
			else if (!pstr(d, 16).equals(passwords.get(user)))
				rc = rcLoginRefused;
			byte[] r = new byte[34];
			put16(r, 0, rc);
			put16(r, 32, SERVER_CHARSET);
			if (rc == 0) {
				name = user;
				sessions.add(this);
			}
			System.out.println("FCPServer: login " + user + (rc == 0 ? "" : " refused"));
			send(4, r);
		}

		void open(int objID) {
			Object o = objects.get(objID);
			String chat = objID == HOME_OBJ ? HOME_CHAT : o instanceof Invitation ? ((Invitation)o).chat : null;
			opened(7, 8, 2, chat);
		}

		/** Records from offset 4 up to the end offset; the last path part or home page names the chat. */
		void openPath(byte[] d) {
			String chat = HOME_CHAT;
			for (int i = 4; i + 6 <= u16(d, 0) - 8; i += 4 + u16(d, i + 2)) {
				int id = u16(d, i);
				if ((id == 1003 || id == 1008) && u16(d, i + 4) == 0)
					chat = pstr(d, i + 6);
			}
			opened(68, 16, 10, chat);
		}

		/** The open reply of cmd: the chat's type at typeAt and its new id after it, then the join; or a refusal. */
		void opened(int cmd, int size, int typeAt, String chat) {
			byte[] r = new byte[size];
			if (chat == null || name == null) {
				put16(r, 0, rcNoSuchObject);
				send(cmd, r);
				return;
			}
			int id = nextObjID++;
			r[typeAt] = 14;
			put16(r, typeAt + 2, id);
			send(cmd, r);
			join(chat, id);
		}

		void join(String chat, int id) {
			List<Member> members = chats.get(chat);
			if (members == null)
				chats.put(chat, members = new ArrayList<Member>());
			Member me = new Member(this, id, chat);
			objects.put(me.objID, me);
			members.add(me);
			int pos = members.size() - 1;
			for (int i = 0; i <= pos; i++)
				sendData(me.objID, 23, i, pstrBytes(members.get(i).session.name));
			for (int i = 0; i < pos; i++) {
				Member m = members.get(i);
				m.session.sendData(m.objID, 23, pos, pstrBytes(name));
				m.session.sendData(m.objID, 22, 0, chatLine(1, pos, new byte[0]));
			}
			System.out.println("FCPServer: " + name + " joined " + chat);
		}

		void chatText(byte[] d) {
			Object o = objects.get(u16(d, 0));
			if (!(o instanceof Member))
				return;
			List<Member> members = chats.get(((Member)o).chat);
			byte[] text = new byte[d[4] & 255];
			System.arraycopy(d, 5, text, 0, text.length);
			int from = members.indexOf(o);
			for (Member m : members)
				m.session.sendData(m.objID, 22, 0, chatLine(0, from, text));
		}

		void directory(int chatObjID) {
			Object o = objects.get(chatObjID);
			if (name == null)
				return;
			Directory dir = new Directory(new ArrayList<Session>(sessions),
				o instanceof Member ? ((Member)o).chat : null);
			int id = nextObjID++;
			objects.put(id, dir);
			Session first = dir.entries.get(0);
			byte[] n = pstrBytes(first.name);
			byte[] r = new byte[9 + n.length];
			put16(r, 2, id);
			put16(r, 6, first.icon());
			System.arraycopy(n, 0, r, 9, n.length);
			send(59, r);
			for (int i = 1; i < dir.entries.size(); i++) {
				Session s = dir.entries.get(i);
				byte[] e = new byte[3 + 1 + s.name.length()];
				put16(e, 0, s.icon());
				e[2] = (byte)(s.inChat() ? 0x40 : 0);
				System.arraycopy(pstrBytes(s.name), 0, e, 3, 1 + s.name.length());
				sendData(id, 10, i, e);
			}
			sendData(id, 24, 0, new byte[0]);
		}

		/** Invites the chosen user into the chat that the directory is linked to. */
		void select(int dirID, int index) {
			Object o = objects.get(dirID);
			int rc = 0;
			if (!(o instanceof Directory) || index >= ((Directory)o).entries.size() || ((Directory)o).chat == null)
				rc = rcNoSuchObject;
			else if (!sessions.contains(((Directory)o).entries.get(index)))
				rc = rcUserGone;
			else {
				Session to = ((Directory)o).entries.get(index);
				String chat = ((Directory)o).chat;
				int id = nextObjID++;
				to.objects.put(id, new Invitation(chat));
				byte[] r = new byte[8];
				r[2] = 15;
				put16(r, 4, id);
				to.send(60, r);
				byte[] inviter = pstrBytes(name.length() > 23 ? name.substring(0, 23) : name);
				byte[] inv = new byte[24 + 1 + chat.length()];
				System.arraycopy(inviter, 0, inv, 0, inviter.length);
				System.arraycopy(pstrBytes(chat), 0, inv, 24, 1 + chat.length());
				to.sendData(id, 25, 0, inv);
				System.out.println("FCPServer: " + name + " invited " + to.name + " to " + chat);
			}
			byte[] r = new byte[2];
			put16(r, 0, rc);
			send(34, r);
		}

		/** Leaving a chat also closes this user's directories that invite into it. */
		void close(int objID) {
			Object o = objects.remove(objID);
			if (o != null)
				System.out.println("FCPServer: " + name + " closed object " + objID);
			if (!(o instanceof Member))
				return;
			Member me = (Member)o;
			List<Member> members = chats.get(me.chat);
			int pos = members.indexOf(me);
			members.remove(pos);
			for (Member m : members)
				m.session.sendData(m.objID, 22, 0, chatLine(2, pos, new byte[0]));
			for (Integer id : new ArrayList<Integer>(objects.keySet()))
				if (objects.get(id) instanceof Directory && me.chat.equals(((Directory)objects.get(id)).chat)) {
					objects.remove(id);
					closed(id);
				}
			System.out.println("FCPServer: " + name + " left " + me.chat);
		}

		/** The close reply (command 12): rc 0 and the closed object's ID. */
		void closed(int objID) {
			byte[] r = new byte[4];
			put16(r, 2, objID);
			send(12, r);
		}

		void logout() {
			for (Integer id : new ArrayList<Integer>(objects.keySet()))
				if (objects.get(id) instanceof Member)
					close(id);
			objects.clear();
			if (sessions.remove(this))
				System.out.println("FCPServer: logout " + name);
		}

		boolean inChat() {
			for (Object o : objects.values())
				if (o instanceof Member)
					return true;
			return false;
		}

		/** Icon index: 1 for a user in a chat, else 0 (img/9201.gif, img/9200.gif). */
		int icon() {
			return inChat() ? 1 : 0;
		}
	}

	//==================== packet helpers ====================

	/** Chat line data from offset 8: op, sender's list position, length, text. */
	private static byte[] chatLine(int op, int from, byte[] text) {
		byte[] b = new byte[5 + text.length];
		put16(b, 0, op);
		put16(b, 2, from);
		b[4] = (byte)text.length;
		System.arraycopy(text, 0, b, 5, text.length);
		return b;
	}

	/** The FCP checksum: the packet summed as big-endian 32-bit words, then folded to 16 bits. */
	static int checksum(byte[] p) {
		int sum = 0;
		for (int i = 0; i < p.length; i++)
			sum += (p[i] & 255) << (24 - 8 * (i % 4));
		return (sum + (sum >> 16)) & 0xFFFF;
	}

	static int u16(byte[] b, int i) {
		return ((b[i] & 255) << 8) | (b[i + 1] & 255);
	}

	static void put16(byte[] b, int i, int v) {
		b[i] = (byte)(v >> 8);
		b[i + 1] = (byte)v;
	}

	/** A length byte and the characters that follow it. */
	static String pstr(byte[] b, int i) {
		return new String(b, i + 1, b[i] & 255, StandardCharsets.ISO_8859_1);
	}

	static byte[] pstrBytes(String s) {
		byte[] c = s.getBytes(StandardCharsets.ISO_8859_1);
		byte[] b = new byte[1 + c.length];
		b[0] = (byte)c.length;
		System.arraycopy(c, 0, b, 1, c.length);
		return b;
	}
}
