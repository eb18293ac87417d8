package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * What a screen is painted on: the canvas itself (MenuCanvas) or a container that passes its
 * canvas on (TabbedPanel).
 */
public interface DisplayHost {
	/**
	 * The canvas to paint on; a container returns the one it passes on.
	 */
	public Canvas getCanvas();
}
