/*
 * Tests the text editor opened from FtpMid's file list: decoding in four encodings, scrolling,
 * creating, editing, saving, saving under a new name, encrypting, and appearance and editor
 * settings kept across restarts. It shares FtpMidTest's static MIDlet and helpers, reads the
 * editor's private state (editorMenu, textViewer, the explorer's taskManager) by reflection, and
 * sends keys straight to the editor canvas. Each test gets a fresh 0:/docs under file.root and
 * resets kodirowka, so an encoding picked in an earlier test does not carry over.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.FtpMidTest.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import harness.Midlets;

/**
 * The text editor jobs, driven like FtpMidTest (its helpers): menu ids of the main
 * canvas 5 "Текст.Редактор", 7 "Создать", 9 the encodings; of the editor canvas 0 its menu, 2-6
 * "Оформление"'s submenus.
 */
public class FtpMidEditorTest {
	static final int NEW = 5, CREATE = 7, ENCODING = 9, EDIT = 0, BG = 2, FG = 3, FACE = 4, SIZE = 6;
	/**
	 * Position i of the ENCODING menu decodes with CHARSETS[i]: the first test writes f2.txt in
	 * KOI8-R and opens it with position 2.
	 */
	static final String[] CHARSETS = { "windows-1251", "UTF-8", "KOI8-R", "ISO-8859-5" };
	/**
	 * Holds every Cyrillic letter in both cases and a CRLF break, so a wrong mapping for any
	 * letter in any of the four encodings changes the text that is read back.
	 */
	static final String RU = "Съешь же ещё этих мягких французских булок, да выпей чаю.\r\n"
			+ "ЁЖИК В ТУМАНЕ: АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ абвгдежзийклмнопрстуфхцчшщъыьэюя";
	File root;

	@Before
	public void folders() throws Exception {
		root = Files.createTempDirectory("roots").toFile();
		new File(root, "0:/docs").mkdirs();
		System.setProperty("file.root", root.getPath());
		FtpMid.kodirowka = 0; // the last encoding picked, kept in a static: as in a new JVM, "Win"
	}

	@After
	public void end() throws Exception {
		if (mid != null && MIDletBridge.getCurrentMIDlet() == mid) {
			mid.dispose();
		}
	}

	void write(String name, String text, String charset) throws Exception {
		Files.write(new File(root, "0:/docs/" + name).toPath(), text.getBytes(charset));
	}

	String read(String name, String charset) throws Exception {
		return new String(Files.readAllBytes(new File(root, "0:/docs/" + name).toPath()), charset);
	}

	static void startInDocs() throws Exception {
		start();
		open(0, "0:/", "/0:/");
		open(0, "docs/", "/0:/docs/");
	}

	static MenuCanvas editor() throws Exception {
		return (MenuCanvas) field(mid, "editorMenu");
	}

	static String text() throws Exception {
		// String.valueOf turns a null text into "null" instead of throwing; shown() waits for a
		// non-null text before callers read it.
		return String.valueOf(field(field(mid, "textViewer"), "text"));
	}

	/** Waits until the editor shows a text titled name. */
	static void shown(String name) throws Exception {
		// A matching title alone is not enough: the text must also be set before callers read it.
		Midlets.waitFor(() -> editor() != null && Midlets.current() == editor()
				&& name.equals(((TextViewer) field(mid, "textViewer")).title) && field(field(mid, "textViewer"), "text") != null, 20000);
	}

	static void openWith(int encoding, String name) throws Exception {
		focus(0, name);
		menu(encoding, ENCODING);
		shown(name);
	}

	static void edKeys(int... codes) throws Exception {
		MenuCanvas e = editor();
		// All keys go in one UI call, so they take effect in order before the assertions read
		// currentLine.
		Midlets.onUi(() -> {
			for (int c : codes) {
				e.keyPressed(c);
			}
		});
	}

	static Object viewer(String name) throws Exception {
		return field(field(mid, "textViewer"), name);
	}

