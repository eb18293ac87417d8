package unnamed;

import static org.junit.Assert.*;
import static unnamed.FtpMidTest.*;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import harness.Midlets;

/**
 * The text editor jobs of issue 7, driven like FtpMidTest (its helpers): menu ids of the main
 * canvas 5 "Текст.Редактор", 7 "Создать", 9 the encodings; of the editor canvas 0 its menu, 2-6
 * "Оформление"'s submenus.
 */
public class FtpMidEditorTest {
	static final int NEW = 5, CREATE = 7, ENCODING = 9, EDIT = 0, BG = 2, FG = 3, FACE = 4, SIZE = 6;
	static final String[] CHARSETS = { "windows-1251", "UTF-8", "KOI8-R", "ISO-8859-5" };
	static final String RU = "Съешь же ещё этих мягких французских булок, да выпей чаю.\r\n"
			+ "ЁЖИК В ТУМАНЕ: АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ абвгдежзийклмнопрстуфхцчшщъыьэюя";
	File root;

	@Before
	public void folders() throws Exception {
		root = Files.createTempDirectory("roots").toFile();
		new File(root, "0:/docs").mkdirs();
		System.setProperty("file.root", root.getPath());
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
		return String.valueOf(field(field(mid, "textViewer"), "text"));
	}

	/** Waits until the editor shows a text titled name. */
	static void shown(String name) throws Exception {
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
		startInDocs();
		for (int i = 0; i < 4; i++) {
			openWith(i, "f" + i + ".txt");
			assertEquals(CHARSETS[i], RU, text());
			menu(6, EDIT);
			Midlets.waitFor(() -> Midlets.current() == canvas(), 20000);
		}
		openWith(1, "long.txt");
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
}
