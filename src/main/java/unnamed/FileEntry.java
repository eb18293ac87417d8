package unnamed;

import multime.MultiME;

/**
 * One entry of a listing. Types: 1 directory, 2 file, 3 link, 4 block device, 5 character device,
 * 6 other. Flags (bits of attributes): 1 writable, 2 hidden, 3 encrypted, 4 gzip, 5 remote entry
 * with owner, group and permissions.
 */
public final class FileEntry {
	public String name;
	public byte type;
	public long size;
	/**
	 * Text fields start empty, not null.
	 */
	public String date = "";
	public String owner = "";
	public String group = "";
	public String permissions = "";
	public int attributes;
	public boolean marked;

	static {
		MultiME.classLoaded("FileEntry");
	}

	public FileEntry(String name, byte type) {
		this.name = name;
		this.type = type;
	}

	/**
	 * Only type 1. A link (3) is not treated as a directory.
	 */
	public boolean isDirectory() {
		return type == 1;
	}

	/**
	 * flag is a bit index, not a mask: flag 3 tests the value 8.
	 */
	public boolean hasFlag(byte flag) {
		return (attributes & (1 << flag)) != 0;
	}

	public void setFlag(byte flag, boolean on) {
		if (on) {
			attributes |= 1 << flag;
		} else {
			attributes &= ~(1 << flag);
		}
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("FileEntry");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
