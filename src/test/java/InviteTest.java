/*
 * Runs three invitations from alice's Invite directory against a test server with alice, bob and
 * carol, carol starting in the room |~Other. Selecting carol and pressing Select closes the
 * directory and invites her; her Accept closes the invitation and opens a second chat for her in a
 * shown FCFrame listing all three. Double-clicking bob's row invites him without Select, and his
 * Decline leaves him one chat. Selecting bob after he has logged out brings error 302 in an error
 * dialog that stays until its OK button is pressed.
 */
import java.awt.Container;

import org.junit.Test;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InviteTest {
	@Test
	public void aliceInvitesFromTheDirectoryAndTheInvitedAcceptOrDecline() throws Exception {
		FCPServer server = TestHost.server();
		final FCChat alice = TestHost.user(server.getPort(), "alice", "wonderland").started();
		// Carol starts in another room, so she is not in alice's list until she accepts.
		final FCPConnection carol = TestHost.connect(server.getPort(), "carol", "singer", "|~Other");
		TestHost.waitFor("carol's chat", () -> TestHost.object(carol, ChatObject.class) != null);
		final FCPConnection bob = TestHost.connect(server.getPort(), "bob", "builder");
		TestHost.waitFor("bob's chat", () -> TestHost.participants(alice).equals(asList("alice", "bob")));

		// Select: carol is invited and accepts
		TestHost.click(TestHost.button(alice, "Invite"));
		TestHost.waitFor("the directory", () -> TestHost.window(CDirList.class) != null
			&& TestHost.rows(TestHost.window(CDirList.class)).size() == 3);
		CDirList dir = TestHost.window(CDirList.class);
		// Rows follow the order in which the three connected here.
		assertEquals(asList("alice", "carol", "bob"), TestHost.rows(dir));
		TestHost.clickRow(dir, "carol", 1);
		// The selection is awaited before Select is pressed.
		TestHost.waitFor("carol selected", () -> dir.MyDirList.getRowSelected() == 1);
		TestHost.click(TestHost.button(dir.getFrame(), "Select"));
		TestHost.waitFor("carol's invitation", () -> TestHost.object(carol, ChatInvite.class) != null
			&& "Invitation to join Lobby by alice".equals(TestHost.invitation(TestHost.object(carol, ChatInvite.class))));
		assertTrue(!dir.getFrame().isDisplayable());
		final ChatInvite invite = TestHost.object(carol, ChatInvite.class);
		TestHost.click(TestHost.button(invite.getFrame(), "Accept"));
		TestHost.waitFor("carol in the Lobby", () -> TestHost.participants(alice).equals(asList("alice", "bob", "carol"))
			&& TestHost.objects(carol, ChatObject.class).size() == 2);
		assertTrue(!invite.getFrame().isDisplayable());
		Container lobby = TestHost.objects(carol, ChatObject.class).get(1).getContainer();
		assertTrue(lobby instanceof FCFrame && lobby.isShowing());
		TestHost.waitFor("carol's list", () -> TestHost.participants(lobby).equals(asList("alice", "bob", "carol")));

		// double-click: bob is invited and declines
		TestHost.click(TestHost.button(alice, "Invite"));
		TestHost.waitFor("the directory", () -> TestHost.window(CDirList.class) != null
			&& TestHost.rows(TestHost.window(CDirList.class)).size() == 3);
		TestHost.clickRow(TestHost.window(CDirList.class), "bob", 2);
		TestHost.waitFor("bob's invitation", () -> TestHost.object(bob, ChatInvite.class) != null
			&& TestHost.invitation(TestHost.object(bob, ChatInvite.class)) != null);
		// The double-click closes the directory as Select does.
		assertEquals(null, TestHost.window(CDirList.class));
		ChatInvite declined = TestHost.object(bob, ChatInvite.class);
		TestHost.click(TestHost.button(declined.getFrame(), "Decline"));
		TestHost.waitFor("the invitation closed", () -> !declined.getFrame().isDisplayable());
		// Declining opens no chat for bob.
		assertEquals(1, TestHost.objects(bob, ChatObject.class).size());
		assertEquals(asList("alice", "bob", "carol"), TestHost.participants(alice));

		// a user who has logged out since the listing
		TestHost.click(TestHost.button(alice, "Invite"));
		TestHost.waitFor("the directory", () -> TestHost.window(CDirList.class) != null
			&& TestHost.rows(TestHost.window(CDirList.class)).size() == 3);
		CDirList last = TestHost.window(CDirList.class);
		// Bob leaves after the listing was made, so his row is still shown.
		bob.Disconnect();
		TestHost.waitFor("bob gone", () -> !TestHost.participants(alice).contains("bob"));
		// Click count 1 only selects; Select then asks for a user the server no longer has.
		TestHost.clickRow(last, "bob", 1);
		TestHost.click(TestHost.button(last.getFrame(), "Select"));
		TestHost.waitFor("the error", () -> "[302] - That user is no longer logged on.".equals(TestHost.message()));
		FCErrorDialog error = TestHost.window(FCErrorDialog.class);
		TestHost.click(error.ButtonGet(0));
		TestHost.waitFor("the error closed", () -> !error.isDisplayable());
	}
}
