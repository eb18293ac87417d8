package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

import harness.Midlets;

/** LocalFileStorage driven as a panel drives it, on the file-root stand-in (folder "0:" = root "0:/"). */
public class LocalFileStorageTest {
	private File root;

	@Before
	public void makeRoot() throws Exception {
		File top = Files.createTempDirectory("file-root").toFile();
		System.setProperty("file.root", top.getPath());
		root = new File(top, "0:");
		new File(root, "docs").mkdirs();
		Files.write(new File(root, "a.txt").toPath(), "hello".getBytes());
		Files.write(new File(root, "x.mcrp").toPath(), new byte[1]);
		Files.write(new File(root, "y.gz").toPath(), new byte[1]);
		Files.write(new File(root, ".h").toPath(), new byte[1]);
		Files.write(new File(root, "docs/c.txt").toPath(), "copied".getBytes());
	}

	static FileEntry find(FileEntry[] list, String name) {
		for (int i = 1; i < list.length; i++) {
			if (list[i].name.equals(name)) {
				return list[i];
			}
		}
		return null;
	}

	@Test
	public void listsRootsAndFoldersAndMoves() throws Exception {
		LocalFileStorage fs = new LocalFileStorage("");
		FileEntry[] list = fs.listEntries(true, false);
		assertEquals("", list[0].name);
		assertTrue(find(list, "0:/").isDirectory());

		fs.changeDirectory("0:/", false);
		assertEquals("/0:/", fs.getCurrentPath());
		list = fs.listEntries(true, false);
		assertEquals("/0:/", list[0].name);
		assertTrue(find(list, "docs/").isDirectory());
		assertEquals(2, find(list, "a.txt").type);
		assertTrue(find(list, "x.mcrp").hasFlag((byte) 3));
		assertTrue(find(list, "y.gz").hasFlag((byte) 4));
		assertFalse(find(list, "a.txt").hasFlag((byte) 3) || find(list, "a.txt").hasFlag((byte) 4));
		assertNull(find(list, ".h"));
		assertNotNull(find(fs.listEntries(true, true), ".h"));

		fs.changeDirectory("docs/", false);
		assertEquals("/0:/docs/", fs.getCurrentPath());
		fs.changeDirectory("..", false);
		assertEquals("/0:/", fs.getCurrentPath());
		fs.changeDirectory("..", false);
		assertEquals("", fs.getCurrentPath());
		assertEquals("/0:/docs/", new LocalFileStorage("/0:/docs/").getCurrentPath());
		fs.disconnect();
	}

	@Test
	public void createsRenamesAndDeletes() throws Exception {
		LocalFileStorage fs = new LocalFileStorage("/0:/");
		fs.createDirectory("new");
		assertTrue(new File(root, "new").isDirectory());
		FileEntry a = new FileEntry("a.txt", (byte) 2);
		fs.renameFile(a, "b.txt");
		assertTrue(new File(root, "b.txt").isFile());
		FileEntry b = new FileEntry("b.txt", (byte) 2);
		assertTrue(fs.exists(b));
		fs.deleteEntry(b);
		assertFalse(fs.exists(b));
		fs.deleteEntry(new FileEntry("new/", (byte) 1));
		assertFalse(new File(root, "new").exists());
		try {
			fs.renameFile(new FileEntry("x.mcrp", (byte) 2), "docs/x");
			fail("renamed to a name with a slash");
		} catch (LoadException e) {
		}
	}

	@Test
	public void propertiesAndAttributes() throws Exception {
		LocalFileStorage fs = new LocalFileStorage("/0:/");
		FileEntry a = fs.resolveFile(new FileEntry("a.txt", (byte) 2), null);
		assertEquals(5, a.size);
		assertTrue(a.date.length() > 0);
		assertTrue(a.hasFlag((byte) 1));
		assertFalse(a.hasFlag((byte) 2));
		assertTrue(fs.resolveFile(new FileEntry(".h", (byte) 2), null).hasFlag((byte) 2));
		assertTrue(fs.getFreeSpace() > 0);
		assertEquals(6, fs.resolveFile(new FileEntry("docs/", (byte) 1), null).size);

		fs.setAttributes(a);
		a.setFlag((byte) 2, true);
		try {
			fs.setAttributes(a);
			fail("hidden flag accepted");
		} catch (LoadException e) {
		}

		LocalFileStorage roots = new LocalFileStorage("");
		FileEntry r = roots.resolveFile(new FileEntry("0:/", (byte) 1), null);
		assertTrue(r.size > 0);
		assertTrue(roots.getFreeSpace() > 0);
	}

	@Test
	public void copiesIntoAnExistingFileFromAPanelAtTheRoots() throws Exception {
		Midlets.start(RemoteFileSystemTest.Host.class.getName());
		Canvas canvas = new Canvas() {
			protected void paint(Graphics g) {
			}
		};
		ProgressListener progress = new ProgressListener(null, new ProgressView(new ProgressBar(canvas, null)), null);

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
