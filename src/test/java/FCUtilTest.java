import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class FCUtilTest {
	@Test
	public void deWebStringTurnsEachPercent20IntoASpaceOnly() {
		assertEquals("My Chat Room", FCUtil.DeWebString("My%20Chat%20Room"));
		assertEquals("a  b", FCUtil.DeWebString("a%20%20b"));
		assertEquals("a%41%2", FCUtil.DeWebString("a%41%2"));
	}

	@Test
	public void atoiReadsLeadingDigitsOnly() {
		FCUtil u = new FCUtil();
		assertEquals(12, u.atoi("12ab"));
		assertEquals(0, u.atoi("-5"));
		assertEquals(0, u.atoi(""));
		assertEquals(7, u.atoi("007"));
	}

	@Test
	public void pascalStringsAndMemory() {
		FCUtil u = new FCUtil();
		assertEquals("\u0003abc", u.String2PStr("abc"));
		assertEquals("\u0000", u.String2PStr(""));
		byte[] b = new byte[6];
		u.ModifyMemFromString(b, 1, u.String2PStr("\u00e9x"));
		assertArrayEquals(new byte[] {0, 2, (byte)0xE9, 'x', 0, 0}, b);
	}
}
