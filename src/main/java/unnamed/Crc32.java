/*
 * Computes a table-driven 32-bit CRC over byte ranges, building its 256-entry table when the class
 * loads.
 */
package unnamed;

import multime.MultiME;

public final class Crc32 {
	private int crc = 0;
	
	private static int[] crcTable;

	static {
		MultiME.classLoaded("ao");
		crcTable = makeCrcTable();
	}

	private static int[] makeCrcTable() {
		int[] crc_table = new int[256];
		for (int n = 0; n < 256; n++) {
			int c = n;
			int k = 8;
			while (--k >= 0) {
				if ((c & 0x1) != 0) {
					c = 0xEDB88320 ^ c >>> 1;
				} else {
					c >>>= 1;
				}
			}
			crc_table[n] = c;
		}
		return crc_table;
	}

	public final long getValue() {
		return this.crc & 0xFFFFFFFFL;
	}

	public final void update(byte[] buf, int off, int len) {
		// Inverting before and after each call lets successive updates continue one checksum, and
		// a fresh instance starts from 0.
		int c = ~this.crc;
		while (--len >= 0) {
			c = crcTable[(c ^ buf[off++]) & 0xFF] ^ c >>> 8;
		}
		this.crc = ~c;
	}
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("ao");
		crcTable = makeCrcTable();
	}

	/**
	 * After this, update fails until staticClinitSuperClone rebuilds the table.
	 */
	public static void staticSuperCleaningRoutine() {
		crcTable = null;
	}
}
