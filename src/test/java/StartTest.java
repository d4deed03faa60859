/*
 * Logs alice in through the host harness against a local server and waits for her name in the
 * participants list. It then checks that the applet holds nine components and that each lies
 * within the applet's size and is showing.
 */
import java.awt.Component;
import java.awt.Rectangle;
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest {
	@Test
	public void aliceLogsInAndTheHomeChatShowsInsideTheApplet() throws Exception {
		FCPServer server = TestHost.server();
		final FCChat applet = TestHost.user(server.getPort(), "alice", "wonderland").start();

		TestHost.waitFor("alice in the participants list", () -> !TestHost.find(applet, FCList.class).isEmpty()
			&& Arrays.asList(TestHost.find(applet, FCList.class).get(0).getItems()).contains("alice"));
		assertEquals(9, applet.getComponentCount());
		Rectangle inside = new Rectangle(applet.getSize());
		for (Component c : applet.getComponents())
			assertTrue(c + " inside the applet", inside.contains(c.getBounds()) && c.isShowing());
	}
}
