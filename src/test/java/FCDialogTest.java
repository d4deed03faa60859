/*
 * Checks the dialog classes with empty string resources loaded: an error dialog's single OK
 * button, buttons spread evenly over a resized dialog, labelled edit fields lined up after the
 * widest label, an ownerless FCFrame handling its own window events, and a clicked button being
 * reported once.
 */
import java.awt.Rectangle;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FCDialogTest {
	@BeforeClass
	public static void strings() throws Exception {
		TestHost.strings("");
	}

	@Test
	public void anErrorDialogsButtonIsCentredAboveTheBottomOnceShown() {
		FCErrorDialog d = new FCErrorDialog(302);
		Rectangle b = d.ButtonGet(0).getBounds();
		assertEquals("OK", d.ButtonGet(0).getLabel());
		assertTrue(b.width > 0 && b.height > 0);
		// Centred in the 300-wide dialog and two button heights plus 24 above its 180 bottom; a 60
		// by 20 button sits at x 120, y 116.
		assertEquals((300 - b.width) / 2, b.x);
		assertEquals(180 - 2 * b.height - 24, b.y);
		d.dispose();
	}

	@Test
	public void buttonsSpreadEvenlyAndFieldsLineUpAfterTheWidestLabel() {
		FCDialog d = new FCDialog();
		d.show();
		d.ButtonSetNum(3);
		d.ButtonSetLabel(0, "A");
		d.ButtonSetLabel(1, "Longer one");
		d.ButtonSetLabel(2, "B");
		d.EditSetNum(2);
		d.EditSetLabel(0, "Name");
		d.EditSetLabel(1, "A much longer label");
		d.EditSetWidth(1, 12);
		d.resize(420, 240);
		int w = d.ButtonGet(1).getWidth();
		// Four equal gaps around three buttons, the check taking every button to have button 1's
		// width; w 80 gives space 45 and x 45, 170, 295.
		int space = (420 - 3 * w) / 4;
		for (int i = 0; i < 3; i++)
			assertEquals(space * (i + 1) + w * i, d.ButtonGet(i).getX());
		// labels and fields were added in turn after the buttons
		Rectangle label = d.getComponent(3).getBounds(), field = d.getComponent(4).getBounds();
		Rectangle label2 = d.getComponent(5).getBounds(), field2 = d.getComponent(6).getBounds();
		// The first label starts at 10,64 with the second label's width, so both labels take the
		// widest width; rows are 30 apart and each field starts right after that width.
		assertEquals(new Rectangle(10, 64, label2.width, label.height), label);
		assertEquals(94, label2.y);
		assertEquals(10 + label2.width, field.x);
		assertEquals(new java.awt.Point(field.x, 94), field2.getLocation());
		// EditSetWidth widened field 1 beyond field 0.
		assertTrue(field2.width > field.width);
		d.dispose();
	}

	@Test
	public void aFrameWithoutAnOwnerTakesItsEvents() {
		FCFrame f = new FCFrame();
		f.handleEvent(new java.awt.Event(f, java.awt.Event.WINDOW_MOVED, null));
		// With no owner, DoWindowClose returns true itself.
		assertTrue(f.DoWindowClose(new java.awt.Event(f, java.awt.Event.WINDOW_DESTROY, null)));
	}

	@Test
	public void aClickIsReportedOnceWithItsButton() {
		FCDialog d = new FCDialog();
		d.ButtonSetNum(2);
		d.ButtonGet(1).handleEvent(new java.awt.Event(d.ButtonGet(1), java.awt.Event.ACTION_EVENT, null));
		assertTrue(d.isClicked());
		assertEquals(1, d.buttonClicked());
		// buttonClicked clears the flag, so the next isClicked is false until another click.
		assertTrue(!d.isClicked());
		d.dispose();
	}
}
