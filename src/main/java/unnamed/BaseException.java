/*
 * Unchecked exception with an optional message; both static hooks repeat the initializer's
 * class-loaded notification.
 */
package unnamed;

import multime.MultiME;

public class BaseException extends RuntimeException {

	static {
		MultiME.classLoaded("");
	}

	public BaseException() {
	}

	public BaseException(String var_error_message) {
		super(var_error_message);
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
