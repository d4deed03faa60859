import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class InviteParameterTest {
	@Test
	public void aliceStartedWithInviteBobInvitesHimWithoutAClick() throws Exception {
		FCPServer server = TestHost.server();
		TestHost alice = TestHost.user(server.getPort(), "alice", "wonderland", "invite", "bob");
		alice.init();
		// bob logs on between alice's init() and start(); in this JVM his chat opens in a frame, as
		// a later one does, and must not see alice's invite parameter, which is a static
		ChatObject.setInstance(1);
		FCChat.m_invite = "";
		final FCPConnection bob = TestHost.connect(server.getPort(), "bob", "builder");
		TestHost.waitFor("bob's chat", () -> TestHost.object(bob, ChatObject.class) != null);
		FCChat.m_invite = "bob";

		alice.start();
		TestHost.waitFor("bob's invitation", () -> TestHost.object(bob, ChatInvite.class) != null
			&& "Invitation to join Lobby by alice".equals(TestHost.invitation(TestHost.object(bob, ChatInvite.class))));
		assertNull(TestHost.window(CDirList.class));
		assertNull(TestHost.object(FCChat.fcp, CDirList.class));
		assertEquals("", FCChat.m_invite);
	}
}
