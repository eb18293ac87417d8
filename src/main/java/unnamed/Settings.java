package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import multime.MultiME;

/**
 * The numbered options, kept in the record store "settings": one record per option, holding its
 * number and its value as two ints. An option not kept there is 0 (false).
 */
public final class Settings {

	private static Hashtable values = new Hashtable();

	static {
		MultiME.classLoaded("Settings");
	}

	/**
	 * Loads the options from the record store.
	 */
	public Settings() {
		// Each construction replaces the whole table, so an option no longer in the store reads 0
		// again.
		values = new Hashtable();
		try {
			// Not created when missing: opening then throws, the catch below swallows it, and
			// every option reads 0.
			RecordStore store = MultiME.openRecordStore("settings", false, "Settings");
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			while (records.hasNextElement()) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(records.nextRecord()));
				// The first int is the option number and the second its value. For a duplicate
				// number, the last record enumerated wins.
				values.put(new Integer(in.readInt()), new Integer(in.readInt()));
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public static boolean getBoolean(int id) {
		return getValue(id) != 0;
	}

	public static int getValue(int id) {
		Integer value = (Integer) values.get(new Integer(id));
		return value == null ? 0 : value.intValue();
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("Settings");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
