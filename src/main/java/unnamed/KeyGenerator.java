package unnamed;

import multime.MultiME;

/**
 * PBKDF2 with HMAC-SHA1 (RFC 2898 section 5.2, RFC 2104) over the password, salt and iteration
 * count that assign stores.
 */
public final class KeyGenerator extends CipherUtils {
	private Digest digest = new Sha1Digest();

	static {
		MultiME.classLoaded("KeyGenerator");
	}

	public final CipherKey generateKey(int bits) {
		int hLen = digest.getDigestLength();
		byte[] key = password;
		// A key longer than the 64-byte block is hashed first.
		if (key.length > 64) {
			// With SHA-1 the long key is reduced to 20 bytes, which is under the block size.
			key = new byte[hLen];
			digest.update(password, 0, password.length);
			digest.digest(key, 0);
		}
		byte[] ipad = new byte[64];
		byte[] opad = new byte[64];
		for (int i = 0; i < 64; i++) {
			byte k = i < key.length ? key[i] : 0;
			ipad[i] = (byte) (k ^ 0x36);
			opad[i] = (byte) (k ^ 0x5c);
		}
		// bits is rounded down to whole bytes. For example, 128 gives 16 bytes.
		byte[] result = new byte[bits / 8];
		byte[] u = new byte[hLen];
		byte[] t = new byte[hLen];
		// T_i = U_1 ^ ... ^ U_c, U_1 = PRF(P, S || INT(i)), U_j = PRF(P, U_{j-1}).
		for (int block = 1, pos = 0; pos < result.length; block++, pos += hLen) {
			// The block number is big-endian: block 1 is 00 00 00 01.
			byte[] index = {(byte) (block >>> 24), (byte) (block >>> 16), (byte) (block >>> 8), (byte) block};
			hmac(ipad, opad, salt, index, u);
			System.arraycopy(u, 0, t, 0, hLen);
			// With an iterationCount of 1 or less, T is just U_1.
			for (int c = 1; c < iterationCount; c++) {
				hmac(ipad, opad, u, null, u);
				for (int i = 0; i < hLen; i++) {
					t[i] ^= u[i];
				}
			}
			System.arraycopy(t, 0, result, pos, Math.min(hLen, result.length - pos));
		}
		return new CipherKey(result);
	}

	// out may be the same array as m1: the inner hash reads m1 before writing out.
	private void hmac(byte[] ipad, byte[] opad, byte[] m1, byte[] m2, byte[] out) {
		digest.update(ipad, 0, ipad.length);
		digest.update(m1, 0, m1.length);
		if (m2 != null) {
			digest.update(m2, 0, m2.length);
		}
		digest.digest(out, 0);
		digest.update(opad, 0, opad.length);
		digest.update(out, 0, out.length);
		digest.digest(out, 0);
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("KeyGenerator");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