	@Test
	public void openShowsCyrillicInEachEncodingAndScrollsByLineAndPage() throws Exception {
		for (int i = 0; i < 4; i++) {
			write("f" + i + ".txt", RU, CHARSETS[i]);
		}
		StringBuilder lines = new StringBuilder();
		for (int i = 0; i < 60; i++) {
			lines.append("строка ").append(i).append('\n');
		}
		write("long.txt", lines.toString(), "UTF-8");
		write("four.txt", "ab\uD83D\uDE00cd", "UTF-8");
		startInDocs();
		for (int i = 0; i < 4; i++) {
			openWith(i, "f" + i + ".txt");
			assertEquals(CHARSETS[i], RU, text());
			// Position 6 of the editor menu closes it. closed() waits until the explorer drops the
			// editor, so the next file opens in a new one.
			menu(6, EDIT);
			closed();
		}
		// A UTF-8 sequence the editor does not decode (four bytes) refuses the file, not a part.
		focus(0, "four.txt");
		menu(1, ENCODING);
		assertTrue(error().startsWith("Ошибка при чтении файла."));
		idle();
		openWith(1, "long.txt");
		// Waiting for more than one line per page keeps the page step below distinct from the line
		// step.
		Midlets.waitFor(() -> (Integer) viewer("linesPerPage") > 1, 20000);
		int page = (Integer) viewer("linesPerPage");
		edKeys(Canvas.KEY_NUM8, Canvas.KEY_NUM8);
		assertEquals(2, viewer("currentLine"));
		edKeys(Canvas.KEY_NUM2);
		assertEquals(1, viewer("currentLine"));
		edKeys(Canvas.KEY_NUM6);
		assertEquals(1 + page, viewer("currentLine"));
		edKeys(Canvas.KEY_NUM4, Canvas.KEY_NUM4);
		assertEquals(0, viewer("currentLine"));
		assertEquals(0, ((TextViewer) field(mid, "textViewer")).getPageStart());
		assertEquals(lines.indexOf("строка " + page + "\n"), ((TextViewer) field(mid, "textViewer")).getPageEnd());
	}

	/** "Закрыть" has ended: the file list shows and the explorer has dropped the editor. */
	static void closed() throws Exception {
		Midlets.waitFor(() -> Midlets.current() == canvas() && field(field(mid, "explorer"), "editor") == null, 20000);
	}

	/** The editor's running task (on the worker) has ended and the editor shows. */
	static void edIdle() throws Exception {
		TaskManager tm = (TaskManager) field(field(mid, "explorer"), "taskManager");
		// Also waits for the progress box to close and the editor to show again, so the next menu
		// call reaches the editor.
		Midlets.waitFor(() -> tm.currentTask == null && !editor().popup.visible && Midlets.current() == editor(), 20000);
	}

	/** "Изменить": the page shows in the text box titled name, which gives text back. */
	static void edit(String name, String page, String text) throws Exception {
		menu(0, EDIT);
		Midlets.waitFor(() -> Midlets.current() instanceof TextBox && name.equals(((TextBox) Midlets.current()).getTitle()), 20000);
		assertEquals(page, ((TextBox) Midlets.current()).getString());
		answer(name, text, "OK");
		// OK only hands the text back; waiting until the viewer holds it keeps the save that
		// follows from writing the old text.
		Midlets.waitFor(() -> text().equals(text), 20000);
	}

	void saved(String name, byte[] bytes) throws Exception {
		File f = new File(root, "0:/docs/" + name);
		// The whole file is compared, so a half-written file keeps the wait going instead of
		// failing it.
		Midlets.waitFor(() -> {
			try {
				return Arrays.equals(bytes, Files.readAllBytes(f.toPath()));
			} catch (NoSuchFileException e) {
				return false; // between the rename to .BAK and the first byte of the new file
			}
		}, 20000);
		// The bytes can be complete while the save task is still running, so the wait also covers
		// the task's end.
		edIdle();
	}

	@Test
	public void createANewFileAndAnHtmlDocument() throws Exception {
		startInDocs();
		menu(0, CREATE);
		answer("Имя нового файла", "new.txt", "OK");
		shown("new.txt");
		assertEquals("", text());
		edit("new.txt", "", "Новый файл");
		menu(1, EDIT);
		// With kodirowka reset to 0, a new file is saved in windows-1251.
		saved("new.txt", "Новый файл".getBytes("windows-1251"));
		menu(6, EDIT);
		closed();

		menu(1, CREATE);
		shown("new_file.html");
		String html = text();
		assertTrue(html, html.startsWith("<html>") && html.contains("<body>") && html.trim().endsWith("</html>"));
		menu(1, EDIT);
		// Compared as US-ASCII bytes, so the generated page must contain only ASCII characters to
		// match.
		saved("new_file.html", html.getBytes("US-ASCII"));
	}

	@Test
	public void editSaveAndSaveAsKeepTheEncoding() throws Exception {
		write("k.txt", RU, "KOI8-R");
		startInDocs();
		openWith(2, "k.txt");
		String changed = RU.replace("чаю", "квасу");
		edit("k.txt", RU, changed);
		menu(1, EDIT);
		saved("k.txt", changed.getBytes("KOI8-R"));
		// The save keeps the previous content as k.txt.BAK, still in KOI8-R.
		assertEquals(RU, read("k.txt.BAK", "KOI8-R"));
		menu(2, EDIT);
		answer("Save File As", "copy.txt", "OK");
		saved("copy.txt", changed.getBytes("KOI8-R"));
		assertEquals("copy.txt", ((TextViewer) field(mid, "textViewer")).title);
	}

	/**
	 * Sets every field of the form to the same password, so it answers both the two-field encrypt
	 * form and the one-field decrypt form.
	 */
	static void password(String title, String pw) throws Exception {
		Midlets.waitFor(() -> Midlets.current() instanceof Form && title.equals(((Form) Midlets.current()).getTitle())
				&& field(mid, "waitThread") != null && ((Thread) field(mid, "waitThread")).getState() == Thread.State.WAITING, 20000);
		Form f = (Form) Midlets.current();
		for (int i = 0; i < f.size(); i++) {
			((TextField) f.get(i)).setString(pw);
		}
		answer(title, null, "OK");
	}

