/*
 * Runs the FTP jobs against an Apache FtpServer started once for the class, with a logging ftplet
 * that records each command line so tests can assert what FtpMid sent. Panel 1 connects through a
 * profile's connect form, while panel 0 stays on the local roots under file.root. The tests share
 * FtpMidTest's static MIDlet and helpers. The After hook disposes any MIDlet a failed test left
 * running.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.FtpMidTest.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import harness.Midlets;

/**
 * The FTP jobs through FtpMid's menus and forms against an Apache FtpServer on
 * 127.0.0.1: panel 0 stays local (file.root), panel 1 is connected to the server.
 */
public class FtpMidFtpTest {
	static File home;
	static int port;
	/**
	 * Copy-on-write, because the server's threads add lines while the test thread streams over
	 * them.
	 */
	static final List<String> commands = new java.util.concurrent.CopyOnWriteArrayList<>();

	@BeforeClass
	public static void server() throws Exception {
		home = Files.createTempDirectory("ftp-home").toFile();
		// The returned port is the one typed into every connect form.
		port = RemoteFileSystemTest.startFtpServer(home, java.util.Map.of("log", new DefaultFtplet() {
			public FtpletResult beforeCommand(FtpSession session, FtpRequest request) {
				commands.add(request.getRequestLine());
				return FtpletResult.DEFAULT;
			}
		}), "user", "anonymous", "slow");
		File root = Files.createTempDirectory("roots").toFile();
		new File(root, "0:").mkdirs();
		System.setProperty("file.root", root.getPath());
	}

	@After
	public void stop() throws Exception {
		// FtpMidTest's end touches only the static mid, so a fresh instance can run it.
		new FtpMidTest().end();
	}

	/** Panel 1, the profile's connect form filled and OK; returns the error shown, or null. */
	static String connect(int profile, String host, String user, String password) throws Exception {
		side(1);
		// The profile menu id comes from the MIDlet's profileMenuId field; profile selects the
		// position within that menu.
		menu(profile, (Integer) field(mid, "profileMenuId"));
		Midlets.waitFor(() -> Midlets.current() instanceof Form && "Соединиться".equals(((Form) Midlets.current()).getTitle()), 20000);
		Form f = (Form) Midlets.current();
		((TextField) f.get(0)).setString(host);
		((ChoiceGroup) f.get(1)).setSelectedIndex(0, user == null);
		((TextField) f.get(2)).setString(user == null ? "" : user);
		((TextField) f.get(3)).setString(password);
		((TextField) f.get(4)).setString(String.valueOf(port));
		answer("Соединиться", null, "OK");
		// Returns the error text after answering its alert, or null when the connection succeeded.
		return settle();
	}

	/** Moves to panel p with the RIGHT key. */
	static void side(int p) throws Exception {
		if (((TabbedPanel) field(mid, "browserState")).panelIndex != p) {
			// With two panels, a single RIGHT press reaches the other one.
			keys(canvas().getKeyCode(Canvas.RIGHT));
		}
	}

	static boolean sent(String prefix) {
		return commands.stream().anyMatch(c -> c.startsWith(prefix));
	}

	static String error(String shown) {
		assertNotNull("no error shown", shown);
		return shown;
	}

