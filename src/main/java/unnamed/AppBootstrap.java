package unnamed;

import app.Main;

import multime.FakeDisplay;
import multime.MultiME;

/**
 * Prepares what app.Main's AppController needs before its first start.
 */
public class AppBootstrap {
    /** The display of app.Main, on which the controller shows its screen. */
    static FakeDisplay display;

    static {
        MultiME.classLoaded("AppBootstrap");
    }

    /**
     * Must run before AppController.start, which shows its screen on display.
     */
    public static void init() {
        display = FakeDisplay.getDisplay(Main.instance);
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("AppBootstrap");
    }

    public static void staticSuperCleaningRoutine() {}
}
