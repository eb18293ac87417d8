package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import multime.MultiME;

/**
 * Holds an image loaded from a resource; a missing resource fails the start. What the flag
 * selects is not visible in the callers (true for /icons.png, false for /xstatus.png), so it is
 * not used.
 */
public final class ImageHolder {

	private final Image image;

	static {
		MultiME.classLoaded("ImageHolder");
	}

	public ImageHolder(String resource, boolean flag) {
		try {
			image = MultiME.createImage(resource, "ImageHolder");
		} catch (IOException e) {
			// Becomes an unchecked exception that carries only the resource name, so callers need
			// no throws clause. One missing image stops construction.
			throw new RuntimeException(resource);
		}
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("ImageHolder");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
