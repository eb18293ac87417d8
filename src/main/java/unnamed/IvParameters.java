/*
 * Pairs a cipher key with an initialization vector. The superclass gets the bytes from
 * key.getKey(), and the wrapped key and the IV stay public for BlockCipher.
 */
package unnamed;

import multime.MultiME;

/**
 * A key with an initialization vector for BlockCipher.
 */
public final class IvParameters extends CipherKey {
	public final CipherKey key;
	public final byte[] iv;

	static {
		MultiME.classLoaded("IvParameters");
	}

	public IvParameters(CipherKey key, byte[] iv) {
		super(key.getKey());
		this.key = key;
		this.iv = iv;
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("IvParameters");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
