/*
 * Stand-in: MicroEmulator has no file:// protocol. Its Connector looks up
 * org.microemu.cldc.<scheme>.Connection, so this class serves file:///<root>/<path> URLs as
 * com.siemens.mp.io.file.FileConnection over real files below the folder named by the system
 * property "file.root".
 */
package org.microemu.cldc.file;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Enumeration;
import java.util.Vector;

import org.microemu.cldc.ClosedConnection;

import com.siemens.mp.io.file.FileConnection;

/**
 * Each call re-resolves the stored path against the file.root property on every access, so only
 * open, setFileConnection and rename change which file the connection targets; the attribute and
 * size methods read the host file system directly, and close leaves the connection usable.
 */
public class Connection implements ClosedConnection, FileConnection {
	/** The target below file.root, as "/0:/dir/" or "/0:/dir/file.txt". */
	private String path;

	public javax.microedition.io.Connection open(String url) throws IOException {
		if (!url.startsWith("file:///")) {
			throw new IOException("Invalid file URL " + url);
		}
		Connection c = new Connection();
		c.path = url.substring("file://".length());
		return c;
	}

	private File file() {
		return new File(System.getProperty("file.root", "."), path);
	}

	private boolean isRoot() {
		return path.indexOf('/', 1) == path.length() - 1;
	}

	public boolean isDirectory() {
		return file().isDirectory();
	}

	public String getPath() {
		if (isRoot()) {
			return path;
		}
		String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		return p.substring(0, p.lastIndexOf('/') + 1);
	}

	public String getName() {
		return path.substring(getPath().length());
	}

	public String getURL() {
		return "file://" + path;
	}

	public void setFileConnection(String name) throws IOException {
		if (!isDirectory()) {
			throw new IOException("Not a directory: " + path);
		}
		String target = name.equals("..") ? getPath() : path + name;
		if (!new File(System.getProperty("file.root", "."), target).isDirectory()) {
			throw new IOException("No directory " + target);
		}
		path = target;
	}

	public Enumeration list(String filter, boolean includeHidden) throws IOException {
		File[] files = file().listFiles();
		if (files == null) {
			throw new IOException("Not a directory: " + path);
		}
		String pattern = filter.replaceAll("[^*]+", "\\\\Q$0\\\\E").replaceAll("\\*", ".*");
		Vector names = new Vector();
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			if ((includeHidden || !name.startsWith(".")) && name.matches(pattern)) {
				names.addElement(files[i].isDirectory() ? name + "/" : name);
			}
		}
		return names.elements();
	}

	public long directorySize(boolean includeSubDirs) throws IOException {
		return size(file(), includeSubDirs);
	}

	private static long size(File dir, boolean includeSubDirs) {
		long total = 0;
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				total += includeSubDirs ? size(files[i], true) : 0;
			} else {
				total += files[i].length();
			}
		}
		return total;
	}

	public long fileSize() throws IOException {
		return file().length();
	}

	public long lastModified() {
		return file().lastModified();
	}

	public long availableSize() {
		return file().getUsableSpace();
	}

	public long totalSize() {
		return file().getTotalSpace();
	}

	/** The phone's read-only attribute is the owner's write permission, which setWritable sets. */
	public boolean canWrite() {
		try {
			return Files.getPosixFilePermissions(file().toPath()).contains(PosixFilePermission.OWNER_WRITE);
		} catch (IOException e) {
			return false;
		}
	}

	public boolean isHidden() {
		return getName().startsWith(".");
	}

	public boolean exists() {
		return file().exists();
	}

	/** A host file system keeps no hidden attribute apart from the name: nothing to set. */
	public void setHidden(boolean hidden) throws IOException {
	}

	public void setWritable(boolean writable) throws IOException {
		file().setWritable(writable);
	}

	public void create() throws IOException {
		if (!file().createNewFile()) {
			throw new IOException("Cannot create " + path);
		}
	}

	public void delete() throws IOException {
		if (!file().delete()) {
			throw new IOException("Cannot delete " + path);
		}
	}

	public void rename(String newName) throws IOException {
		if (newName.indexOf('/') >= 0) {
			throw new IllegalArgumentException("Invalid name " + newName);
		}
		String target = getPath() + newName + (path.endsWith("/") ? "/" : "");
		File renamed = new File(System.getProperty("file.root", "."), target);
		if (renamed.exists() || !file().renameTo(renamed)) {
			throw new IOException("Cannot rename " + path);
		}
		path = target;
	}

	public void mkdir() throws IOException {
		if (!file().mkdir()) {
			throw new IOException("Cannot create " + path);
		}
	}

	public void truncate(long size) throws IOException {
		RandomAccessFile f = new RandomAccessFile(file(), "rw");
		try {
			f.setLength(size);
		} finally {
			f.close();
		}
	}

	public InputStream openInputStream() throws IOException {
		return new FileInputStream(file());
	}

	public DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(openInputStream());
	}

	public OutputStream openOutputStream() throws IOException {
		return new FileOutputStream(file());
	}

	public DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(openOutputStream());
	}

	public void close() {
	}
}
