/*
 * Wraps a Bouncy Castle AES engine in the BlockTransform calls and turns its data-length errors
 * into ShortBufferException.
 */
package unnamed;

import multime.MultiME;

import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * AES (Bouncy Castle's lightweight engine) as a BlockTransform.
 */
public final class CipherState implements BlockTransform {
	private org.bouncycastle.crypto.BlockCipher engine = AESEngine.newInstance();

	static {
		MultiME.classLoaded("CipherState");
	}

	/**
	 * Must come before processBlock. AES takes only 16, 24 or 32 byte keys, and any other length
	 * raises IllegalArgumentException.
	 */
	public final void init(boolean encrypt, CipherKey key) throws IllegalArgumentException {
		engine.init(encrypt, new KeyParameter(key.getKey()));
	}

	public final int getBlockSize() {
		return 16;
	}

	/**
	 * Transforms one 16-byte block and returns 16. Input or output too short for a full block at
	 * the given offset ends as ShortBufferException.
	 */
	public final int processBlock(byte[] in, int inOff, byte[] out, int outOff) throws ShortBufferException, IllegalStateException {
		try {
			return engine.processBlock(in, inOff, out, outOff);
		} catch (DataLengthException e) {
			throw new ShortBufferException(e.getMessage());
		}
	}

	public final void reset() {
		engine.reset();
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("CipherState");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
