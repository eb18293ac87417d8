package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import multime.FakeDisplay;
import multime.MultiME;

/**
 * The Browser's screen. run() puts it on the display; it returns at once, as it must when the
 * display's event thread runs it (Browser.startApp).
 */
public class BrowserCanvas extends Canvas implements Runnable {
    /**
     * Set by setMidlet. The field is static, so every canvas shares it.
     */
    public static Browser midlet;

    /** The MIDlet that owns this canvas; dropped by Browser.destroyApp. */
    public Object owner;
    /** A second held reference; nothing in the tree sets it. Dropped by Browser.destroyApp. */
    public Object secondaryRef;
    public FakeDisplay display;

    static {
        MultiME.classLoaded("BrowserCanvas");
    }

    public static void setMidlet(Browser m) {
        midlet = m;
    }

    /**
     * Takes the display from m at construction, so m.display must already be set.
     */
    public BrowserCanvas(Browser m) {
        owner = m;
        display = m.display;
    }

    public void run() {
        display.setCurrent(this);
    }

    protected void paint(Graphics g) {
        // An empty page.
        g.setColor(0xFFFFFF);
        // getWidth and getHeight cover the whole canvas, not only the clip.
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(Resources.font);
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("BrowserCanvas");
    }

    public static void staticSuperCleaningRoutine() {}
}
