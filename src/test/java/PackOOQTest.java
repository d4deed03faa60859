/*
 * Checks how PackOOQPath packs a bar-separated path into records: a two-byte id, a two-byte count
 * of the bytes that follow, then two shorts or a zero short and a length-prefixed string.
 */
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class PackOOQTest {
	/**
	 * Packs from offset 4 of a 100-byte buffer and keeps only the bytes up to the returned end
	 * offset.
	 */
	private static byte[] pack(String path) {
		byte[] b = new byte[100];
		int end = new PackOOQ().PackOOQPath(b, 4, path);
		return Arrays.copyOfRange(b, 4, end);
	}

	private static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++)
			b[i] = (byte)v[i];
		return b;
	}

	@Test
	public void aHomePageIsOneStringRecord() {
		// Record id 1008 for the home page: length 8 covers the zero short, the length byte 5 and
		// the five letters.
		assertArrayEquals(bytes(0x03, 0xF0, 0, 8, 0, 0, 5, 'O', 't', 'h', 'e', 'r'), pack("|~Other"));
	}

	@Test
	public void anObjectAndIndexAreShortRecordsAndPathPartsAreDeWebbed() {
		assertArrayEquals(bytes(0x03, 0xE8, 0, 4, 0, 7, 0, 12,
								0x03, 0xE9, 0, 4, 0, 7, 0, 3,
								0x03, 0xEB, 0, 6, 0, 0, 3, 'M', ' ', 'C'), pack("|/12:3|M%20C"));
	}

	@Test
	public void aLoneTrailingMarkerOrAnObjectWithoutIndexPacksNothing() {
		assertArrayEquals(bytes(0x03, 0xEB, 0, 4, 0, 0, 1, 'L'), pack("|L|~"));
		assertEquals(0, pack("|/12").length);
		assertArrayEquals(bytes(0x03, 0xEB, 0, 8, 0, 0, 5, 'O', 't', 'h', 'e', 'r'), pack("|Other|"));	// a trailing separator
		assertEquals(0, pack("|").length);
		assertArrayEquals(bytes(0x03, 0xEB, 0, 5, 0, 0, 2, 'a', 'b'), pack("xab"));	// the first character is skipped
	}
}
