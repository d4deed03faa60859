/*
 * Drives a two-user chat end to end against a test server: alice runs the applet through TestHost,
 * bob connects as a bare FCPConnection, and the test types into each input box and checks both
 * transcripts and participant lists. Lines are sent with the Send button and with the Enter key. A
 * line of only blanks is sent but leaves no line, as the full transcript checked afterwards shows.
 * Alice's Sounds checkbox decides whether an arriving line plays 129.au, and bob's disconnect must
 * post a leaving line and drop him from her list.
 */
import java.awt.Container;
import java.awt.event.KeyEvent;

import org.junit.Test;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

public class ChatTest {
	@Test
	public void aliceAndBobChatWithSendAndEnterAndBobLeaves() throws Exception {
		FCPServer server = TestHost.server();
		TestHost host = TestHost.user(server.getPort(), "alice", "wonderland");
		final FCChat alice = host.started();
		final FCPConnection bob = TestHost.connect(server.getPort(), "bob", "builder");
		final Container bobs = TestHost.chatOf(bob);
		// With bob's box off, the later counts of 129.au plays come only from alice's box.
		TestHost.find(bobs, FCCheckBox.class).get(0).setState(false);	// the sounds are shared in one JVM
		TestHost.waitFor("both in both lists", () -> TestHost.participants(alice).equals(asList("alice", "bob"))
			&& TestHost.participants(bobs).equals(asList("alice", "bob")));
		assertEquals("bob has entered the chat.\n", TestHost.transcript(alice));

		TestHost.input(alice).setText("hello caf\u00e9");
		TestHost.click(TestHost.button(alice, "Send"));
		TestHost.waitFor("alice's line in both", () -> TestHost.transcript(bobs).equals("alice: hello caf\u00e9\n")
			&& TestHost.transcript(alice).endsWith("alice: hello caf\u00e9\n"));

		TestHost.input(bobs).setText("hi alice");
		TestHost.key(TestHost.input(bobs), KeyEvent.VK_ENTER, '\n');
		TestHost.waitFor("bob's line", () -> TestHost.transcript(alice).endsWith("bob: hi alice\n"));

		// Only blanks and a newline: the full transcript checked below has no line for it.
		TestHost.input(alice).setText(" \n  ");
		TestHost.click(TestHost.button(alice, "Send"));
		TestHost.input(alice).setText("last");
		TestHost.click(TestHost.button(alice, "Send"));
		TestHost.waitFor("the last line", () -> TestHost.transcript(alice).endsWith("alice: last\n"));
		assertEquals("bob has entered the chat.\nalice: hello caf\u00e9\nbob: hi alice\nalice: last\n", TestHost.transcript(alice));

		// the Sounds checkbox gates the sounds
		TestHost.waitFor("a sound for each line", () -> host.played("129.au") == 3);
		// Three lines have played so far (hello, hi, last); with alice's box cleared, bob's next
		// line must arrive without a fourth play.
		TestHost.find(alice, FCCheckBox.class).get(0).setState(false);
		TestHost.input(bobs).setText("quiet");
		TestHost.click(TestHost.button(bobs, "Send"));
		TestHost.waitFor("the quiet line", () -> TestHost.transcript(alice).endsWith("bob: quiet\n"));
		// The pause gives a late sound time to be counted before the count is checked to still be
		// three.
		Thread.sleep(200);
		assertEquals(3, host.played("129.au"));

		bob.Disconnect();
		TestHost.waitFor("bob gone", () -> TestHost.transcript(alice).endsWith("bob has left the chat.\n")
			&& TestHost.participants(alice).equals(asList("alice")));
	}
}
