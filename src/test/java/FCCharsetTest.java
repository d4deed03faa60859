/*
 * Checks FCCharset's tables: u2s maps a Java charset name to a server charset number and s2u maps
 * back, with Cp1252 for an unknown number; languageToCharset maps a language tag, compared whole
 * and without case, to a server charset, with 1252 as fallback. The third test sets the server
 * charset, which is static state shared by later calls, and checks that conversions given an
 * explicit charset leave it as it was.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FCCharsetTest {
	@Test
	public void theTablesMapBothWaysAndFallBack() {
		assertEquals("20000", FCCharset.u2s("Cp1252"));	// the first listed of several
		assertEquals("932", FCCharset.u2s("SJIS"));
		assertEquals("10003", FCCharset.u2s("cp949"));
		assertEquals("10000", FCCharset.u2s("UTF8"));
		assertEquals("MacRoman", FCCharset.s2u("10000"));
		assertEquals("Cp850", FCCharset.s2u("20005"));
		// 99 is in no table, so the Cp1252 default comes back.
		assertEquals("Cp1252", FCCharset.s2u("99"));
	}

	@Test
	public void languagesMatchWholeCodesIgnoringCase() {
		assertEquals("932", FCCharset.languageToCharset("ja"));
		assertEquals("1251", FCCharset.languageToCharset("ru"));
		assertEquals("1253", FCCharset.languageToCharset("el"));
		assertEquals("1251", FCCharset.languageToCharset("uk"));
		assertEquals("1251", FCCharset.languageToCharset("mk"));
		assertEquals("1252", FCCharset.languageToCharset("fo"));
		assertEquals("1252", FCCharset.languageToCharset("EN-us"));
		assertEquals("1252", FCCharset.languageToCharset("en-AU"));
		assertEquals("1252", FCCharset.languageToCharset("zz"));
	}

	@Test
	public void conversionsUseTheServerCharsetAndAChosenOneIsRestored() {
		FCCharset.setServerCharset("1251");
		assertEquals("Cp1251", FCCharset.getJavaCharset());
		FCCharset.setServerCharset("10000");
		// the platform's UTF-8 bytes of "\u00e9" (C3 A9) read as the server's text
		assertEquals("\u221a\u00a9", FCCharset.serverToUnicode("\u00e9"));
		// With 1252 given, the same two bytes read as two Latin-1 characters, and the server
		// charset stays 10000.
		assertEquals("\u00c3\u00a9", FCCharset.serverToUnicode("\u00e9", "1252"));
		assertEquals("10000", FCCharset.getServerCharset());
		assertEquals("MacRoman", FCCharset.getJavaCharset());
		// A given charset on the way out likewise leaves the server charset unchanged, as checked
		// below.
		assertEquals("\ufffd", FCCharset.unicodeToServer("\u00e9", "1252"));	// E9 alone is no UTF-8
		assertEquals("abc", FCCharset.unicodeToServer("abc"));
		assertEquals("10000", FCCharset.getServerCharset());
	}
}
