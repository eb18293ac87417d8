package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;

import harness.Midlets;

/**
 * LocalFileStorage as a panel drives it where FtpMid's menus do not reach, on the file-root
 * stand-in (folder "0:" = root "0:/"): a copy from a panel at the roots level into a file that
 * exists.
 */
public class LocalFileStorageTest {
	private File root;

	@Before
	public void makeRoot() throws Exception {
		File top = Files.createTempDirectory("file-root").toFile();
		// Set before any storage is built: the file stubs read file.root at every call, so this
		// fresh temp folder becomes the only source of roots.
		System.setProperty("file.root", top.getPath());
		root = new File(top, "0:");
		new File(root, "docs").mkdirs();
		Files.write(new File(root, "a.txt").toPath(), "hello".getBytes());
		// "copied" is 6 bytes, the size asserted below; a.txt starts as "hello" (5 bytes), so the
		// read-back shows which content won.
		Files.write(new File(root, "docs/c.txt").toPath(), "copied".getBytes());
	}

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

	@Test
	public void copiesIntoAnExistingFileFromAPanelAtTheRoots() throws Exception {
		Midlets.start(Host.class.getName());
		Canvas canvas = new Canvas() {
			protected void paint(Graphics g) {
			}
		};
		// The progress bar needs a canvas, and the canvas needs the display that Host's startApp
		// obtains, so Midlets.start must run first.
		ProgressListener progress = new ProgressListener(null, new ProgressView(new ProgressBar(canvas, null)), null);

		// An empty path is a panel at the roots level, the case this test covers.
		LocalFileStorage source = new LocalFileStorage("");
		LocalFileStorage target = new LocalFileStorage("/0:/");
		FileEntry c = source.resolveFile(new FileEntry("c.txt", (byte) 2), "/0:/docs/");
		assertEquals(6, c.size);
		DataSink sink = target.openForWrite(new FileEntry("a.txt", (byte) 2), false, null);
		source.transferEntry(c, sink, progress, "/0:/docs/", null);
		sink.close();
		assertEquals("copied", new String(Files.readAllBytes(new File(root, "a.txt").toPath())));
	}
}
