package unnamed;

import multime.MultiME;

/**
 * Runs a one-byte-block mode (BlockCipher with 8 bits) over a whole buffer; the output is as long
 * as the input, and in and out may be the same array.
 */
public final class StreamCipher {
	private BlockCipher mode;

	static {
		MultiME.classLoaded("StreamCipher");
	}

	public StreamCipher(BlockCipher mode) {
		this.mode = mode;
	}

	public final void setKey(boolean encrypt, CipherKey key) {
		mode.init(encrypt, key);
	}

	public final void process(byte[] in, int inOff, int len, byte[] out, int outOff) throws ShortBufferException {
		// Checked before any byte is written, so on failure out is left untouched.
		if (outOff + len > out.length) {
			throw new ShortBufferException("буфер слишком маленький");
		}
		for (int i = 0; i < len; i++) {
			// One call per byte: the mode uses 8-bit blocks, so each call turns exactly one byte.
			mode.processBlock(in, inOff + i, out, outOff + i);
		}
	}

	public final void reset() {
		mode.reset();
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("StreamCipher");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
