package unnamed;

import multime.MultiME;

/**
 * The registry of chat protocols. The tree implements no protocol, so none is registered.
 */
public final class ProtocolRegistry {

	static {
		MultiME.classLoaded("ProtocolRegistry");
	}

	/**
	 * Repeats the class initializer's call; keep the name the same in both places.
	 */
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("ProtocolRegistry");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
