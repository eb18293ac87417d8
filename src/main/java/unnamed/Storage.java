package unnamed;

import multime.MultiME;

/**
 * The connection of the selected profile. No protocol in the tree reaches a server, so
 * connecting only keeps the connected state and shows the contact list.
 */
public final class Storage {

	/** The profile to connect with (option 91 of Settings). */
	public static int selectedProfile;

	private static boolean connected;

	static {
		MultiME.classLoaded("Storage");
	}

	public static void connect() {
		// The flag is set before the list is shown, so anything checked while showing already sees
		// connected.
		connected = true;
		ContactList.show();
	}

	public static void disconnect() {
		// Only clears the flag; the screen shown stays as it is.
		connected = false;
	}

	public static boolean isConnected() {
		return connected;
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("Storage");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
