/*
 * Exercises the encrypt and gzip menu jobs in a temporary folder tree under file.root, reusing
 * FtpMidTest's static helpers and its shared MIDlet field. Each test starts in 0:/docs with a.txt
 * (5 bytes) and b.txt (70000 zero bytes), runs the job on marked files, waits for the new names in
 * panel 0 and checks the bytes on disk. The reverse job runs only after the plain files are
 * deleted and the folder relisted, so its output can only come from the packed files.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.FtpMidTest.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import harness.Midlets;

/**
 * "Шифровать" (menu id 4) and "Архивация" (id 8) of FtpMid on marked files of the local
 * panel, driven as FtpMidTest drives it; results checked on disk.
 */
public class FtpMidCryptTest {
	/**
	 * Menu ids passed as menu's second argument: position 0 of each runs the encrypting or packing
	 * job, position 1 the reverse.
	 */
	static final int CRYPT = 4, ARCHIVE = 8;
	File root;

	@Before
	public void folders() throws Exception {
		root = Files.createTempDirectory("roots").toFile();
		new File(root, "0:/docs/inner").mkdirs();
		Files.write(file("a.txt").toPath(), "hello".getBytes());
		Files.write(file("b.txt").toPath(), new byte[70000]);
		System.setProperty("file.root", root.getPath());
		start();
		open(0, "0:/", "/0:/");
		open(0, "docs/", "/0:/docs/");
	}

	@After
	public void end() throws Exception {
		// Only a MIDlet that is still current is disposed, so a test that reached exit() leaves
		// nothing to end here.
		if (mid != null && MIDletBridge.getCurrentMIDlet() == mid) {
			mid.dispose();
		}
	}

	File file(String name) {
		return new File(root, "0:/docs/" + name);
	}

	byte[] bytes(String name) throws Exception {
		return Files.readAllBytes(file(name).toPath());
	}

	/** Answers the password form: one field to decrypt, the password and its confirmation to encrypt. */
	static void password(String title, String... pw) throws Exception {
		// The form is filled only once the thread waiting for the answer is parked, so OK is never
		// handled before anything listens for it.
		Midlets.waitFor(() -> Midlets.current() instanceof Form && title.equals(((Form) Midlets.current()).getTitle())
				&& field(mid, "waitThread") != null && ((Thread) field(mid, "waitThread")).getState() == Thread.State.WAITING, 20000);
		Form form = (Form) Midlets.current();
		assertEquals(pw.length, form.size());
		for (int i = 0; i < pw.length; i++) {
			((TextField) form.get(i)).setString(pw[i]);
		}
		answer(title, null, "OK");
	}

	void mark(String name) throws Exception {
		focus(0, name);
		keys(Canvas.KEY_NUM5);
	}

	/** Deletes a.txt and b.txt, lists the folder again and marks every file left. */
	void deletePlainFilesAndMarkTheRest() throws Exception {
		file("a.txt").delete();
		file("b.txt").delete();
		// Position 4 of the file menu relists the folder. Waiting until a.txt is gone makes sure
		// the marking that follows sees the fresh list.
		menu(4, FILE);
		Midlets.waitFor(() -> !names(0).contains("a.txt"), 20000);
		idle();
		menu(4, SELECTION);
	}

	@Test
	public void encryptThenDecryptSeveralFiles() throws Exception {
		mark("a.txt");
		menu(0, CRYPT);
		password("Зашифровать", "secret1", "secret2");
		assertEquals("Разные пароли..", error());
		idle();
		menu(0, CRYPT);
		password("Зашифровать", "abc", "abc");
		assertTrue(error().startsWith("Длина пароля должна быть не мение 6"));
		idle();
		// Marks every file, so the successful run below encrypts a.txt and b.txt together.
		menu(4, SELECTION);
		menu(0, CRYPT);
		password("Зашифровать", "secret1", "secret1");
		Midlets.waitFor(() -> names(0).containsAll(List.of("a.txt.mcrp", "b.txt.mcrp")), 20000);
		idle();
		// Each sealed file is 16 random bytes, then the 7-byte password, then the data: 28 bytes
		// for "hello" and 70023 for b.txt.
		assertEquals(16 + 7 + 5, bytes("a.txt.mcrp").length);
		assertEquals(16 + 7 + 70000, bytes("b.txt.mcrp").length);
		// names() skips entry 0, so a name's index plus one is its position in entries.
		assertTrue(panel(0).entries[names(0).indexOf("a.txt.mcrp") + 1].hasFlag((byte) 3));
		// A wrong password leaves the plain file beside it as it was.
		mark("a.txt.mcrp");
		menu(1, CRYPT);
		password("Разшифровать", "secret2");
		assertTrue(error().startsWith("Невозможно расшифровать файл"));
		idle();
		assertEquals("hello", new String(bytes("a.txt")));

		deletePlainFilesAndMarkTheRest();
		menu(1, CRYPT);
		password("Разшифровать", "secret1");
		Midlets.waitFor(() -> names(0).containsAll(List.of("a.txt", "b.txt")), 20000);
		idle();
		assertEquals("hello", new String(bytes("a.txt")));
		assertArrayEquals(new byte[70000], bytes("b.txt"));
		exit();
	}

	@Test
	public void gzipThenGunzipSeveralFilesAndFoldersRefused() throws Exception {
		mark("a.txt");
		mark("b.txt");
		menu(0, ARCHIVE);
		Midlets.waitFor(() -> names(0).containsAll(List.of("a.txt.gz", "b.txt.gz")), 20000);
		idle();
		// Flag 4 is set on the .gz entry, as flag 3 is on the .mcrp one.
		assertTrue(panel(0).entries[names(0).indexOf("a.txt.gz") + 1].hasFlag((byte) 4));
		for (String name : List.of("a.txt", "b.txt")) {
			try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(file(name + ".gz")))) {
				assertArrayEquals(bytes(name), in.readAllBytes());
			}
		}
		byte[] a = bytes("a.txt"), b = bytes("b.txt");
		deletePlainFilesAndMarkTheRest();
		menu(1, ARCHIVE);
		Midlets.waitFor(() -> names(0).containsAll(List.of("a.txt", "b.txt")), 20000);
		idle();
		assertArrayEquals(a, bytes("a.txt"));
		assertArrayEquals(b, bytes("b.txt"));

		// A folder, focused with nothing marked, is refused by both menus.
		menu(5, SELECTION);
		focus(0, "inner/");
		menu(0, ARCHIVE);
		assertEquals("Невозможно архивировать каталог", error());
		idle();
		menu(0, CRYPT);
		assertEquals("Операция не может быть выполнена на папке", error());
		idle();
		exit();
	}
}
