/*
 * Checks how GUIObjectParams reads a comma-separated template from the string resource
 * str#group.index: font name, style and size, label, alignment, rectangle, foreground and
 * background RGB, background image, tiling flag and image offsets. Setup loads a full template, a
 * short one, one with an unreadable size and a quoted string; a missing key comes back as its own
 * key text. The last test checks FCResource lookups of error texts and indexed strings.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.awt.Rectangle;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GUIObjectParamsTest {
	@BeforeClass
	public static void strings() throws Exception {
		// Styles join with +, so BOLD+ITALIC gives Font.BOLD + Font.ITALIC.
		TestHost.strings("str#7.1=Courier,BOLD+ITALIC,14,Hello World,RIGHT,1,2,3,4,10,20,30,40,50,60,bg.gif,FALSE,5,6\n"
			+ "str#7.2=Dialog,ITALIC,10,Hi,CENTER,7,8\n"
			+ "str#7.3=Dialog,PLAIN,x,Hi,LEFT,1,2,3,4\n"
			+ "str#7.4=\" padded \"\n");
	}

	@Test
	public void aFullTemplateSetsEveryField() {
		GUIObjectParams p = new GUIObjectParams(7, 1);
		assertEquals(new Font("Courier", Font.BOLD + Font.ITALIC, 14), p.getFont());
		assertEquals("Hello World", p.getLabel());
		assertEquals(Label.RIGHT, p.getLabelAlignment());
		assertEquals(new Rectangle(1, 2, 3, 4), p.getRect());
		assertEquals(new Color(10, 20, 30), p.getForegroundColor());
		assertEquals(new Color(40, 50, 60), p.getBackgroundColor());
		assertEquals("bg.gif", p.getBackgroundImage());
		assertFalse(p.getImageTiling());
		assertEquals(5, p.getImageX());
		assertEquals(6, p.getImageY());
	}

	@Test
	public void aShortTemplateKeepsDefaultsFromWhereItEnds() {
		GUIObjectParams p = new GUIObjectParams(7, 2);
		assertEquals(new Font("Dialog", Font.ITALIC, 10), p.getFont());
		assertEquals(Label.CENTER, p.getLabelAlignment());
		// The template ends after x and y, so width and height stay 0 and the later fields keep
		// their defaults: black background, no image, tiling on.
		assertEquals(new Rectangle(7, 8, 0, 0), p.getRect());
		assertEquals(Color.black, p.getBackgroundColor());
		assertNull(p.getBackgroundImage());
		assertTrue(p.getImageTiling());
		// an unreadable number ends the parse there too
		GUIObjectParams bad = new GUIObjectParams(7, 3);
		// The size x cannot be read, so it and every later field keep defaults: size 0, empty
		// label, empty rectangle.
		assertEquals(0, bad.getFont().getSize());
		assertEquals("", bad.getLabel());
		assertEquals(new Rectangle(), bad.getRect());
	}

	@Test
	public void aMissingTemplateReadsItsOwnKey() {
		GUIObjectParams p = new GUIObjectParams(7, 9);
		// With no such key the lookup returns the key itself, which then serves as the font name.
		assertEquals("str#7.9", p.getFont().getName());
		assertEquals("", p.getLabel());
		assertEquals(new Rectangle(), p.getRect());
		assertEquals(Color.black, p.getForegroundColor());
	}

	@Test
	public void stringsAndErrorTexts() {
		assertEquals("That user is no longer logged on.", FCResource.SAErrorToString(302));
		// An unknown error code comes back as its key text.
		assertEquals("str#990.99", FCResource.SAErrorToString(9999));
		assertEquals("OK", FCResource.getString(2));
		// The surrounding quotes are stripped and the spaces inside kept.
		assertEquals(" padded ", FCResource.SAGetIndString(7, 4));
	}
}
