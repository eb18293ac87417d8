/*
 * Keeps a running Adler-style checksum in one int. The low 16 bits hold a byte sum and the high 16
 * bits a sum of those sums, and both start from the value 1.
 */
package unnamed;

import multime.MultiME;

public final class Adler32 {
	private int adler;
	static {
		MultiME.classLoaded("aq");
	}

	public Adler32() {
		reset();
	}

	public final void reset() {
		this.adler = 1;
	}

	public final void update(byte[] buf, int off, int len) {
		int BASE = 65521;
		int NMAX = 3800;
		int s1 = this.adler & 0xFFFF;
		int s2 = this.adler >>> 16;
		while (len > 0) {
			// Reducing modulo 65521 after at most 3800 bytes keeps s2 below the signed int limit.
			int k = (NMAX > len) ? len : NMAX;
			len -= k;
			while (--k >= 0) {
				s1 += buf[off++] & 0xFF;
				s2 += s1;
			}
			s1 %= BASE;
			s2 %= BASE;
		}
		this.adler = s2 << 16 | s1;
	}

	public final long getValue() {
		return this.adler & 0xFFFFFFFFL;
	}
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("aq");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
