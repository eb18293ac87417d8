package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.BeforeClass;
import org.junit.Test;

import harness.Midlets;

/** RemoteFileSystem driven as a panel drives it, against an Apache FtpServer on 127.0.0.1. */
public class RemoteFileSystemTest {
	private static File home;
	private static int port;
	private static ProgressListener progress;

	/** Gives the host a display, so that a canvas and its progress bar can be built. */
	public static class Host extends MIDlet {
		protected void startApp() {
			Display.getDisplay(this);
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean unconditional) {
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		home = Files.createTempDirectory("ftp-home").toFile();
		new File(home, "pub").mkdir();
		port = startFtpServer(home, Map.of(), "user", "anonymous");

		Midlets.start(Host.class.getName());
		Canvas canvas = new Canvas() {
			protected void paint(Graphics g) {
			}
		};
		progress = new ProgressListener(null, new ProgressView(new ProgressBar(canvas, null)), null);
	}

	/**
	 * Apache FtpServer on 127.0.0.1 at a free port, serving home to the named users (password
	 * "secret"); "slow" gets 20 KB/s, so that a transfer can be watched and cancelled.
	 */
	static int startFtpServer(File home, Map<String, Ftplet> ftplets, String... names) throws Exception {
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		for (String name : names) {
			BaseUser u = new BaseUser();
			u.setName(name);
			u.setPassword("secret");
			u.setHomeDirectory(home.getPath());
			int rate = name.equals("slow") ? 20000 : 0;
			u.setAuthorities(Arrays.<Authority>asList(new WritePermission(), new TransferRatePermission(rate, rate)));
			users.save(u);
		}
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		factory.setUserManager(users);
		factory.setFtplets(ftplets);
		factory.createServer().start();
		return factory.getListener("default").getPort();
	}

	private static RemoteFileSystem connect(String user, String password, boolean passive, String home)
			throws Exception {
		ConnectionSettings cs = new ConnectionSettings();
		cs.host = "127.0.0.1";
		cs.port = port;
		cs.anonymous = user == null;
		cs.user = user;
		cs.password = password;
		cs.passive = passive;
		cs.text = home;
		return new RemoteFileSystem(cs, 0, "guest@example.org", (byte) 2);
	}

	@Test
	public void listsChangesDirectoryCreatesRenamesAndDeletes() throws Exception {
		Files.write(new File(home, "a.txt").toPath(), "hello".getBytes());
		RemoteFileSystem fs = connect("user", "secret", true, "");
		FileEntry[] list = fs.listEntries(true, true);
		assertEquals("/", list[0].name);
		FileEntry a = LocalFileStorageTest.find(list, "a.txt");
		assertEquals(2, a.type);
		assertEquals(5, a.size);
		assertEquals("user", a.owner);
		assertEquals("group", a.group);
		assertTrue(a.permissions.startsWith("rw"));
		assertTrue(a.date.length() > 0);
		assertTrue(LocalFileStorageTest.find(list, "pub").isDirectory());

		fs.resizeCache((byte) 2); // the setting applied again keeps the cache in use
		fs.createDirectory("sub");
		assertTrue(new File(home, "sub").isDirectory());
		fs.changeDirectory("sub", false);
		assertEquals("/sub", fs.getCurrentPath());
		assertEquals(1, fs.listEntries(true, true).length);
		fs.changeDirectory("..", false);
		list = fs.listEntries(false, true);
		FileEntry sub = LocalFileStorageTest.find(list, "sub");
		assertTrue(sub.isDirectory());

		fs.renameFile(a, "b.txt");
		assertTrue(new File(home, "b.txt").isFile());
		fs.deleteEntry(a);
		fs.deleteEntry(sub);
		assertFalse(new File(home, "b.txt").exists());
		assertFalse(new File(home, "sub").exists());
		list = fs.listEntries(false, true);
		assertNull(LocalFileStorageTest.find(list, "b.txt"));
		assertNull(LocalFileStorageTest.find(list, "sub"));
		fs.disconnect();
	}

	@Test
	public void uploadAndDownloadKeepEveryByte() throws Exception {
		byte[] data = new byte[5000];
		new Random(1).nextBytes(data);
		data[10] = '\r';
		data[11] = '\n';
		data[20] = '\n';
		RemoteFileSystem fs = connect("user", "secret", true, "");
		fs.listEntries(true, true);
		FileEntry e = new FileEntry("up.bin", (byte) 2);
		DataSink out = fs.openForWrite(e, false, null);
		for (int off = 0; off < data.length; off += out.getBufferSize()) {
			out.write(data, off, Math.min(out.getBufferSize(), data.length - off));
		}
		out.close();
		assertArrayEquals(data, Files.readAllBytes(new File(home, "up.bin").toPath()));

		final ByteArrayOutputStream got = new ByteArrayOutputStream();
		fs.transferEntry(e, new DataSink() {
			public void write(byte[] b, int off, int len) {
				got.write(b, off, len);
			}

			public int getBufferSize() {
				return 1024;
			}

			public void close() {
			}
		}, progress, null, null);
		assertArrayEquals(data, got.toByteArray());
		fs.disconnect();
	}

	@Test
	public void loginsAndTheirErrors() throws Exception {
		RemoteFileSystem anonymous = connect(null, null, true, "pub");
		assertEquals("/pub", anonymous.getCurrentPath());
		assertEquals("/pub", anonymous.listEntries(true, true)[0].name);
		anonymous.disconnect();

		try {
			connect("user", "wrong", true, "");
			fail("login accepted");
		} catch (SaveException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("530"));
		}

		RemoteFileSystem fs = connect("user", "secret", true, "");
		try {
			fs.changeDirectory("missing", false);
			fail("changed into a missing directory");
		} catch (LoadException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("550"));
		}
		assertEquals("/", fs.getCurrentPath());
		fs.disconnect();
	}
}
