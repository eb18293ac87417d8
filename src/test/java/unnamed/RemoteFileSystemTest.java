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
 * profile's start folder and a folder that is missing.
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

	@Test
	public void opensTheStartFolderAndStaysWhereAMissingFolderIsRefused() throws Exception {
		File home = Files.createTempDirectory("ftp-home").toFile();
		new File(home, "pub").mkdir();
		ConnectionSettings cs = new ConnectionSettings();
		cs.host = "127.0.0.1";
		cs.port = startFtpServer(home, Map.of(), "anonymous");
		cs.anonymous = true;
		cs.passive = true;
		cs.text = "pub";
		RemoteFileSystem fs = new RemoteFileSystem(cs, 0, "guest@example.org", (byte) 2);
		assertEquals("/pub", fs.getCurrentPath());
		assertEquals("/pub", fs.listEntries(true, true)[0].name);
		try {
			fs.changeDirectory("missing", false);
			fail("changed into a missing directory");
		} catch (LoadException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("550"));
		}
		assertEquals("/pub", fs.getCurrentPath());
		fs.disconnect();
	}
}
