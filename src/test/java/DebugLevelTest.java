/*
 * At debug level 8 each sent packet is logged with its command and its header bytes in hex, the
 * third byte counting packets 0, 1, 2.
 */
import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class DebugLevelTest {
	@Test
	public void atLevelEightEachSentPacketIsTracedWithItsOwnBytes() throws Exception {
		String log = TestHost.log("8");
		assertTrue(log.contains("SendPacket Cmd:51\nea ea 0 33 "));
		assertTrue(log.contains("SendPacket Cmd:4\nea ea 1 4 "));
		assertTrue(log.contains("SendPacket Cmd:7\nea ea 2 7 "));
	}
}
