package unnamed;

import java.util.Random;

import multime.MultiME;

/**
 * Random bytes for the head of an encrypted file.
 */
public final class RandomSource {
	private Random random = new Random();

	static {
		MultiME.classLoaded("RandomSource");
	}

	/**
	 * Every byte of the array is overwritten; an empty array is left as it is.
	 */
	public final void fill(byte[] bytes) {
		random.nextBytes(bytes);
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("RandomSource");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
