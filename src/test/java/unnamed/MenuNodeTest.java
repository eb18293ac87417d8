package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import harness.Midlets;
import multime.FakeDisplay;

/** The pop-up menu's key rules that FtpMid's own menus do not reach: wrap, pick order, cancel. */
public class MenuNodeTest {
	/** An FtpMid whose screen is one menu (a/b/c); picks are recorded. */
	public static class Probe extends FtpMid {
		static MenuCanvas canvas;
		static MenuNode root;
		/**
		 * Static because the host builds Probe from its class name; the test reaches the running
		 * instance only through these fields.
		 */
		static String picks = "";

		public void startApp() {
			canvas = new MenuCanvas(this);
			root = new MenuNode(new String[] {"a", "b", "c"}, canvas, this);
			canvas.rootItem = root;
			FakeDisplay.getDisplay(this).setCurrent(canvas);
		}

		public void commandActionMenu(int itemIndex, int menuId) {
			// "!" would mark a pick delivered while the menu is still open.
			picks += itemIndex + "@" + menuId + (root.isOpen() ? "!" : "") + " ";
		}
	}

	static void keys(int... codes) throws Exception {
		// Keys go in on the UI thread, as real key events do.
		Midlets.onUi(() -> {
			for (int c : codes) {
				Probe.canvas.keyPressed(c);
			}
		});
	}

	@Test
	public void upWrapsThePickClosesFirstAndCancelPicksNothing() throws Exception {
		Midlets.start(Probe.class.getName());
		// No key is sent until the menu canvas is the current screen.
		Midlets.waitFor(() -> Probe.canvas != null && Midlets.current() == Probe.canvas, 20000);
		int select = PhoneDetector.softKeyLeft, cancel = PhoneDetector.softKeyRight;
		// UP from the first row wraps to the last; the pick closes the menu before the callback.
		keys(select, Canvas.KEY_NUM2, select);
		assertFalse(Probe.root.isOpen());
		assertEquals("2@0 ", Probe.picks);
		// The right soft key closes the menu without a pick.
		keys(select, Canvas.KEY_NUM8);
		assertTrue(Probe.root.isOpen());
		keys(cancel);
		assertFalse(Probe.root.isOpen());
		// Unchanged, so the cancel delivered no pick.
		assertEquals("2@0 ", Probe.picks);
	}
}