	@Test
	public void reencodeSavesEncryptedAndItOpensWithThePassword() throws Exception {
		write("i.txt", RU, "ISO-8859-5");
		startInDocs();
		openWith(3, "i.txt");
		// Position 3 saves under a new name and then asks for a password, producing s.txt.mcrp.
		menu(3, EDIT);
		answer("Save File As", "s.txt", "OK");
		password("Зашифровать", "secret1");
		File enc = new File(root, "0:/docs/s.txt.mcrp");
		// A length past the text's only shows that writing has begun; edIdle then waits for the
		// task to finish.
		Midlets.waitFor(() -> enc.length() > RU.length(), 20000);
		edIdle();
		// The capitals are not found when the sealed bytes are read as ISO-8859-5, which shows the
		// text is not stored in the clear.
		assertFalse(new String(Files.readAllBytes(enc.toPath()), "ISO-8859-5").contains("ЁЖИК"));
		menu(6, EDIT);
		closed();
		Midlets.waitFor(() -> names(0).contains("s.txt.mcrp"), 20000);
		focus(0, "s.txt.mcrp");
		// Opened through the password form, the file's title loses the .mcrp suffix.
		menu(3, ENCODING);
		password("Разшифровать", "secret1");
		shown("s.txt");
		assertEquals(RU, text());
	}

	@Test
	public void fullScreenAppearanceAndCloseAskingAreKeptAfterRestart() throws Exception {
		write("w.txt", RU, "windows-1251");
		startInDocs();
		openWith(0, "w.txt");
		assertFalse(editor().isTitleHidden());
		menu(4, EDIT);
		assertTrue(editor().isTitleHidden());
		// Choices by position: background 1, text colour 3, face 2, size 2. After the restart they
		// come back as 0xFFFFFF, 0x191970, monospace and large.
		menu(1, BG);
		menu(3, FG);
		menu(2, FACE);
		menu(2, SIZE);
		Font font = (Font) viewer("font");
		assertEquals(Font.FACE_MONOSPACE, font.getFace());
		assertEquals(Font.SIZE_LARGE, font.getSize());
		edit("w.txt", RU, "x");
		menu(6, EDIT);
		// Closing with unsaved edits asks first. Cancel keeps the editor; OK closes without
		// saving, as the unchanged w.txt shows.
		answer("Confirm", null, "Отмена");
		Midlets.waitFor(() -> Midlets.current() == editor(), 20000);
		menu(6, EDIT);
		answer("Confirm", null, "OK");
		closed();
		assertEquals(RU, read("w.txt", "windows-1251"));
		exit();

		startInDocs();
		openWith(0, "w.txt");
		assertTrue(editor().isTitleHidden());
		AppSettings style = (AppSettings) viewer("style");
		assertEquals(0xFFFFFF, style.backgroundColor);
		assertEquals(0x191970, style.textColor);
		font = (Font) viewer("font");
		assertEquals(Font.FACE_MONOSPACE, font.getFace());
		assertEquals(Font.SIZE_LARGE, font.getSize());
	}

	static Form editorSettings() throws Exception {
		menu(2, NEW);
		Midlets.waitFor(() -> Midlets.current() instanceof Form && "Текстовый Редактор".equals(((Form) Midlets.current()).getTitle()), 20000);
		return (Form) Midlets.current();
	}

	@Test
	public void editorSettingsAreKeptAfterRestartAndABiggerFileIsRefused() throws Exception {
		// Eight copies of RU in UTF-8, large enough for the limit of 1 set below to refuse the
		// file.
		write("big.txt", RU + RU + RU + RU + RU + RU + RU + RU, "UTF-8");
		start();
		Form form = editorSettings();
		ChoiceGroup encodings = (ChoiceGroup) form.get(0);
		// Item 0 is the encoding choice and item 1 the size limit, which defaults to 10.
		assertEquals("Default", encodings.getString(encodings.getSelectedIndex()));
		assertEquals("10", ((TextField) form.get(1)).getString());
		((TextField) form.get(1)).setString("1");
		answer("Текстовый Редактор", null, "OK");
		idle();
		exit();

		startInDocs();
		form = editorSettings();
		assertEquals("Default", ((ChoiceGroup) form.get(0)).getString(((ChoiceGroup) form.get(0)).getSelectedIndex()));
		assertEquals("1", ((TextField) form.get(1)).getString());
		answer("Текстовый Редактор", null, "Отмена");
		idle();
		focus(0, "big.txt");
		menu(1, ENCODING);
		// settle() answers the error alert and returns its text.
		assertEquals("Файл слишком большой. Измените максимальный разрешенный размер файла для открытия", settle());
		idle();
	}
}
