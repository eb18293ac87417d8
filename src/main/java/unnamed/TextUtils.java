package unnamed;

import multime.MultiME;

/**
 * Looks text up by its number. No table is kept, so the number is given back as the text.
 */
public final class TextUtils {

	static {
		MultiME.classLoaded("TextUtils");
	}

	public static String getText(int code, int variant) {
		// variant is ignored. For example, getText(42, 1) returns "42".
		return String.valueOf(code);
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("TextUtils");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
