package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import multime.MultiME;

/**
 * State shared by the Browser MIDlet and its canvas, and the start-up steps Browser.startApp runs
 * in order: prepare, loadStore, loadResources, initScreen, then setupCanvas once the canvas exists.
 */
public class Globals {
    public static BrowserCanvas canvas;
    /** True until the first startApp begins setup; must start true, or setup never runs. */
    public static boolean firstStart = true;
    /** Whether the descriptor names an "applet" property. */
    public static boolean isApplet;
    public static boolean serviceRepaintsOnStart;
    /** Run the canvas on the thread of startApp instead of the display's event thread. */
    public static boolean runInline;
    /** The records (byte[]) read from the record store by loadStore. */
    public static Vector store;

    static {
        MultiME.classLoaded("Globals");
    }

    /**
     * Must run before loadStore, which only appends to store and would fail on the initial null.
     * Calling it again drops every record already read.
     */
    public static void prepare() {
        store = new Vector();
    }

    /** Reads every record of the record store name; a store that does not exist yet gives none. */
    public static void loadStore(String name) {
        RecordStore rs = null;
        try {
            rs = MultiME.openRecordStore(name, false, "Globals");
            RecordEnumeration records = rs.enumerateRecords(null, null, false);
            while (records.hasNextElement()) {
                store.addElement(records.nextRecord());
            }
            records.destroy();
        } catch (RecordStoreException e) {
            // No store (first run) or an unreadable one: the browser starts with what was read.
        } finally {
            // rs stays null when opening failed. A failure to close is ignored because the records
            // are already in store.
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (RecordStoreException e) {
                }
            }
        }
    }

    public static void loadResources() {
        Resources.font = Font.getDefaultFont();
    }

    public static void initScreen() {
        // Nothing of the screen is set up before the canvas exists.
    }

    /**
     * canvas must be assigned before this call because it is null until then.
     */
    public static void setupCanvas() {
        canvas.setFullScreenMode(true);
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("Globals");
    }

    public static void staticSuperCleaningRoutine() {}
}
