package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import harness.Midlets;

/**
 * The local-file jobs: FtpMid started as the host starts it, driven through its menus (menu ids in
 * creation order: 0 main, 1 panel, 2 file, 3 selection, 6 help), canvas keys and form commands,
 * on folders below file.root. Every directory change and copy waits out the nag.
 */
public class FtpMidTest {
	/**
	 * Menu ids. The slot within a menu is the first argument of menu().
	 */
	static final int MAIN = 0, PANEL = 1, FILE = 2, SELECTION = 3, HELP = 6;
	/**
	 * Static, so the other FtpMid test classes share it through a static import.
	 */
	static FtpMid mid;
	File root;

	@Before
	public void folders() throws Exception {
		// A fresh tree for each test: roots 0: and 1:, and docs holding a.txt ("hello", 5 bytes),
		// b.txt and the empty inner.
		root = Files.createTempDirectory("roots").toFile();
		new File(root, "0:/docs/inner").mkdirs();
		new File(root, "1:").mkdirs();
		write("0:/docs/a.txt", "hello");
		write("0:/docs/b.txt", "world!");
		System.setProperty("file.root", root.getPath());
	}

	File file(String path) {
		return new File(root, path);
	}

	void write(String path, String text) throws Exception {
		Files.write(file(path).toPath(), text.getBytes("UTF-8"));
	}

	static void start() throws Exception {
		mid = (FtpMid) Midlets.start("unnamed.FtpMid");
		// Ready once the main canvas shows and panel 0 has its listing.
		Midlets.waitFor(() -> Midlets.current() instanceof MenuCanvas && panel(0) != null && panel(0).entries != null, 20000);
		idle();
	}

	/** A test that failed half-way leaves its MIDlet running: end it before the next start. */
	@After
	public void end() throws Exception {
		if (mid != null && MIDletBridge.getCurrentMIDlet() == mid) {
			mid.dispose();
		}
	}

	static void exit() throws Exception {
		// Slot 8 of the main menu exits; this is done once the host's current MIDlet is another.
		menu(8, MAIN);
		Midlets.waitFor(() -> MIDletBridge.getCurrentMIDlet() != mid, 20000);
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField finds only fields the runtime class declares itself, not inherited
		// ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static BrowserPanel panel(int i) throws Exception {
		return ((BrowserPanel[]) field(mid, "panels"))[i];
	}

	static List<String> names(int i) throws Exception {
		List<String> names = new ArrayList<>();
		FileEntry[] entries = panel(i).entries;
		// Entry 0 is left out; a panel without a listing gives an empty list.
		for (int k = 1; entries != null && k < entries.length; k++) {
			names.add(entries[k].name);
		}
		return names;
	}

	static MenuCanvas canvas() throws Exception {
		return (MenuCanvas) field(mid, "mainMenu");
	}

	/** No task is running, the progress box is gone and the main screen shows. */
	static void idle() throws Exception {
		settle();
		Midlets.waitFor(() -> Midlets.current() == canvas(), 20000);
	}

	/** Waits for the running task to end; returns the error it showed (answered with OK) or null. */
	static String settle() throws Exception {
		TaskManager tm = (TaskManager) field(field(mid, "explorer"), "taskManager");
		// A task is over only when its slot is empty and its progress box is hidden.
		Midlets.waitFor(() -> tm.currentTask == null && !canvas().popup.visible, 20000);
		Midlets.onUi(() -> { }); // screens queued by the task show first
		Displayable d = Midlets.current();
		// Only an alert titled "Ошибка" counts; error() reads it and answers it.
		return d instanceof Alert && "Ошибка".equals(((Alert) d).getTitle()) ? error() : null;
	}

	static void menu(int index, int id) throws Exception {
		Midlets.onUi(() -> mid.commandActionMenu(index, id));
	}

