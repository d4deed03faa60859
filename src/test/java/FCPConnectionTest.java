/*
 * Tests FCPConnection's packets on byte streams instead of a socket: connection() gives a
 * connection writing into the buffer sent and reading a fixed byte array. The tests check the
 * checksum, packet numbering, the bytes of open, close, directory and login requests, what an
 * accepted login sends next, how reading skips bad bytes and routes data to the object registered
 * under its ID, the error dialog for each error reply, and how Connect trims and cuts names and
 * decodes the Base64 password. Setup gives FCChat an applet and a global connection with empty
 * input.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FCPConnectionTest {
	/**
	 * JUnit makes a new instance per test, so each test starts with an empty buffer.
	 */
	private ByteArrayOutputStream sent = new ByteArrayOutputStream();

	@BeforeClass
	public static void applet() throws Exception {
		TestHost.strings("");
		FCChat.gApplet = new FCChat();
		FCChat.fcp = new FCPConnection();	// an error dialog pumps it while it waits
		FCChat.fcp.is = new ByteArrayInputStream(new byte[0]);
	}

	private FCPConnection connection(byte[] incoming) {
		FCPConnection c = new FCPConnection();
		c.init();
		c.os = sent;
		c.is = new ByteArrayInputStream(incoming);
		return c;
	}

	private static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++)
			b[i] = (byte)v[i];
		return b;
	}

	/** A recording server object with ID 9. */
	private static class Recorder extends FCServerObject {
		final List<Integer> replies = new ArrayList<Integer>();
		Recorder(FCPConnection c) { super(c, 9); c.FCObjTable.put(9, this); }
		public void HandleReply(int reply, byte[] data) { replies.add(reply); }
	}

	@Test
	public void theChecksumSumsBigEndianWordsAndFoldsThem() {
		FCPConnection c = new FCPConnection();
		// Bytes are summed as big-endian 16-bit words, an odd last byte counting as a high byte:
		// 0x0102 + 0x0304 + 0x0500 = 0x0906.
		assertEquals(0x0906, c.CalcCS4(bytes(1, 2, 3, 4, 5)));
		assertEquals(0xEB1D, c.CalcCS4(bytes(0xEA, 0xEA, 0, 0x33, 0, 0, 0, 0)));
		assertEquals(0, c.CalcCS4(new byte[0]));
	}

	@Test
	public void packetsAreNumberedAndCheckedAsTheyGo() throws Exception {
		FCPConnection c = connection(new byte[0]);
		c.OpenObject(7, 0);
		c.OpenObject(7, 0);
		byte[] out = sent.toByteArray();
		// Each packet is EA EA, its number, its command, a checksum, a 16-bit body length and the
		// body; the checksum is the sum of the packet's words with that field at zero, EAEA + 0007
		// + 0006 + 0007 = EAFE. The packet is 14 bytes, so the second one's number is byte 16.
		assertArrayEquals(bytes(0xEA, 0xEA, 0, 7, 0xEA, 0xFE, 0, 6, 0, 7, 0, 0, 0, 0), Arrays.copyOfRange(out, 0, 14));
		assertEquals(1, out[16]);
	}

	@Test
	public void closeAndDirectoryRequests() throws Exception {
		FCPConnection c = connection(new byte[0]);
		Recorder o = new Recorder(c);
		c.DoDirectory(true, o, "", 3, 0, -1);
		c.CloseObject(9);
		byte[] out = sent.toByteArray();
		// A directory request of 8 header bytes and an 11-byte body, then a close of 8 + 4, each
		// length at offset 6 of its packet; CloseObject also drops object 9 from FCObjTable.
		assertEquals(19 + 12, out.length);
		assertEquals(0x3B, out[3]);
		assertArrayEquals(bytes(0, 11, 0, 9, 0, 0, 0, 3), Arrays.copyOfRange(out, 6, 14));
		assertEquals(0x0C, out[19 + 3]);
		assertArrayEquals(bytes(0, 4, 0, 9, 0, 0), Arrays.copyOfRange(out, 19 + 6, 31));
		assertNull(c.FCObjTable.get(9));
	}

	@Test
	public void theLoginCarriesNameAndPasswordOrTheNoNameFlag() {
		FCPConnection c = connection(new byte[0]);
		c.UserName = "alice";
		c.UserPassword = "wonderland";
		// Reply 51 makes the connection send its login packet, command 4.
		c.HandleReply((byte)51, new byte[0]);
		byte[] out = sent.toByteArray();
		assertEquals(46, out.length);
		assertEquals(4, out[3]);
		// The body length 0x26 (38, and 8 + 38 = 46) is followed by the name as a length-prefixed
		// string; the password follows the same way from byte 24.
		assertArrayEquals(bytes(0, 0x26, 5, 'a', 'l', 'i', 'c', 'e'), Arrays.copyOfRange(out, 6, 14));
		assertArrayEquals(bytes(10, 'w', 'o', 'n', 'd', 'e', 'r', 'l', 'a', 'n', 'd'), Arrays.copyOfRange(out, 24, 35));
		assertEquals(0, out[43]);
		// The last two bytes carry the locale's server charset number, big-endian.
		assertEquals(FCCharset.u2s(FCChat.LocaleCharSet), "" + FCPConnection.MotorolaShort(out, 44));
		sent.reset();
		c.UserName = "";
		c.HandleReply((byte)51, new byte[0]);
		// With no name, byte 43 carries 0x20 instead of 0 and the name's length byte is zero.
		assertEquals(0x20, sent.toByteArray()[43]);
		assertEquals(0, sent.toByteArray()[8]);
	}

	@Test
	public void anAcceptedLoginOpensTheHomeChatOrThePath() throws Exception {
		// The server charset is read big-endian from the last two bytes.
		byte[] ok = new byte[34];
		ok[32] = 0x04;
		ok[33] = (byte)0xE4;	// 1252
		FCPConnection c = connection(new byte[0]);
		c.HandleReply((byte)4, ok);
		assertTrue(c.getLoginState());
		assertEquals("1252", FCChat.SysCharSet);
		assertEquals("Cp1252", FCCharset.getJavaCharset());
		// With no UserURL, the accept is followed by an open of object 7.
		assertEquals(7, sent.toByteArray()[3]);
		assertArrayEquals(bytes(0, 6, 0, 7, 0, 0), Arrays.copyOfRange(sent.toByteArray(), 6, 12));
		sent.reset();
		// A room path instead sends one 244-byte packet of command 68 whose body holds the room
		// name as a length-prefixed string, 5 then O.
		c.UserURL = "|~Other";
		c.HandleReply((byte)4, ok);
		byte[] out = sent.toByteArray();
		assertEquals(244, out.length);
		assertEquals(68, out[3]);
		assertArrayEquals(bytes(0, 0xEC, 0, 24, 0, 1, 0x03, 0xF0, 0, 8, 0, 0, 5, 'O'), Arrays.copyOfRange(out, 6, 20));
	}

	@Test
	public void readingSkipsABadHeaderAndHandsDataToItsObject() throws Exception {
		byte[] in = bytes(0x12, 0x34, 0, 8, 0, 0, 0, 0,
			0xEA, 0xEA, 5, 0x8C, 0, 0, 0, 4, 0, 0, 0, 9,		// 12 with the high bit set: a close of 9
			0xEA, 0xEA, 6, 8, 0, 0, 0, 6, 0, 9, 0, 22, 0, 0,	// data for 9
			0xEA, 0xEA, 7, 8, 0, 0, 0, 6, 0, 8, 0, 22, 0, 0,	// data for an unknown 8
			0xEA, 0xEA, 8, 8, 0, 0, 0, 6, 0x80, 9, 0, 22, 0, 0);	// data for 0x8009
		FCPConnection c = connection(in);
		Recorder o = new Recorder(c);
		c.FCObjTable.put(0x8009, o);
		// The first eight bytes lack the EA EA mark, so this read gives null; Run(4) then reads
		// the four packets and the Recorder gets the close, the data for 9 and the data for
		// 0x8009, as both IDs map to it, while data for unknown 8 reaches nobody.
		assertNull(c.ReadPacket());
		c.Run(4);
		assertEquals(Arrays.asList(12, 8, 8), o.replies);
		// Every byte was consumed, the skipped ones included.
		assertEquals(0, c.is.available());
	}

	@Test
	public void everyErrorReplyShowsTheErrorDialogUntilItsButtonOrCloseBoxClosesIt() throws Exception {
		for (final int type : new int[] {4, 7, 12, 34, 60, 68}) {
			final FCPConnection c = connection(new byte[0]);
			// HandleReply does not return until the dialog closes, so it runs on its own thread
			// while the test presses the dialog.
			Thread t = new Thread() {
				// The first two data bytes, 0x012E = 302, pick the error text shown.
				public void run() { c.HandleReply((byte)type, bytes(1, 46, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)); }
			};
			t.start();
			TestHost.waitFor("the error of " + type, () -> "[302] - That user is no longer logged on.".equals(TestHost.message()));
			FCErrorDialog d = TestHost.window(FCErrorDialog.class);
			// Type 34 is closed by its close box, so that path must also end the wait.
			if (type == 34)
				TestHost.closeBox(d);
			else
				TestHost.click(d.ButtonGet(0));
			t.join(10000);
			assertFalse(t.isAlive() || d.isDisplayable());
			// The error leaves the connection with no objects and logged out.
			assertTrue(c.FCObjTable.isEmpty() && !c.getLoginState());
		}
	}

	@Test
	public void thePasswordIsBase64AndNamesAreCut() throws Exception {
		ServerSocket s = new ServerSocket(0);
		FCPConnection c = new FCPConnection();
		// Spaces around the name are trimmed and the Base64 password is decoded across its line
		// breaks.
		assertTrue(c.Connect("localhost", "  alice ", "d29u\r\nZGVy\nbGFuZA==", "", "" + s.getLocalPort()));
		assertEquals("alice", c.UserName);
		assertEquals("wonderland", c.UserPassword);
		// Names are cut to 15 characters and passwords to 14.
		c.Connect("localhost", "abcdefghijklmnopq", TestHost.base64("123456789012345"), "", "" + s.getLocalPort());
		assertEquals("abcdefghijklmno", c.UserName);
		assertEquals("12345678901234", c.UserPassword);
		s.close();
	}
}
