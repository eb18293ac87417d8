package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Test;

/**
 * RemoteFileSystem against an Apache FtpServer on 127.0.0.1, where FtpMid's menus do not reach: the
 * profile's start folder and a folder that is missing; and the listing parser on listings a server
 * here does not send.
 */
public class RemoteFileSystemTest {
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
			// 20000 bytes per second for "slow"; 0 means no limit in Apache FtpServer.
			int rate = name.equals("slow") ? 20000 : 0;
			// Write permission lets the client upload, delete and create folders.
			u.setAuthorities(Arrays.<Authority>asList(new WritePermission(), new TransferRatePermission(rate, rate)));
			users.save(u);
		}
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		// Bound to loopback only, so nothing outside this host can connect.
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the system choose a free port, so parallel runs do not collide.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		factory.setUserManager(users);
		factory.setFtplets(ftplets);
		factory.createServer().start();
		// The chosen port is only known once the server has started, so it is read back here.
		return factory.getListener("default").getPort();
	}

	@Test
	public void opensTheStartFolderAndStaysWhereAMissingFolderIsRefused() throws Exception {
		File home = Files.createTempDirectory("ftp-home").toFile();
		new File(home, "pub").mkdir();
		ConnectionSettings cs = new ConnectionSettings();
		cs.host = "127.0.0.1";
		cs.port = startFtpServer(home, Map.of(), "anonymous");
		cs.anonymous = true;
		cs.passive = true;
		// The profile's start folder, relative to the FTP home; it opens as "/pub".
		cs.text = "pub";
		RemoteFileSystem fs = new RemoteFileSystem(cs, 0, "guest@example.org", (byte) 2);
		assertEquals("/pub", fs.getCurrentPath());
		// The first entry of a listing carries the current path.
		assertEquals("/pub", fs.listEntries(true, true)[0].name);
		try {
			fs.changeDirectory("missing", false);
			fail("changed into a missing directory");
		} catch (LoadException e) {
			// The server's 550 reply code leads the message of the refused change.
			assertTrue(e.getMessage(), e.getMessage().startsWith("550"));
		}
		// A refused change leaves the current path where it was.
		assertEquals("/pub", fs.getCurrentPath());
		fs.disconnect();
	}

	/** Names a parse gives, read with nextEntry as listEntries reads them. */
	private static String names(FtpListParser p, String list, String system) {
		// The same parser is reused, so each parse must drop the entries of the one before.
		p.parse(list, system);
		String s = p.getEntryCount() + ":";
		while (p.nextEntry()) {
			s += " " + p.getName() + "/" + p.getSize();
		}
		return s;
	}

	@Test
	public void oneParserReadsListingsInTurnWithOrWithoutAFinalNewline() {
		FtpListParser p = new FtpListParser();
		// The "total" line is not an entry; the time form and the year form of the date both
		// parse, and the last line has no final newline.
		assertEquals("2: a.txt/5 sub/0", names(p, "total 1\n-rw-r--r-- 1 u g 5 Jan 5 12:00 a.txt\ndrwxr-xr-x 2 u g 0 Jan 5 2024 sub", "UNIX Type: L8"));
		// DOS-style listing: "<DIR>" marks a folder, whose size reads 0.
		assertEquals("2: dir/0 b.txt/7", names(p, "01-05-24  12:00PM       <DIR>          dir\n01-05-24  12:00PM       7 b.txt", "Windows_NT"));
		// An empty listing after two others gives no entries, so nothing is carried over.
		assertEquals("0:", names(p, "", "UNIX Type: L8"));
	}
}
