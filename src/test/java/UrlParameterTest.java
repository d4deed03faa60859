/*
 * Checks that the url parameter picks the chat. Alice starts with |~Other and bob connects with
 * |Other, so both land in the same chat, while carol connects with no path and ends up alone in
 * another.
 */
import org.junit.Test;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

public class UrlParameterTest {
	@Test
	public void usersWithTheSamePathMeetInThatChatNotTheHomeChat() throws Exception {
		FCPServer server = TestHost.server();
		final FCChat alice = TestHost.user(server.getPort(), "alice", "wonderland", "url", "|~Other").started();
		final FCPConnection carol = TestHost.connect(server.getPort(), "carol", "singer");
		// The server takes the string of either a home-page record or a plain path record as the
		// chat name, so this also names Other.
		final FCPConnection bob = TestHost.connect(server.getPort(), "bob", "builder", "|Other");
		TestHost.waitFor("bob in Other", () -> TestHost.participants(alice).equals(asList("alice", "bob")));
		TestHost.waitFor("carol at home", () -> TestHost.object(carol, ChatObject.class) != null
			&& TestHost.participants(TestHost.object(carol, ChatObject.class).getContainer()).equals(asList("carol")));
		assertEquals(asList("alice", "bob"), TestHost.participants(alice));
	}
}
