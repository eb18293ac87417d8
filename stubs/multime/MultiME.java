/*
 * Stand-in for the MultiME runtime (package multime). Resources and record stores come from
 * the host; key events go straight to the canvas's own handlers; no command is intercepted.
 */
package multime;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import multime.misc.PublicKeys;

public final class MultiME {
	private MultiME() {
	}

	/** Each class reports its loading; the suite runtime re-ran static setup from here. */
	public static void classLoaded(String name) {
	}

	public static Image createImage(String path, String owner) throws IOException {
		return Image.createImage(path);
	}

	public static InputStream getResourceAsStream(Class c, String path, String owner) {
		return c.getResourceAsStream(path);
	}

	public static RecordStore openRecordStore(String name, boolean create, String owner)
			throws RecordStoreException {
		return RecordStore.openRecordStore(name, create);
	}

	/** True when the runtime consumed the command itself; it consumes none. */
	public static boolean previewCommandAction(CommandListener l, Command c, Displayable d) {
		return false;
	}

	public static void globalKeyPressed(Canvas c, int code) {
		((PublicKeys) c).__keyPressed(code);
	}

	public static void globalKeyRepeated(Canvas c, int code) {
		((PublicKeys) c).__keyRepeated(code);
	}

	public static void globalKeyReleased(Canvas c, int code) {
		((PublicKeys) c).__keyReleased(code);
	}
}
