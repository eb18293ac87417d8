/*
 * Presents an FTP server as a FileSystem: the constructor logs in through FtpClient with
 * ConnectionSettings, optionally changes to a start directory and records the working directory.
 * Listings are built from FtpListParser with the directory path in slot 0 and kept in a small
 * most-recently-used cache keyed by that path, so changeDirectory can reuse a listing until
 * listEntries is forced to refresh. Deleting and creating entries patch the current listing and
 * its newest cache slot in place. I/O failures become SaveException and server replies become
 * LoadException, and readInputStream feeds downloads in chunks, polling with a timeout on matching
 * platforms.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;

import multime.MultiME;

public final class RemoteFileSystem extends FileSystem {
	private FtpClient ftpClient = null;
	private String currentDirectory = null;
	/**
	 * Listing of currentDirectory; once cached it is also the entry at cacheSize - 1, which
	 * listEntries, deleteEntry and createDirectory overwrite directly.
	 */
	private FileEntry[] currentListing = null;
	// Most recently used directory listings, the newest at cacheSize - 1
	private FileEntry[][] listingCache = new FileEntry[1][];
	/**
	 * Number of filled cache slots, counted from index 0.
	 */
	private byte cacheSize = 0;
	private ConnectionSettings connectionSettings = null;

	static {
		MultiME.classLoaded("o");
	}

	/**
	 * Static, so set once by any instance when the platform matches one of versionCodes; it
	 * selects the polling path in readInputStream.
	 */
	private static boolean timeoutEnabled = false;
	private static String[] versionCodes = {
		"R1AA008"
	};

	private static void checkCodes() {
		for (int i = 0; i < versionCodes.length; i++) {
			if (PhoneDetector.isPlatform(versionCodes[i])) {
				timeoutEnabled = true;
			}
		}
	}

	public RemoteFileSystem(ConnectionSettings settings, int cachedir,
			String agent, byte cachesize) throws SaveException {
		try {
			checkCodes();
			this.connectionSettings = settings;
			this.resizeCache(cachesize);
			this.ftpClient = new FtpClient();
			this.ftpClient.port = settings.port;
			this.ftpClient.passiveMode = settings.passive;
			if (settings.anonymous) {
				// Anonymous login sends the agent string as the password.
				this.ftpClient.login(settings.host, "anonymous", agent);
			} else {
				this.ftpClient.login(settings.host, settings.user, settings.password);
			}
			try {
				// A start directory that the server rejects is ignored and the session stays where
				// the login left it.
				if (settings.text.length() != 0) {
					this.changeDirectory(settings.text, true);
				}
			} catch (LoadException invDirEx) {
			}
			// Re-read after the optional change so currentDirectory matches the server.
			this.currentDirectory = this.ftpClient.getWorkingDirectory();
		} catch (ConnectionNotFoundException e) {
			throw new SaveException("Неизвестный хост: " + settings.host);
		} catch (IOException ioEx) {
			throw new SaveException(ioEx.getMessage());
		} catch (ProtocolException prEx) {
			throw new SaveException(prEx.getMessage());
		}
	}

	/**
	 * Buffers of up to 1024 bytes are forwarded and the running byte total is reported after each.
	 * On interruption or a read or write error the transfer is closed with the abort flag and the
	 * error is passed on.
	 */
	public final void transferEntry(FileEntry file, DataSink output,
			ProgressListener progress, String sourceDirectory,
			OutputFilter outfilter) throws LoadException, SaveException,
			InterruptedException {
		long trans = 0L;
		InputStream fileStream = null;
		try {
			// Downloads end with closeTransfer(..., false) on success and with the abort flag on
			// every failure that has an open stream.
			fileStream = this.ftpClient.openDownloadStream(file.name, true, sourceDirectory);
			byte[] fileBytes = new byte[1024];
			int readLen = 0;
			while ((readLen = readInputStream(fileStream, fileBytes)) != -1) {
				output.write(fileBytes, 0, readLen);
				trans += readLen;
				progress.setProgress(trans);
			}
			this.ftpClient.closeTransfer(fileStream, false);
		} catch (ProtocolException pe) {
			throw new LoadException("Ответ сервера: " + pe.getMessage());
		} catch (IOException ioe) {
			try {
				if (fileStream != null) {
					this.ftpClient.closeTransfer(fileStream, true);
				}
			} catch (IOException e) {
			} catch (ProtocolException pe) {
			}
			throw new SaveException("Ответ сервера: " + ioe.getMessage());
		} catch (SaveException se) {
			try {
				this.ftpClient.closeTransfer(fileStream, true);
			} catch (IOException e) {
			} catch (ProtocolException pe) {
			}
			throw se;
		} catch (InterruptedException e) {
			try {
				if (fileStream != null) {
					this.ftpClient.closeTransfer(fileStream, true);
				}
			} catch (IOException ioe) {
			} catch (ProtocolException pe) {
			}
			throw e;
		}
	}

	/**
	 * Rebuilds the cache with newsize + 1 slots and forgets every listing. A call with the current
	 * size returns early and keeps the contents.
	 */
	public final void resizeCache(byte newsize) {
		if (this.listingCache != null) {
			if (this.listingCache.length == newsize + 1) {
				return;
			}
			this.listingCache = null;
		}
		// Slots are newsize + 1; e.g. a cachesize of 3 gives 4 slots, and disconnect's
		// resizeCache(0) leaves 1.
		this.listingCache = new FileEntry[newsize + 1][];
		for (int i = 0; i < this.listingCache.length; i++) {
			this.listingCache[i] = null;
		}
		this.cacheSize = 0;
		this.currentListing = null;
	}

	// Looks up a cached listing and moves it to the most recent slot
	private FileEntry[] findCachedListing(String dirname) {
		boolean found = false;
		int index = 0;
		if (this.listingCache.length == 0) {
			return null;
		}
		// A hit is removed by shifting later slots down and then re-appended at the end, making it
		// most recent; e.g. [A, B, C] looking up A becomes [B, C, A].
		int maxIndex = this.cacheSize - 1;
		for (int i = 0; i < this.cacheSize; i++) {
			if (this.listingCache[i] == null) {
				continue;
			}
			// Matches on slot 0, which listEntries fills with the directory path.
			if (dirname.equals(this.listingCache[i][0].name)) {
				found = true;
				index = i;
				break;
			}
		}
		FileEntry[] result = null;
		if (found) {
			result = this.listingCache[index];
			this.removeCacheEntry(index, maxIndex);
			this.listingCache[this.cacheSize] = result;
			this.cacheSize++;
		}
		return result;
	}

	/**
	 * Shifts slots from + 1 to to down by one, clears slot to, and drops the count when the range
	 * holds at least one slot.
	 */
	private void removeCacheEntry(int from, int to) {
		if (this.listingCache.length == 0) {
			return;
		}
		for (int i = from; i < to; i++) {
			if (i < this.listingCache.length - 1) {
				this.listingCache[i] = this.listingCache[i + 1];
			}
		}
		this.listingCache[to] = null;
		if (from <= to) {
			this.cacheSize--;
		}
	}

	private void addCacheEntry(FileEntry[] listing) {
		if (this.listingCache.length == 0) {
			return;
		}
		// When full, the oldest listing at slot 0 is dropped before appending.
		if (this.cacheSize == this.listingCache.length) {
			this.removeCacheEntry(0, this.listingCache.length - 1);
		}
		this.listingCache[this.cacheSize] = listing;
		this.cacheSize++;
	}

	public final void changeDirectory(String newDir, boolean updateListing)
			throws LoadException, SaveException {
		try {
			this.ftpClient.changeWorkingDirectory(newDir);
			this.currentDirectory = this.ftpClient.getWorkingDirectory();
			// Either a cached listing or null; null makes the next listEntries fetch from the
			// server.
			this.currentListing = this.findCachedListing(this.currentDirectory);
		} catch (IOException ioEx) {
			throw new SaveException(ioEx.getMessage());
		} catch (ProtocolException prEx) {
			throw new LoadException(prEx.getMessage());
		}
	}

	public final String getCurrentPath() {
		return this.currentDirectory;
	}

	public final DataSink openForWrite(FileEntry entry,
			boolean fromBegin, OutputFilter fetcher) throws SaveException,
			LoadException {
		return new FtpDataSink(ftpClient, entry.name, fromBegin);
	}

	public final FileEntry[] listEntries(boolean forceRefresh,
			boolean typeDetect) throws LoadException, SaveException {
		try {
			// Without a forced refresh a loaded listing is returned with no server call.
			if (!forceRefresh && this.currentListing != null) {
				return this.currentListing;
			}
			// A forced refresh of a loaded listing replaces the newest cache slot, where that
			// listing sits, instead of adding a second copy.
			boolean isCached = (this.currentListing != null);
			this.currentListing = null;
			if (forceRefresh) {
				// Re-reading the working directory keeps the slot 0 path, used as the cache key,
				// in step with the server.
				this.currentDirectory = this.ftpClient.getWorkingDirectory();
			}
			FtpListParser list = this.ftpClient.listDirectory();
			// Slot 0 holds the directory itself
			this.currentListing = new FileEntry[list.getEntryCount() + 1];
			FileEntry curDir = new FileEntry(this.currentDirectory, (byte) 1);
			this.currentListing[0] = curDir;
			int currentEntryIdx = 1;
			while (list.nextEntry()) {
				FileEntry curEntry = new FileEntry(list.getName(), list
						.getType());
				curEntry.size = list.getSize();
				curEntry.date = list.getDate();
				curEntry.group = list.getGroup();
				curEntry.permissions = list.getPermissions();
				curEntry.owner = list.getOwner();
				this.currentListing[currentEntryIdx++] = curEntry;
			}
			if (isCached) {
				this.listingCache[this.cacheSize - 1] = this.currentListing;
			} else {
				this.addCacheEntry(this.currentListing);
			}
		} catch (IOException ioEx) {
			ioEx.printStackTrace();
			throw new SaveException(ioEx.getMessage());
		} catch (ProtocolException prEx) {
			prEx.printStackTrace();
			throw new LoadException(prEx.getMessage());
		}
		return this.currentListing;
	}

	public final void disconnect() {
		try {
			this.ftpClient.disconnect();
			this.ftpClient = null;
			this.currentListing = null;
			this.resizeCache((byte) 0);
		} catch (IOException ioe) {
		} catch (ProtocolException pe) {
		}
	}

	public final void deleteEntry(FileEntry file) throws LoadException, SaveException {
		try {
			if (file.isDirectory()) {
				this.ftpClient.removeDirectory(file.name);
			} else {
				this.ftpClient.deleteFile(file.name);
			}
			// The entry is matched by reference; the k < t.length check stops the copy overflowing
			// when no entry matches, and in that case the listing stays as it was.
			FileEntry[] t = new FileEntry[this.currentListing.length - 1];
			boolean found = false;
			int k = 0;
			for (int i = 0; i < this.currentListing.length; i++) {
				if (this.currentListing[i] == file) {
					found = true;
					continue;
				}
				if (k < t.length) { t[k] = this.currentListing[i]; }
				k++;
			}
			if (found) {
				this.currentListing = t;
				this.listingCache[this.cacheSize - 1] = this.currentListing;
			}
		} catch (IOException ioe) {
			throw new SaveException("Ответ сервера: " + ioe.getMessage());
		} catch (ProtocolException pe) {
			throw new LoadException("Ответ сервера: " + pe.getMessage());
		}
	}

	public final void setAttributes(FileEntry file) throws LoadException,
			SaveException {
	}

	public final FileEntry resolveFile(FileEntry source, String newPath) {
		return source;
	}

	public final String getDisplayName() {
		return this.connectionSettings.host;
	}

	public final void renameFile(FileEntry entry, String newName)
			throws LoadException, SaveException {
		try {
			this.ftpClient.renameFile(entry.name, newName);
			// The local entry is renamed only after the server accepts the rename.
			entry.name = newName;
		} catch (IOException e) {
			throw new SaveException("Ответ сервера: " + e.getMessage());
		} catch (ProtocolException e) {
			throw new LoadException("Ответ сервера: " + e.getMessage());
		}
	}

	public final void changeMode(FileEntry entry, String newMode)
			throws LoadException, SaveException {
		try {
			this.ftpClient.setPermissions(newMode, entry.name);
		} catch (ProtocolException e) {
			throw new LoadException("Ответ сервера: " + e.getMessage());
		} catch (IOException e) {
			throw new SaveException("Ответ сервера: " + e.getMessage());
		}
	}

	public final void createDirectory(String entry) throws LoadException, SaveException {
		try {
			this.ftpClient.makeDirectory(entry);
			FileEntry e = new FileEntry(entry, (byte) 1);
			// The new directory is appended with type 1, the same type given to the slot 0 entry,
			// and the grown listing replaces the newest cache slot.
			FileEntry[] newListing = new FileEntry[this.currentListing.length + 1];
			System.arraycopy(this.currentListing, 0, newListing, 0,
					this.currentListing.length);
			newListing[newListing.length - 1] = e;
			this.currentListing = newListing;
			this.listingCache[this.cacheSize - 1] = this.currentListing;
		} catch (IOException e) {
			throw new SaveException("Ответ сервера: " + e.getMessage());
		} catch (ProtocolException e) {
			throw new LoadException("Ответ сервера: " + e.getMessage());
		}
	}

	public final boolean exists(FileEntry entry) {
		// Compares names against the loaded listing, slot 0 included, and returns false when none
		// is loaded.
		if (this.currentListing != null) {
			for (int i = 0; i < this.currentListing.length; i++) {
				if (this.currentListing[i].name.equals(entry.name)) {
					return true;
				}
			}
		}
		return false;
	}

	public final void setPassive(boolean passive) {
		this.ftpClient.passiveMode = passive;
	}

	/**
	 * Returns the number of bytes placed in buf, or -1 at end of data, and never fills more than
	 * buf.length - 1 bytes; e.g. a 1024-byte buffer yields at most 1023.
	 */
	public static final int readInputStream(InputStream is, byte[] buf)
			throws IOException {
		int len = 0;
		long timeout = 0L;
		if (timeoutEnabled) {
			// Poll for data, giving up after 2.5 seconds without any
			try {
				do {
					try {
						if (is.available() == 0) {
							Thread.sleep(20L);
							timeout += 20L;
							if (timeout >= 2500L) {
								throw new IOException(
										"FileSystemRemote: readInputStream().4. Time out received!!!");
							}
						} else {
							break;
						}
					} catch (InterruptedException e) {
					}
				} while (true);
				int available = is.available();
				if (available >= buf.length - 1) {
					len = is.read(buf, 0, buf.length - 1);
				} else {
					len = is.read(buf, 0, available);
				}
				is.available();
			} catch (IOException ioexc) {
				// Any I/O error on this path, the timeout included, becomes -1 when nothing was
				// read, so the transfer loop stops as at end of stream.
				if (len == 0) {
					len = -1;
				}
			}
		} else {
			// Block on a single byte when nothing is buffered yet
			if (is.available() == 0) {
				int b = is.read();
				if (b != -1) {
					buf[0] = (byte) b;
					len++;
				} else {
					len = -1;
				}
			}
			if (len >= 0) {
				int available = is.available();
				// The remaining read is capped so the total stays at buf.length - 1.
				if (available >= buf.length - 1 - len) {
					len += is.read(buf, len, buf.length - 1 - len);
				} else {
					len += is.read(buf, len, available);
				}
			}
		}
		return len;
	}

	/**
	 * Restores the static state the static initializer sets up, while staticSuperCleaningRoutine
	 * only clears the timeout flag.
	 */
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("o");
		timeoutEnabled = false;
		versionCodes = new String[] {
			"R1AA008"
		};
	}

	public static void staticSuperCleaningRoutine() {
		timeoutEnabled = false;
	}
}
