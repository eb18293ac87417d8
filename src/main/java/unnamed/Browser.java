/*
 * Runs the MIDlet lifecycle around shared Globals state. startApp gets the display, restores the
 * shared canvas after an alert, and returns early on resume from pause or on any later start. Only
 * the first start runs the ordered setup that builds BrowserCanvas and then runs it inline or
 * queues it. destroyApp unlinks and clears the shared canvas and releases resources.
 */
package unnamed;

import javax.microedition.lcdui.Alert;

import multime.FakeDisplay;
import multime.FakeMIDlet;
import multime.MultiME;

public class Browser extends FakeMIDlet {
    public FakeDisplay display;
    public boolean paused;
    public boolean fromAlert;

    static {
        MultiME.classLoaded("Browser");
    }

    @Override
    public void destroyApp(boolean unconditional) {
        // Owner and secondaryRef are cleared before the shared reference is dropped, unlinking the
        // canvas from this MIDlet.
        if (Globals.canvas != null) {
            Globals.canvas.owner = null;
            Globals.canvas.secondaryRef = null;
            Globals.canvas = null;
        }
        display.setCurrent(null);
        Resources.release();
    }

    @Override
    public void pauseApp() {
        paused = true;
    }

    @Override
    public void startApp() {
        display = FakeDisplay.getDisplay(this);
        // Bring the canvas back after an alert or an explicit request
        if ((Globals.canvas != null) && (fromAlert || (display.getCurrent() instanceof Alert))) {
            Globals.canvas.display = display;
            fromAlert = false;
            Globals.canvas.repaint();
            display.setCurrent(Globals.canvas);
        }
        // A resume after pauseApp stops here, so the setup below is not repeated; the canvas
        // restore above still runs.
        if (paused) {
            paused = false;
            return;
        }
        // Initialization only happens on the first start
        if (!Globals.firstStart) {
            return;
        }
        Globals.firstStart = false;
        // Any value for the "applet" property, even an empty one, sets this true.
        Globals.isApplet = getAppProperty("applet") != null;
        Globals.prepare();
        Globals.loadStore("fs");
        BrowserCanvas.setMidlet(this);
        Globals.loadResources();
        Globals.initScreen();
        Globals.canvas = new BrowserCanvas(this);
        Globals.setupCanvas();
        Globals.canvas.repaint();
        if (Globals.serviceRepaintsOnStart) {
            Globals.canvas.serviceRepaints();
        }
        fromAlert = false;
        if (Globals.runInline) {
            // Calling run() rather than start() runs the canvas on the current thread, so startApp
            // blocks until it returns.
            new Thread(Globals.canvas).run();
            return;
        }
        // callSerially queues the canvas's run on the display's event thread instead.
        this.display.callSerially(Globals.canvas);
    }

    /**
     * Sends the same class-loaded notification as the static initializer, when called.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("Browser");
    }

    public static void staticSuperCleaningRoutine() {}
}
