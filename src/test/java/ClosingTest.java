/*
 * Checks that a window's close box ends its server object: the directory opened by Invite, an
 * invitation, and a second chat frame, each by the frame no longer being displayable and the
 * object gone from FCChat.fcp. Closing the chat frame also makes the server close the directory
 * opened from that chat, and bob's transcript must show alice leaving exactly once. Then the
 * closed chat object is finalized and another invitation accepted, whose chat must still open in
 * an FCFrame of its own. inviteAlice is the shared step: bob opens his directory, waits for two
 * rows and double-clicks alice's.
 */
import java.awt.Container;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class ClosingTest {
	@Test
	public void closeBoxesCloseTheirObjectsAndTheServerClosesADirectory() throws Exception {
		FCPServer server = TestHost.server();
		final FCChat alice = TestHost.user(server.getPort(), "alice", "wonderland").started();
		final FCPConnection bob = TestHost.connect(server.getPort(), "bob", "builder");
		final Container bobs = TestHost.chatOf(bob);

		// the directory's close box
		TestHost.click(TestHost.button(alice, "Invite"));
		TestHost.waitFor("the directory", () -> TestHost.window(CDirList.class) != null);
		CDirList dir = TestHost.window(CDirList.class);
		TestHost.closeBox(dir.getFrame());
		TestHost.waitFor("the directory closed", () -> !dir.getFrame().isDisplayable()
			&& TestHost.object(FCChat.fcp, CDirList.class) == null);

		// the invitation's close box
		inviteAlice(bob, bobs);
		ChatInvite invite = TestHost.object(FCChat.fcp, ChatInvite.class);
		TestHost.closeBox(invite.getFrame());
		TestHost.waitFor("the invitation closed", () -> !invite.getFrame().isDisplayable()
			&& TestHost.object(FCChat.fcp, ChatInvite.class) == null);

		// a chat frame's close box; the server then closes the directory that invites into it
		inviteAlice(bob, bobs);
		TestHost.click(TestHost.button(TestHost.object(FCChat.fcp, ChatInvite.class).getFrame(), "Accept"));
		TestHost.waitFor("alice's second chat", () -> TestHost.objects(FCChat.fcp, ChatObject.class).size() == 2);
		ChatObject second = TestHost.objects(FCChat.fcp, ChatObject.class).get(1);
		TestHost.click(TestHost.button(second.getContainer(), "Invite"));
		TestHost.waitFor("the directory", () -> TestHost.window(CDirList.class) != null);
		CDirList linked = TestHost.window(CDirList.class);
		FCScrolledEditor input = TestHost.input(second.getContainer());
		TestHost.waitFor("the input box focused", () -> {	// asked again while the directory's window takes the focus
			if (!input.isFocusOwner()) { second.getFrame().toFront(); input.requestFocus(); }
			return input.isFocusOwner();
		});
		TestHost.closeBox(second.getFrame());
		TestHost.waitFor("the server closed the directory", () -> !linked.getFrame().isDisplayable()
			&& TestHost.object(FCChat.fcp, CDirList.class) == null);
		// Both lines are matched as the tail, so a second leaving line would fail the wait.
		TestHost.waitFor("alice left once", () -> TestHost.transcript(bobs).endsWith("alice has entered the chat.\nalice has left the chat.\n"));

		// once the closed frame's chat is collected, the next chat still gets a frame of its own
		second.finalize();
		inviteAlice(bob, bobs);
		TestHost.click(TestHost.button(TestHost.object(FCChat.fcp, ChatInvite.class).getFrame(), "Accept"));
		// The count is back to two, the home chat and the new one.
		TestHost.waitFor("alice's third chat", () -> TestHost.objects(FCChat.fcp, ChatObject.class).size() == 2);
		assertTrue(TestHost.objects(FCChat.fcp, ChatObject.class).get(1).getContainer() instanceof FCFrame);
	}

	private static void inviteAlice(FCPConnection bob, Container bobs) {
		TestHost.click(TestHost.button(bobs, "Invite"));
		// The directory must list both alice and bob before her row can be clicked.
		TestHost.waitFor("bob's directory", () -> TestHost.object(bob, CDirList.class) != null
			&& TestHost.rows(TestHost.object(bob, CDirList.class)).size() == 2);
		// The last argument is the click count; 2 is a double-click, which invites without
		// pressing Select.
		TestHost.clickRow(TestHost.object(bob, CDirList.class), "alice", 2);
		TestHost.waitFor("alice's invitation", () -> TestHost.object(FCChat.fcp, ChatInvite.class) != null
			&& TestHost.invitation(TestHost.object(FCChat.fcp, ChatInvite.class)) != null);
	}
}
