package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import harness.Midlets;
import multime.FakeDisplay;

/** The pop-up menu's key rules on a MenuCanvas: open, move with wrap, submenus, close, pick. */
public class MenuNodeTest {
	/** An FtpMid whose screen is one menu (root a/b/c, submenu x/y in slot 1); picks are recorded. */
	public static class Probe extends FtpMid {
		static MenuCanvas canvas;
		static MenuNode root, sub;
		static String picks = "";

		public void startApp() {
			canvas = new MenuCanvas(this);
			root = new MenuNode(new String[] {"a", "b", "c"}, canvas, this);
			sub = new MenuNode(new String[] {"x", "y"}, canvas, this);
			root.addChild(sub, 1);
			canvas.rootItem = root;
			FakeDisplay.getDisplay(this).setCurrent(canvas);
		}

		public void commandActionMenu(int itemIndex, int menuId) {
			// "!" would mark a pick delivered while the menu is still open.
			picks += itemIndex + "@" + menuId + (root.isOpen() ? "!" : "") + " ";
		}
	}

	static void keys(int... codes) throws Exception {
		Midlets.onUi(() -> {
			for (int c : codes) {
				Probe.canvas.keyPressed(c);
			}
		});
	}

	@Test
	public void keysOpenMoveAndPick() throws Exception {
		Midlets.start(Probe.class.getName());
		Midlets.waitFor(() -> Probe.canvas != null && Midlets.current() == Probe.canvas, 20000);
		int select = PhoneDetector.softKeyLeft, cancel = PhoneDetector.softKeyRight;
		int left = Probe.canvas.getKeyCode(Canvas.LEFT);
		assertEquals(0, Probe.root.id);
		assertEquals(1, Probe.sub.id);

		keys(select);
		assertTrue(Probe.root.isOpen());
		// UP from the first row wraps to the last; the pick closes the menu before the callback.
		keys(Canvas.KEY_NUM2, select);
		assertFalse(Probe.root.isOpen());
		assertEquals("2@0 ", Probe.picks);

		// A slot with a submenu opens it (FIRE) instead of picking; LEFT closes one level only.
		keys(select, Canvas.KEY_NUM8, Canvas.KEY_NUM5, left);
		assertTrue(Probe.root.isOpen());
		keys(Canvas.KEY_NUM5);
		// Painted at the bottom-left, the open chain shows the highlight colour at the left edge.
		Image img = Image.createImage(Probe.canvas.getWidth(), Probe.canvas.getHeight());
		Midlets.onUi(() -> Probe.canvas.paint(img.getGraphics()));
		int[] column = new int[img.getHeight()];
		img.getRGB(column, 0, 1, 3, 0, 1, img.getHeight());
		boolean highlighted = false;
		for (int c : column) {
			highlighted |= (c & 0xFFFFFF) == 0xB3ECD2;
		}
		assertTrue(highlighted);
		// A held key moves too: y, then x and y again (wrapping).
		Midlets.onUi(() -> Probe.canvas.keyRepeated(Canvas.KEY_NUM8));
		keys(Canvas.KEY_NUM8, Canvas.KEY_NUM8, select);
		assertFalse(Probe.root.isOpen());
		assertEquals("2@0 1@1 ", Probe.picks);

		// The right soft key closes the whole menu without a pick.
		keys(select, Canvas.KEY_NUM8, Canvas.KEY_NUM5, cancel);
		assertFalse(Probe.root.isOpen());
		assertEquals("2@0 1@1 ", Probe.picks);
	}
}
