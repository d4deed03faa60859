/*
 * Exercises FCTable through a MsgList in a shown frame, with rows a, b, c carrying server indexes
 * 5, 9 and 2 and a doubleClick override that counts choices. The helpers hand old-style AWT events
 * straight to handleEvent, key() as plain presses or action keys and click() at a row's y plus
 * one. The tests cover selection by call, arrow keys, Enter, Space and mouse; server indexes after
 * clear(); multi-selection with Shift; each list's own scroll bar reaching the last row; and
 * FCImageLoader returning from waits on an image that failed.
 */
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class FCTableTest {
	private MsgList list;
	private int doubleClicks = 0;

	@Before
	public void show() {
		new FCChat();	// its icon slots, empty here
		Frame f = new Frame();
		list = new MsgList(null) {
			protected void doubleClick(Event e, int row, int col) { doubleClicks++; }
		};
		f.add(list);
		f.setSize(200, 200);
		f.setVisible(true);
		// Rows are added only after the frame is shown and the list has graphics.
		TestHost.waitFor("the list shown", () -> list.getGraphics() != null);
		list.NewItem(5, 9200, "a", 0);
		list.NewItem(9, 9201, "b", 0);
		list.NewItem(2, 9200, "c", 0);
	}

	private void key(int key) {
		// Codes of 1000 and up, as Event.UP and DOWN, go as action keys, the others as plain
		// presses; ENTER is 10, so it is a plain press.
		list.handleEvent(new Event(list, 0, key < 1000 ? Event.KEY_PRESS : Event.KEY_ACTION, 0, 0, key, 0));
	}

	private void click(int row, int modifiers) {
		// One pixel below a row's top y lands inside that row.
		Event e = new Event(list, 0, Event.MOUSE_DOWN, 20, list.getRowY(row) + 1, 0, modifiers);
		e.clickCount = 1;
		list.handleEvent(e);
	}

	@Test
	public void aSelectedRowGivesItsServerIndex() {
		list.selectRow(1);
		assertEquals(1, list.getRowSelected());
		assertEquals(9, list.ItemIndexToServerIndex(list.getRowSelected()));
		list.selectRow(3);
		// Row 3 does not exist, so the selection stays on row 1.
		assertEquals(1, list.getRowSelected());
		list.selectRow(2);
		assertTrue(list.isSelected(2) && !list.isSelected(1));
		// A missing row's text is empty.
		assertEquals("", list.getTextItem(3));
	}

	@Test
	public void arrowsMoveTheSelectionWithinTheRowsAndEnterOrSpaceChoose() {
		key(Event.DOWN);
		// With nothing selected, the first DOWN selects row 0.
		assertEquals(0, list.getRowSelected());
		key(Event.DOWN);
		key(Event.DOWN);
		key(Event.DOWN);
		// DOWN stops at the last row, 2, and UP at row 0.
		assertEquals(2, list.getRowSelected());
		key(Event.UP);
		assertEquals(1, list.getRowSelected());
		key(Event.UP);
		key(Event.UP);
		assertEquals(0, list.getRowSelected());
		key(Event.ENTER);
		key(' ');
		key('x');
		// Enter and Space each choose as a double click does, and x does not, so the count is 2.
		assertEquals(2, doubleClicks);
	}

	@Test
	public void aClickSelectsTheRowUnderItAndADoubleClickChooses() {
		Event e = new Event(list, 0, Event.MOUSE_DOWN, 20, list.getRowY(2) + 1, 0, 0);
		e.clickCount = 1;
		list.handleEvent(e);
		assertEquals(2, list.getRowSelected());
		assertEquals(0, doubleClicks);
		e.clickCount = 2;
		list.handleEvent(e);
		assertEquals(2, list.getRowSelected());
		assertEquals(1, doubleClicks);
		e.y = list.getRowY(5);	// below the last row: the click clears the selection, and selects nothing
		e.clickCount = 1;
		list.handleEvent(e);
		assertEquals(-1, list.getRowSelected());
	}

	@Test
	public void aNewListingAfterClearKeepsServerIndexesRight() {
		list.selectRow(2);
		list.clear();
		assertEquals(-1, list.getRowSelected());
		assertEquals(0, list.getRowCount());
		// After clear() rows restart at 0 and the index array is rebuilt by NewItem, so row 1
		// gives 3 and not the old 9.
		assertEquals(0, list.NewItem(7, 9200, "x", 0));
		assertEquals(1, list.NewItem(3, 9200, "y", 0));
		list.selectRow(1);
		assertEquals(3, list.ItemIndexToServerIndex(list.getRowSelected()));
		assertEquals("y", list.getTextItem(1));
	}

	@Test
	public void inMultiModeAClickReplacesAShiftClickAddsAndClearForgetsAll() {
		list.setMulti(true);
		list.selectRow(0);
		assertEquals(0, list.getRowSelected());
		assertEquals(1, list.countSelected());
		click(2, 0);
		assertTrue(list.isSelected(2) && !list.isSelected(0));
		// A Shift click adds row 1 rather than replacing row 2.
		click(1, Event.SHIFT_MASK);
		assertEquals(2, list.countSelected());
		assertTrue(list.isSelected(1) && list.isSelected(2));
		list.deselectRow(2);
		assertTrue(list.isSelected(1) && !list.isSelected(2));
		click(2, Event.SHIFT_MASK);
		list.clear();
		list.NewItem(5, 9200, "a", 0);
		list.NewItem(9, 9201, "b", 0);
		list.NewItem(2, 9200, "c", 0);
		// The rows added after clear() start unselected, although rows 1 and 2 were selected
		// before it.
		assertEquals(0, list.countSelected());
		assertTrue(!list.isSelected(1) && !list.isSelected(2));
	}

	@Test
	public void eachListHasItsOwnBarsAndTheyReachTheLastRow() throws Exception {
		for (int i = 0; i < 60; i++)
			list.NewItem(i, 9200, "row " + i, 0);
		// A second list is made before painting, and the bar must still belong to the first.
		new MsgList(null);	// a second list, as in a second directory window
		EventQueue.invokeAndWait(() -> list.paint(list.getGraphics()));
		FCScrollbar bar = list.getVAdjustable();
		assertSame(list, bar.getParent());
		assertTrue(bar.isVisible());
		// A value past the end is clamped to the document height less the viewport, so the last
		// row can be scrolled into view.
		bar.setValue(list.documentHeight());
		assertEquals(list.documentHeight() - list.getViewportSize().height, bar.getValue());
	}

	@Test
	public void anIconThatFailedEndsEveryWaitForIt() throws Exception {
		final Image broken = Toolkit.getDefaultToolkit().getImage("no such icon.gif");
		final FCImageLoader loader = new FCImageLoader(list);
		// Both waits for the same failed image must return; the daemon thread and the 10-second
		// join keep a hang from stalling the run.
		Thread t = new Thread(() -> { loader.waitForImage(broken); loader.waitForImage(broken); });
		t.setDaemon(true);
		t.start();
		t.join(10000);
		assertTrue(!t.isAlive());
	}
}
