package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

/**
 * Content pane of a MenuCanvas: the canvas paints it inside the area left by the title and soft
 * key bars and hands it the keys the menu does not take. A null title hides the canvas's title
 * bar.
 */
public abstract class BaseScreen {
	/**
	 * Gives the canvas used for repaint, for its width and for game-action lookup.
	 */
	protected DisplayHost host;
	public String title;

	static {
		MultiME.classLoaded("BaseScreen");
	}

	public BaseScreen(DisplayHost host, String title) {
		this.host = host;
		this.title = title;
	}

	/**
	 * Repaints the whole host canvas, not only this pane.
	 */
	public final void repaint() {
		this.host.getCanvas().repaint();
	}

	public abstract void paintContent(Graphics g);

	/**
	 * Called for each key press the menu does not take. handleKeyRepeat is called for each repeat
	 * of a held key.
	 */
	public abstract void handleKeyPress(int code);

	public abstract void handleKeyRepeat(int code);

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("BaseScreen");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
