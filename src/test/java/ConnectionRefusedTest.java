/*
 * Binds and closes a free port so nothing listens there, then starts the applet on it and waits
 * for the refusal text as its status.
 */
import java.net.ServerSocket;

import org.junit.Test;

public class ConnectionRefusedTest {
	@Test
	public void withNoServerTheAppletShowsConnectionRefused() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		final TestHost host = TestHost.user(port, "alice", "wonderland");
		host.start();

		TestHost.waitFor("the refusal painted", () -> "ERROR: FCP Connection Refused.".equals(host.status));
	}
}