	static void keys(int... codes) throws Exception {
		Midlets.onUi(() -> {
			for (int c : codes) {
				// canvas() declares Exception, so inside the UI runnable it is rethrown unchecked.
				try {
					canvas().keyPressed(c);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/** Moves panel p's focus to the named row with key 8. */
	static void focus(int p, String name) throws Exception {
		// At most length + 1 presses, so a name that is not listed ends in the assertion below
		// instead of a loop.
		for (int k = 0; k <= panel(p).entries.length && !panel(p).getFocusedEntry().name.equals(name); k++) {
			keys(Canvas.KEY_NUM8);
		}
		assertEquals(name, panel(p).getFocusedEntry().name);
	}

	/** FIRE on the named directory of panel p; waits out the nag and the new listing. */
	static void open(int p, String dir, String title) throws Exception {
		focus(p, dir);
		keys(Canvas.KEY_NUM5);
		awaitTitle(p, title);
	}

	static void awaitTitle(int p, String title) throws Exception {
		Midlets.waitFor(() -> title.equals(panel(p).title), 20000);
		idle();
	}

	/** Waits for a screen with this title and answers it with the command labelled label. */
	static Displayable answer(String title, String text, String label) throws Exception {
		Midlets.waitFor(() -> Midlets.current() instanceof Screen && title.equals(((Screen) Midlets.current()).getTitle())
				&& command(Midlets.current(), label) != null, 20000);
		Displayable d = Midlets.current();
		if (d instanceof TextBox || "Confirm".equals(title)) {
			// A blocking dialog: answered once its thread waits for the answer, as a user does.
			Midlets.waitFor(() -> field(mid, "waitThread") != null
					&& ((Thread) field(mid, "waitThread")).getState() == Thread.State.WAITING, 20000);
		}
		// Text only goes to a TextBox; on any other screen the cast fails.
		if (text != null) {
			((TextBox) d).setString(text);
		}
		Command c = command(d, label);
		Midlets.onUi(() -> mid.commandAction(c, d));
		return d;
	}

	static Command command(Displayable d, String label) throws Exception {
		// The commands are read through reflection on Displayable.
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		for (Object c : (Vector<?>) m.invoke(d)) {
			// The first command with this label is used.
			if (((Command) c).getLabel().equals(label)) {
				return (Command) c;
			}
		}
		return null;
	}

	static String error() throws Exception {
		Midlets.waitFor(() -> Midlets.current() instanceof Alert && "Ошибка".equals(((Alert) Midlets.current()).getTitle()), 20000);
		// Read before answering, because OK takes the alert off the display.
		String text = ((Alert) Midlets.current()).getString();
		answer("Ошибка", null, "OK");
		return text;
	}

	@Test
	public void startShowsRootsAndTheMenuReachesItsCommands() throws Exception {
		start();
		// Resumed after a pause, the running explorer and its panels stay.
		BrowserPanel shown = panel(0);
		// Pause, then resume, straight from the host.
		MIDletBridge.getMIDletAccess(mid).pauseApp();
		MIDletBridge.getMIDletAccess(mid).startApp();
		assertSame(shown, panel(0));
		idle();
		assertEquals("Local", panel(0).title);
		// Roots are listed as names with a trailing slash.
		assertTrue(names(0).containsAll(List.of("0:/", "1:/")));
		assertEquals("No Conn", panel(1).title);
		focus(0, "0:/");
		MenuNode menu = canvas().rootItem;
		keys(PhoneDetector.softKeyLeft);
		assertTrue(menu.isOpen());
		// Slot 7 opens the help submenu; LEFT closes it again, so 2 then moves in the main menu
		// to "Свойства" (slot 6): its pick shows the focused root's properties.
		int right = canvas().getKeyCode(Canvas.RIGHT), left = canvas().getKeyCode(Canvas.LEFT);
		for (int k = 0; k < 7; k++) {
			keys(Canvas.KEY_NUM8);
		}
		keys(right, left, Canvas.KEY_NUM2, PhoneDetector.softKeyLeft);
		assertFalse(menu.isOpen());
		Form props = (Form) answer("Свойства", null, "OK");
		assertTrue(((StringItem) props.get(0)).getText(), ((StringItem) props.get(0)).getText().startsWith("Имя: 0:/"));
		// The help submenu's "Помощь" (slot 2) through keys.
		idle();
		keys(PhoneDetector.softKeyLeft, Canvas.KEY_NUM2, Canvas.KEY_NUM2, right, Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM5);
		answer("Помощь", null, "OK");
		idle();
		exit();
	}


	@Test
	public void browseOpensFoldersGoesUpRefreshesAndSwitchesPanels() throws Exception {
		start();
		focus(0, "0:/");
		keys(Canvas.KEY_NUM5);
		// The nag comes before the directory change and cannot be dismissed.
		Midlets.waitFor(() -> Midlets.current() instanceof Form && "Незарегистрированная".equals(((Form) Midlets.current()).getTitle()), 20000);
		// The nag has no OK command.
		assertNull(command(Midlets.current(), "OK"));
		awaitTitle(0, "/0:/");
		open(0, "docs/", "/0:/docs/");
		assertTrue(names(0).containsAll(List.of("a.txt", "b.txt", "inner/")));
		// "Встр. Браузер" hands the focused entry's URL to the host, in a folder and at the roots.
		List<String> urls = new java.util.concurrent.CopyOnWriteArrayList<>();
		// The host's message listener receives the URL at the end of its text.
		Message.addListener((level, title, text, t) -> urls.add(text));
		focus(0, "a.txt");
		// Slot 3 of the panel menu is "Встр. Браузер".
		menu(3, PANEL);
		Midlets.waitFor(() -> urls.stream().anyMatch(u -> u.endsWith(" file:///0:/docs/a.txt")), 20000);
		open(0, "inner/", "/0:/docs/inner/");
		assertEquals(List.of(), names(0));
		// "Обновить" of a folder gone from the disk shows the error and ends its progress.
		file("0:/docs/inner").delete();
		menu(4, FILE);
		assertTrue(error().startsWith("Ошибка: "));
		idle();
		file("0:/docs/inner").mkdir();
		// Slot 0 of the file menu goes up one folder; key 1 also goes up, and the clear key goes
		// back to the roots.
		menu(0, FILE);
		awaitTitle(0, "/0:/docs/");
		keys(Canvas.KEY_NUM1);
		awaitTitle(0, "/0:/");
		keys(PhoneDetector.softKeyClear);
		awaitTitle(0, "Local");
		focus(0, "1:/");
		menu(3, PANEL);
		Midlets.waitFor(() -> urls.stream().anyMatch(u -> u.endsWith(" file:///1:/")), 20000);
		open(0, "1:/", "/1:/");
		write("1:/new.txt", "x");
		menu(4, FILE);
		Midlets.waitFor(() -> names(0).contains("new.txt"), 20000);
		idle();
		TabbedPanel tabs = (TabbedPanel) field(mid, "browserState");
		keys(canvas().getKeyCode(Canvas.RIGHT));
		assertEquals(1, tabs.panelIndex);
		keys(canvas().getKeyCode(Canvas.LEFT));
		assertEquals(0, tabs.panelIndex);
		exit();
	}

	@Test
	public void createRenameDeleteAndProperties() throws Exception {
		start();
		open(0, "0:/", "/0:/");
		open(0, "docs/", "/0:/docs/");
		menu(3, FILE);
		answer("Создать папку", "made", "OK");
		Midlets.waitFor(() -> names(0).contains("made/"), 20000);
		idle();
		assertTrue(file("0:/docs/made").isDirectory());
		menu(3, FILE);
		answer("Создать папку", "made", "OK");
		// A folder that already exists is refused.
		assertEquals("Ошибка: Невозможно создать папку", error());
		idle();

		focus(0, "a.txt");
		menu(2, FILE);
		TextBox box = (TextBox) answer("Переименовать", "c.txt", "OK");
		Midlets.waitFor(() -> names(0).contains("c.txt"), 20000);
		idle();
		assertFalse(file("0:/docs/a.txt").exists());
		// A name that exists is refused, and both files stay as they were.
		focus(0, "c.txt");
		menu(2, FILE);
		answer("Переименовать", "b.txt", "OK");
		assertTrue(error().endsWith("Возможно файл с таким именем уже существует."));
		idle();
		assertEquals("hello", new String(Files.readAllBytes(file("0:/docs/c.txt").toPath()), "UTF-8"));
		assertEquals("world!", new String(Files.readAllBytes(file("0:/docs/b.txt").toPath()), "UTF-8"));

		// Properties: size, date and free space; read-only is applied and shows, hidden is
		// refused by the file system.
		focus(0, "c.txt");
		menu(6, MAIN);
		Form props = (Form) answer("Свойства", null, "OK");
		String text = ((StringItem) props.get(0)).getText();
		// "hello" is 5 bytes.
		assertTrue(text, text.contains("Размер: 5 Bytes") && text.contains("Дата: ") && text.contains("Доступно: "));
		idle();
		menu(6, MAIN);
		Midlets.waitFor(() -> Midlets.current() instanceof Form && "Свойства".equals(((Form) Midlets.current()).getTitle()), 20000);
		// Choice 0 is hidden, choice 1 read-only.
		ChoiceGroup attributes = (ChoiceGroup) ((Form) Midlets.current()).get(1);
		assertFalse(attributes.isSelected(0) || attributes.isSelected(1));
		attributes.setSelectedIndex(1, true);
		answer("Свойства", null, "OK");
		// Read-only shows as the owner losing write. This needs a POSIX file system, or
		// getPosixFilePermissions throws.
		Midlets.waitFor(() -> !Files.getPosixFilePermissions(file("0:/docs/c.txt").toPath()).contains(PosixFilePermission.OWNER_WRITE), 20000);
		assertNull(settle());
		menu(6, MAIN);
		Midlets.waitFor(() -> Midlets.current() instanceof Form && "Свойства".equals(((Form) Midlets.current()).getTitle()), 20000);
		attributes = (ChoiceGroup) ((Form) Midlets.current()).get(1);
		assertTrue(attributes.isSelected(1));
		attributes.setSelectedIndex(0, true);
		answer("Свойства", null, "OK");
		assertTrue(error().startsWith("Нельзя установить 'Скрытый'"));

		// Delete asks first: Cancel keeps the file, OK deletes it.
		idle();
		focus(0, "b.txt");
		menu(1, FILE);
		answer("Confirm", null, "Отмена");
		idle();
		assertTrue(file("0:/docs/b.txt").exists());
		menu(1, FILE);
		answer("Confirm", null, "OK");
		Midlets.waitFor(() -> !names(0).contains("b.txt"), 20000);
		assertFalse(file("0:/docs/b.txt").exists());
		idle();
		exit();
	}

	@Test
	public void markCopyPasteLoadAndHomeKeptAfterRestart() throws Exception {
		new File(root, "0:/dst").mkdirs();
		start();
		open(0, "0:/", "/0:/");
		open(0, "docs/", "/0:/docs/");
		// Select all marks the files only; deselect clears them; 5 marks the focused file.
		menu(4, SELECTION);
		assertEquals(List.of("a.txt", "b.txt"), markedNames(0));
		menu(5, SELECTION);
		assertEquals(List.of(), markedNames(0));
		focus(0, "b.txt");
		keys(Canvas.KEY_NUM5);
		assertEquals(List.of("b.txt"), markedNames(0));
		menu(0, SELECTION);

		// Paste into the folder copied from is refused; into another folder it copies.
		menu(1, SELECTION);
		assertEquals("Нельзя вставить файлы в ту же папку", error());
		idle();
		keys(Canvas.KEY_NUM1);
		awaitTitle(0, "/0:/");
		open(0, "dst/", "/0:/dst/");
		menu(1, SELECTION);
		Midlets.waitFor(() -> names(0).contains("b.txt"), 20000);
		idle();
		assertEquals("world!", new String(Files.readAllBytes(file("0:/dst/b.txt").toPath()), "UTF-8"));
		assertFalse(file("0:/dst/a.txt").exists());

		// "Загрузить" copies to the other panel, here connected locally to 1:/.
		int right = canvas().getKeyCode(Canvas.RIGHT);
		keys(right);
		// Slot 0 of the panel menu connects panel 1 locally.
		menu(0, PANEL);
		awaitTitle(1, "Local");
		open(1, "1:/", "/1:/");
		keys(right);
		focus(0, "b.txt");
		// Slot 2 copies the focused file to the other panel.
		menu(2, SELECTION);
		Midlets.waitFor(() -> names(1).contains("b.txt"), 20000);
		idle();
		assertEquals("world!", new String(Files.readAllBytes(file("1:/b.txt").toPath()), "UTF-8"));

		// "Как корневая" asks, then panel 0 opens there after a restart.
		menu(3, SELECTION);
		answer("Confirm", null, "OK");
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof EditorActionThread) {
				t.join(); // it saves the settings after the answer
			}
		}
		idle();
		exit();
		start();
		assertEquals("/0:/dst/", panel(0).title);
		assertTrue(names(0).contains("b.txt"));
		exit();
	}

	static List<String> markedNames(int p) throws Exception {
		List<String> names = new ArrayList<>();
		for (FileEntry e : panel(p).entries) {
			if (e.marked) {
				names.add(e.name);
			}
		}
		// Sorted, so the comparison does not depend on listing order.
		names.sort(null);
		return names;
	}

	@Test
	public void settingsKeptAfterRestartHelpAboutRegistrationAndExit() throws Exception {
		start();
		menu(0, HELP);
		Midlets.waitFor(() -> Midlets.current() instanceof Form && "Настройки".equals(((Form) Midlets.current()).getTitle()), 20000);
		Form form = (Form) Midlets.current();
		ChoiceGroup flags = (ChoiceGroup) form.get(0);
		// Defaults are flag 0 off and flag 1 on; both are flipped and must stay flipped after the
		// restart.
		assertFalse(flags.isSelected(0));
		assertTrue(flags.isSelected(1));
		flags.setSelectedIndex(0, true);
		flags.setSelectedIndex(1, false);
		((TextField) form.get(1)).setString("me@host");
		((TextField) form.get(2)).setString("5");
		answer("Настройки", null, "OK");
		idle();
		menu(0, HELP);
		Midlets.waitFor(() -> Midlets.current() instanceof Form && "Настройки".equals(((Form) Midlets.current()).getTitle()), 20000);
		((TextField) ((Form) Midlets.current()).get(2)).setString("");
		answer("Настройки", null, "OK");
		// An empty number field is refused.
		assertEquals("Некорректное число", error());
		idle();

		menu(2, HELP);
		answer("Помощь", null, "OK");
		idle();
		menu(3, HELP);
		answer("О программе", null, "OK");
		idle();
		// Registration takes a code and accepts none.
		menu(1, HELP);
		// The registration menu is slot 1.
		answer("Регистрационный код", "1234-5678", "OK");
		assertEquals("Неверный регистрационный код", error());
		idle();

		exit();
		start();
		menu(0, HELP);
		Midlets.waitFor(() -> Midlets.current() instanceof Form && "Настройки".equals(((Form) Midlets.current()).getTitle()), 20000);
		form = (Form) Midlets.current();
		flags = (ChoiceGroup) form.get(0);
		assertTrue(flags.isSelected(0));
		assertFalse(flags.isSelected(1));
		assertEquals("me@host", ((TextField) form.get(1)).getString());
		assertEquals("5", ((TextField) form.get(2)).getString());
		answer("Настройки", null, "Отмена");
		idle();
		exit();
	}
}
