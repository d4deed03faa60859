/*
 * Drives applet user bob through three stops against a local server while alice watches over a
 * bare connection: a restart after one second, a restart after three and a half seconds, and a
 * stop with no restart. Each phase is checked through alice's chat window, bob's own list and
 * FCChat's static fcp streams.
 */
import java.awt.Container;

import org.junit.Test;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LifeCycleTest {
	@Test
	public void aQuickStartKeepsTheSessionALateOneReconnectsAndNoStartLogsOut() throws Exception {
		FCPServer server = TestHost.server();
		final FCChat bob = TestHost.user(server.getPort(), "bob", "builder").started();
		final FCPConnection alice = TestHost.connect(server.getPort(), "alice", "wonderland");
		final Container alices = TestHost.chatOf(alice);
		// Bob joined first, and the server appends members, so he is listed ahead of alice.
		TestHost.waitFor("both listed", () -> TestHost.participants(alices).equals(asList("bob", "alice")));

		bob.stop();
		Thread.sleep(1000);
		bob.start();
		Thread.sleep(5500);
		assertEquals(asList("bob", "alice"), TestHost.participants(alices));
		assertFalse(TestHost.transcript(alices).contains("left"));

		bob.stop();
		Thread.sleep(3500);
		bob.start();
		TestHost.waitFor("bob back", () -> TestHost.transcript(alices).equals("bob has left the chat.\nbob has entered the chat.\n")
			&& TestHost.participants(bob).equals(asList("alice", "bob")));
		assertEquals(9, bob.getComponentCount());

		bob.stop();
		TestHost.waitFor("bob gone", () -> TestHost.transcript(alices).endsWith("entered the chat.\nbob has left the chat.\n"));
		assertEquals(asList("alice"), TestHost.participants(alices));
		TestHost.waitFor("bob's socket closed", () -> FCChat.fcp.is == null && FCChat.fcp.os == null);
		TestHost.click(TestHost.button(alices, "Invite"));
		// The server builds the directory from logged-in sessions, so bob's logout leaves only
		// alice.
		TestHost.waitFor("alice's directory", () -> TestHost.object(alice, CDirList.class) != null
			&& TestHost.rows(TestHost.object(alice, CDirList.class)).equals(asList("alice")));
	}
}
