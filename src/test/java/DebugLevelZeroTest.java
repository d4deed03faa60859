/*
 * At debug level 0 the startup banner still prints, while the start() trace, the packet traces and
 * the login reply trace are all left out.
 */
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DebugLevelZeroTest {
	@Test
	public void atLevelZeroOnlyLevelZeroLinesArePrinted() throws Exception {
		String log = TestHost.log("0");
		assertTrue(log.contains("*** FCChat(5.536) ***"));
		assertFalse(log.contains("**** start() ****"));
		assertFalse(log.contains("SendPacket"));
		assertFalse(log.contains("Login Reply"));
	}
}
