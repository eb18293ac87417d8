package jimm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

import harness.Midlets;
import unnamed.Storage;

public class JimmTest {

	/**
	 * Starts Jimm and waits for the list titled title. Between runs in one JVM the statics are
	 * cleaned first, as the suite runtime did, so that every start is a first start.
	 */
	private static Jimm start(String title) throws Exception {
		Jimm.staticSuperCleaningRoutine();
		Midlets.start("jimm.Jimm");
		showing(title);
		return Jimm.instance;
	}

	/**
	 * Jimm.display first: the host's Display.getDisplay is not synchronized, and asking it before
	 * the MIDlet has made its display makes a second one that the MIDlet never uses.
	 */
	private static void showing(String title) throws Exception {
		Midlets.waitFor(() -> Jimm.display != null && Midlets.current() instanceof List && title.equals(Midlets.current().getTitle()), 20000);
	}

	@After
	public void exit() throws Exception {
		// Only a Jimm still running is destroyed, so a test that already destroyed it does not
		// destroy it twice.
		if (MIDletBridge.getCurrentMIDlet() instanceof Jimm) {
			((Jimm) MIDletBridge.getCurrentMIDlet()).destroyApp(true);
		}
	}

	@Test
	public void startShowsMainMenuThenOption138ConnectsWithProfileOfOption91AndShowsContactList() throws Exception {
		// With the settings store empty, the first start shows the main menu, whose title is
		// empty.
		Jimm first = start("");
		assertNotNull(Jimm.icons);
		assertNotNull(Jimm.xstatusIcons);
		RecordStore settings = RecordStore.openRecordStore("settings", true);
		// Option 138 set to 1 makes the start connect; option 91 picks profile 2.
		int[][] options = { { 138, 1 }, { 91, 2 } };
		for (int[] option : options) {
			ByteArrayOutputStream record = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(record);
			out.writeInt(option[0]);
			out.writeInt(option[1]);
			settings.addRecord(record.toByteArray(), 0, record.size());
		}
		settings.closeRecordStore();
		// Destroyed so that the next start reads the new records.
		first.destroyApp(true);

		start("Contacts");
		assertTrue(Storage.isConnected());
		assertEquals(2, Storage.selectedProfile);
		// Moves away from the list, so showMainScreen has to bring it back.
		Midlets.onUi(() -> Jimm.display.setCurrent(new Form("other")));
		Midlets.waitFor(() -> Midlets.current() instanceof Form, 20000);
		Midlets.onUi(Jimm::showMainScreen);
		showing("Contacts");
		// Once disconnected, the main screen is the menu again.
		Storage.disconnect();
		Midlets.onUi(Jimm::showMainScreen);
		showing("");
	}

	@Test
	public void exitDisconnectsAndSavesTrafficCounter() throws Exception {
		Jimm jimm = start("");
		Storage.connect();
		try {
			// Deleting first shows that destroyApp creates the store: opening it below without
			// create throws if it did not.
			RecordStore.deleteRecordStore("traffic");
		} catch (RecordStoreNotFoundException e) {
		}
		jimm.destroyApp(true);
		assertFalse(Storage.isConnected());
		RecordStore.openRecordStore("traffic", false).closeRecordStore();
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Jimm);
	}
}
