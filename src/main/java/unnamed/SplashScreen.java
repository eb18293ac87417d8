package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import jimm.Jimm;
import multime.MultiME;

/**
 * The start-up screen: a title, the message of the current step and a progress bar (0-100). The
 * statics act on the last screen created; it is active while it is the screen shown.
 */
public final class SplashScreen extends Canvas {

	private static SplashScreen current;

	private final String title;

	private String message = "";

	private int progress;

	/** Only -1 is ever given; what a state means is not visible in the callers. */
	private int state;

	static {
		MultiME.classLoaded("SplashScreen");
	}

	public SplashScreen(String title) {
		this.title = title;
		// The newest screen becomes the target of every static setter, and earlier screens stop
		// being updated.
		current = this;
	}

	/**
	 * Every static except isActive needs a screen created first; with none, current is null and
	 * they throw NullPointerException.
	 */
	public static void setProgress(int percent) {
		current.progress = percent;
		current.repaint();
	}

	public static void setState(int state) {
		current.state = state;
	}

	public static void setMessage(String message) {
		current.message = message;
		current.repaint();
	}

	public static boolean isActive() {
		return current != null && current.isShown();
	}

	public static void show() {
		Jimm.display.setCurrent(current);
	}

	public void paint(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		g.setColor(0xffffff);
		g.fillRect(0, 0, width, height);
		g.setColor(0x000000);
		g.drawString(title, width / 2, height / 3, Graphics.HCENTER | Graphics.TOP);
		g.drawString(message, width / 2, height / 2, Graphics.HCENTER | Graphics.TOP);
		// drawRect spans width - 20 columns, from 10 to width - 11, which is the same span a full
		// bar fills.
		g.drawRect(10, height - 20, width - 21, 8);
		// The fill scales linearly. At a width of 200 and 50 percent it is 180 * 50 / 100 = 90
		// pixels.
		g.fillRect(10, height - 20, (width - 20) * progress / 100, 8);
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("SplashScreen");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
