package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import multime.MultiME;

/**
 * The count of bytes sent and received, kept as a long in record 1 of the record store "traffic".
 * No protocol in the tree moves any bytes, so the count only carries over from run to run.
 */
public final class TrafficCounter {

	private static long bytes;

	static {
		MultiME.classLoaded("TrafficCounter");
	}

	/**
	 * Loads the count kept by the last save; 0 when none was saved.
	 */
	public TrafficCounter() {
		// Reset first, so a missing store or record leaves 0 rather than the value of an earlier
		// instance in the static.
		bytes = 0;
		try {
			RecordStore store = MultiME.openRecordStore("traffic", false, "TrafficCounter");
			// Record ids start at 1, so the first record added holds the count.
			bytes = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readLong();
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public static void save() throws IOException, RecordStoreException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Eight big-endian bytes, which is what readLong reads back.
		new DataOutputStream(buffer).writeLong(bytes);
		byte[] record = buffer.toByteArray();
		RecordStore store = MultiME.openRecordStore("traffic", true, "TrafficCounter");
		// Updates record 1 when the store has any record; otherwise adds the first record, which
		// gets id 1.
		if (store.getNumRecords() > 0) {
			store.setRecord(1, record, 0, record.length);
		} else {
			store.addRecord(record, 0, record.length);
		}
		store.closeRecordStore();
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("TrafficCounter");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
