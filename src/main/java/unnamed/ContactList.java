package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import jimm.Jimm;
import multime.MultiME;

/**
 * The contact list screen. The contacts are kept in the record store "contacts", one name (UTF)
 * per record; no protocol in the tree adds any.
 */
public final class ContactList {

	/**
	 * Static, so refresh and show use the list of the last ContactList built. One must be
	 * constructed before either is called.
	 */
	private static List list;

	static {
		MultiME.classLoaded("ContactList");
	}

	public ContactList() {
		list = new List("Contacts", Choice.IMPLICIT);
	}

	/**
	 * Reloads the contacts from the record store.
	 */
	public static void refresh() {
		// Emptied first, so a missing store or an unreadable record leaves the list empty or
		// partly filled. The error is swallowed.
		list.deleteAll();
		try {
			RecordStore store = MultiME.openRecordStore("contacts", false, "ContactList");
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			while (records.hasNextElement()) {
				// Each record must begin with a writeUTF string. Any bytes after it are ignored.
				list.append(new DataInputStream(new ByteArrayInputStream(records.nextRecord())).readUTF(), null);
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public static void show() {
		Jimm.display.setCurrent(list);
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("ContactList");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
