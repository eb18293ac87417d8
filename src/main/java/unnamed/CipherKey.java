package unnamed;

import multime.MultiME;

/**
 * The raw key bytes handed to a BlockTransform.
 */
public class CipherKey {
	private byte[] key;

	static {
		MultiME.classLoaded("CipherKey");
	}

	/**
	 * Keeps the given array itself, so later changes to that array change the key.
	 */
	public CipherKey(byte[] key) {
		this.key = key;
	}

	public byte[] getKey() {
		return key;
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("CipherKey");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