	@Test
	public void connectsWithUserAndAnonymouslyInBothModesAndShowsErrors() throws Exception {
		Files.write(new File(home, "a.txt").toPath(), "hello".getBytes());
		start();
		String[] labels = (String[]) field(mid, "profileUsers");
		// Before any connection the third label shows its default; after a successful login it
		// shows the user name.
		assertEquals("Профиль3", labels[2]);
		// Active mode is the default (the server connects back to the PORT address).
		assertNull(connect(2, "127.0.0.1", "user", "secret"));
		idle();
		// PORT arguments are the address bytes separated by commas, followed by the two port
		// bytes, so this prefix means the loopback address.
		assertTrue(sent("PORT 127,0,0,1,") && !sent("PASV"));
		assertEquals("/", panel(1).title);
		assertTrue(names(1).contains("a.txt"));
		assertEquals("user", labels[2]);
		// Passive mode from the settings form; anonymous login.
		menu(0, HELP);
		Midlets.waitFor(() -> Midlets.current() instanceof Form && "Настройки".equals(((Form) Midlets.current()).getTitle()), 20000);
		((ChoiceGroup) ((Form) Midlets.current()).get(0)).setSelectedIndex(0, true);
		answer("Настройки", null, "OK");
		idle();
		// Clearing the log lets the checks below see only the second session's commands.
		commands.clear();
		Files.write(new File(home, "b.txt").toPath(), "x".getBytes());
		assertNull(connect(1, "127.0.0.1", null, ""));
		idle();
		assertTrue(sent("USER anonymous") && sent("PASV") && !sent("PORT"));
		assertTrue(names(1).contains("b.txt"));
		// A refused password shows the server's 530 reply, and the panel falls back to No Conn.
		assertTrue(error(connect(0, "127.0.0.1", "user", "wrong")).startsWith("530"));
		assertEquals("No Conn", panel(1).title);
		assertEquals("Неизвестный хост: nohost.invalid", error(connect(0, "nohost.invalid", "user", "secret")));
		exit();
		// The profile is kept after a restart and labels the menu (the labels reset as the host does).
		FtpMid.staticClinitSuperClone();
		start();
		assertEquals("user", ((String[]) field(mid, "profileUsers"))[2]);
		menu(2, (Integer) field(mid, "profileMenuId"));
		Midlets.waitFor(() -> Midlets.current() instanceof Form && "Соединиться".equals(((Form) Midlets.current()).getTitle()), 20000);
		Form f = (Form) Midlets.current();
		// Fields 0, 2, 3 and 4 hold host, user, password and port, all restored from the saved
		// profile.
		assertEquals("127.0.0.1/user/secret/" + port, ((TextField) f.get(0)).getString() + "/" + ((TextField) f.get(2)).getString() + "/" + ((TextField) f.get(3)).getString() + "/" + ((TextField) f.get(4)).getString());
		answer("Соединиться", null, "Назад");
		idle();
		exit();
	}

	@Test
	public void browsesFoldersUpAndRefreshesWithTheCache() throws Exception {
		new File(home, "pub/deep").mkdirs();
		start();
		connect(0, "127.0.0.1", "user", "secret");
		idle();
		open(1, "pub", "/pub");
		assertTrue(names(1).contains("deep"));
		// Up again: the listing of / comes from the cache, so a file made meanwhile shows only
		// after "Обновить".
		Files.write(new File(home, "new.txt").toPath(), "x".getBytes());
		menu(0, FILE);
		awaitTitle(1, "/");
		assertFalse(names(1).contains("new.txt"));
		// Position 4 of the file menu reads the folder from the server again.
		menu(4, FILE);
		Midlets.waitFor(() -> names(1).contains("new.txt"), 20000);
		idle();
		exit();
	}

	@Test
	public void createsRenamesDeletesAndShowsPropertiesWithChmod() throws Exception {
		Files.write(new File(home, "p.txt").toPath(), "hello".getBytes());
		start();
		connect(0, "127.0.0.1", "user", "secret");
		idle();
		menu(3, FILE);
		answer("Создать папку", "made", "OK");
		Midlets.waitFor(() -> names(1).contains("made"), 20000);
		idle();
		assertTrue(new File(home, "made").isDirectory());
		// Properties show owner, group and permissions; OK, or "Правка" then Cancel, leaves
		// "Переименовать" renaming.
		focus(1, "p.txt");
		menu(6, MAIN);
		// answer returns the form it answered, so its text can still be read after OK.
		Form info = (Form) answer("Свойства", null, "OK");
		String text = ((StringItem) info.get(0)).getText();
		assertTrue(text, text.contains("Владелец: user") && text.contains("Группа: group") && text.contains("Разрешения: rw-"));
		idle();
		menu(6, MAIN);
		answer("Свойства", null, "Правка");
		answer("Редактировать CHMOD", null, "Отмена");
		idle();
		menu(2, FILE);
		answer("Переименовать", "q.txt", "OK");
		Midlets.waitFor(() -> names(1).contains("q.txt"), 20000);
		idle();
		assertTrue(new File(home, "q.txt").isFile());
		// Apache FtpServer has no SITE CHMOD: the command goes out and the server's refusal shows.
		focus(1, "q.txt");
		menu(6, MAIN);
		answer("Свойства", null, "Правка");
		answer("Редактировать CHMOD", "644", "OK");
		assertEquals("Ошибка: Ответ сервера: 502 Command SITE not implemented for CHMOD.", error(settle()));
		// The command carries the mode and the bare file name, relative to the current folder.
		assertTrue(sent("SITE CHMOD 644 q.txt"));
		idle();

		focus(1, "made");
		menu(1, FILE);
		answer("Confirm", null, "OK");
		Midlets.waitFor(() -> !names(1).contains("made"), 20000);
		idle();
		focus(1, "q.txt");
		menu(1, FILE);
		answer("Confirm", null, "OK");
		Midlets.waitFor(() -> !names(1).contains("q.txt"), 20000);
		idle();
		assertFalse(new File(home, "made").exists() || new File(home, "q.txt").exists());
		exit();
	}

