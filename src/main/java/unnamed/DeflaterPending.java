/*
 * Collects output in a 64 KiB buffer, with bits packed LSB-first into an accumulator and spilled
 * two bytes at a time, and hands it out through flush. Byte writes go straight to the buffer, so
 * any bits still held must be aligned first to keep the order.
 */
package unnamed;

import multime.MultiME;

/**
 * The deflater's pending output: a byte buffer with an LSB-first bit accumulator (RFC 1951
 * section 3.1.1) in front of it.
 */
public final class DeflaterPending {
	private byte[] buf = new byte[65536];
	private int start;
	private int end;
	private int bits;
	public int bitCount;

	static {
		MultiME.classLoaded("DeflaterPending");
	}

	public final void reset() {
		start = end = bitCount = bits = 0;
	}

	public final void writeShort(int s) {
		buf[end++] = (byte) s;
		buf[end++] = (byte) (s >> 8);
	}

	public final void writeShortMSB(int s) {
		buf[end++] = (byte) (s >> 8);
		buf[end++] = (byte) s;
	}

	public final void writeBlock(byte[] b, int off, int len) {
		System.arraycopy(b, off, buf, end, len);
		end += len;
	}

	/**
	 * value must fit in count bits. For example, 10 bits held as 0x3FF plus writeBits(0x7F, 7)
	 * gives 0x1FFFF, which is 17 bits, so the bytes 0xFF 0xFF go out and 1 bit stays.
	 */
	public final void writeBits(int value, int count) {
		bits |= value << bitCount;
		bitCount += count;
		if (bitCount >= 16) {
			buf[end++] = (byte) bits;
			buf[end++] = (byte) (bits >>> 8);
			bits >>>= 16;
			bitCount -= 16;
		}
	}

	public final void alignToByte() {
		if (bitCount > 0) {
			buf[end++] = (byte) bits;
			if (bitCount > 8) {
				buf[end++] = (byte) (bits >>> 8);
			}
		}
		bits = 0;
		bitCount = 0;
	}

	public final boolean isFlushed() {
		return end == 0;
	}

	/**
	 * Moves one whole byte out of the accumulator first. A full drain resets start and end to
	 * zero, which is what isFlushed tests.
	 */
	public final int flush(byte[] out, int off, int len) {
		if (bitCount >= 8) {
			buf[end++] = (byte) bits;
			bits >>>= 8;
			bitCount -= 8;
		}
		if (len >= end - start) {
			len = end - start;
			System.arraycopy(buf, start, out, off, len);
			start = end = 0;
		} else {
			System.arraycopy(buf, start, out, off, len);
			start += len;
		}
		return len;
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("DeflaterPending");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
