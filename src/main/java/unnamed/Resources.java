package unnamed;

import javax.microedition.lcdui.Font;

import multime.MultiME;

/**
 * What Globals.loadResources takes for the Browser, held until the MIDlet is destroyed.
 */
public class Resources {
    /** The font the page is drawn in. */
    public static Font font;

    static {
        MultiME.classLoaded("Resources");
    }

    /** Drops what loadResources took. */
    public static void release() {
        // After this call font is null, so nothing may draw with it until it is set again.
        font = null;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("Resources");
    }

    public static void staticSuperCleaningRoutine() {}
}