	@Test
	public void uploadsAndDownloadsEveryByteAndCancelStopsATransfer() throws Exception {
		byte[] data = new byte[300000];
		// The fixed seed gives the same 300000 bytes on each run; comparing every byte shows any
		// transfer that alters the data.
		new java.util.Random(6).nextBytes(data);
		File local = new File(System.getProperty("file.root"), "0:");
		Files.write(new File(local, "up.bin").toPath(), data);
		Files.write(new File(home, "down.bin").toPath(), data);
		start();
		open(0, "0:/", "/0:/");
		connect(0, "127.0.0.1", "user", "secret");
		idle();
		// "Загрузить" from the local panel uploads, copy and paste from the remote one downloads.
		side(0);
		focus(0, "up.bin");
		// Key 5 marks the focused file; position 2 of the selection menu then uploads the marked
		// files to the other panel.
		keys(Canvas.KEY_NUM5);
		menu(2, SELECTION);
		Midlets.waitFor(() -> names(1).contains("up.bin"), 30000);
		idle();
		assertArrayEquals(data, Files.readAllBytes(new File(home, "up.bin").toPath()));
		side(1);
		focus(1, "down.bin");
		keys(Canvas.KEY_NUM5);
		// Position 0 copies the marked remote file, and position 1 below pastes it into panel 0's
		// folder, which downloads it.
		menu(0, SELECTION);
		side(0);
		menu(1, SELECTION);
		Midlets.waitFor(() -> names(0).contains("down.bin"), 30000);
		idle();
		assertArrayEquals(data, Files.readAllBytes(new File(local, "down.bin").toPath()));

		// At 20 KB/s the progress pop-up shows the file and its bytes; its cancel key stops it.
		connect(1, "127.0.0.1", "slow", "secret");
		idle();
		focus(1, "down.bin");
		keys(Canvas.KEY_NUM5);
		menu(0, SELECTION);
		side(0);
		// The earlier download is deleted, so the file's length measures only the cancelled
		// transfer.
		new File(local, "down.bin").delete();
		menu(1, SELECTION);
		ProgressBar bar = canvas().popup;
		// Waiting until some bytes are counted makes the cancel land during the transfer, not
		// before it starts.
		Midlets.waitFor(() -> bar.visible && "down.bin".equals(bar.topText) && bar.maxValue == data.length && (Long) field(bar, "currentValue") > 0, 30000);
		keys(PhoneDetector.softKeyRight);
		idle();
		long got = new File(local, "down.bin").length();
		Thread.sleep(1000);
		// The length is read, then checked again a second later: a shorter length that does not
		// change shows that writing stopped.
		assertTrue(got < data.length && new File(local, "down.bin").length() == got);
		// The connection still serves the next command.
		side(1);
		menu(4, FILE);
		assertNull(settle());
		exit();
	}

	@Test
	public void disconnects() throws Exception {
		start();
		connect(0, "127.0.0.1", "user", "secret");
		idle();
		assertEquals("/", panel(1).title);
		// Position 2 of the panel menu disconnects: the title becomes No Conn, the entries become
		// null and QUIT reaches the server.
		menu(2, PANEL);
		awaitTitle(1, "No Conn");
		assertNull(panel(1).entries);
		Midlets.waitFor(() -> sent("QUIT"), 20000);
		exit();
	}
}
