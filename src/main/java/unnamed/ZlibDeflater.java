/*
 * Drives a deflate compressor over a DeflaterPending buffer and a DeflaterEngine, tracking the
 * stream as bit flags in state. Callers supply input, call requestFlush or finish, and call
 * deflate until isFinished. deflate writes a zlib header first unless nowrap was given, then
 * alternates draining pending bytes with engine runs, and on finish appends the engine checksum.
 */
package unnamed;

import multime.MultiME;

public final class ZlibDeflater {
	private int state;
	private int totalOut;
	private DeflaterPending pending;
	private DeflaterEngine engine;
	private boolean noHeader;

	private int level;
	static {
		MultiME.classLoaded("an");
	}

	public ZlibDeflater() {
		this(-1, false);
	}

	public ZlibDeflater(int level, boolean nowrap) {
		if (level == -1) {
			level = 6;
		} else if (level < 0 || level > 9) {
			throw new IllegalArgumentException();
		}
		this.pending = new DeflaterPending();
		this.engine = new DeflaterEngine(this.pending);
		this.noHeader = nowrap;
		setStrategy(0);
		setLevel(level);
		reset();
	}

	public final void reset() {
		// With nowrap the header-written bit 16 is already set, so no header is produced.
		int n = this.noHeader ? 16 : 0;
		this.state = n;
		this.totalOut = 0;
		this.pending.reset();
		this.engine.reset();
	}

	public final int getTotalIn() {
		return this.engine.totalIn;
	}

	public final void requestFlush() {
		this.state |= 4;
	}

	public final void finish() {
		// Sets both the flush bit 4 and the finish bit 8.
		this.state |= 0xC;
	}

	public final boolean isFinished() {
		// State 30 is reached only once the trailer is queued, and the pending bytes must also be
		// drained.
		if (this.state == 30 && this.pending.isFlushed()) {
			return true;
		}
		return false;
	}

	public final boolean needsInput() {
		return this.engine.needsInput();
	}

	public final void setInput(byte[] buffer, int off, int len) {
		if ((this.state & 0x8) != 0) {
			throw new IllegalStateException("finish()/end() already called");
		}
		this.engine.setInput(buffer, off, len);
	}

	public final void setLevel(int lvl) {
		if (lvl == -1) {
			lvl = 6;
		} else if (lvl < 0 || lvl > 9) {
			throw new IllegalArgumentException();
		}
		if (this.level != lvl) {
			this.level = lvl;
			this.engine.setLevel(lvl);
		}
	}

	public final void setStrategy(int stgy) {
		if (stgy != 0 && stgy != 1 && stgy != 2) {
			throw new IllegalArgumentException();
		}
		this.engine.strategy = stgy;
	}

	public final int deflate(byte[] output, int offset, int length) {
		int i = length;
		if (this.state == 127) {
			throw new IllegalStateException("Deflater closed");
		}
		int i1;
		if (this.state < 16) {
			i1 = 0;
			int level_flags;
			// Level 6 gives flags 2, while levels 0 and 9 fall outside 0..3 and use 3.
			if ((level_flags = this.level - 1 >> 1) < 0 || level_flags > 3) {
				level_flags = 3;
			}
			// zlib stream header: method and window size, level flags, padded to a multiple of 31
			int header = 30720 | level_flags << 6;
			if ((this.state & 0x1) != 0) {
				header |= 32;
			}
			// Example: level 6 gives 30720 | 128 = 30848, remainder 3, so 28 is added to reach
			// 30876.
			header += 31 - header % 31;
			this.pending.writeShortMSB(header);
			if ((this.state & 0x1) != 0) {
				i1 = this.engine.getChecksum();
				this.engine.resetChecksum();
				this.pending.writeShortMSB(i1 >> 16);
				this.pending.writeShortMSB(i1 & 0xFFFF);
			}
			this.state = (0x10 | this.state & 0xC);
		}
		for (;;) {
			int count;
			i1 = this.pending.flush(output, offset, length);
			offset += i1;
			this.totalOut += i1;
			// Stops once the caller's buffer is full or the finished stream has been fully handed
			// out.
			if ((length -= i1) == 0 || this.state == 30) {
				break;
			}
			if (!this.engine.deflate((this.state & 0x4) != 0, (this.state & 0x8) != 0)) {
				if (this.state == 16) {
					break;
				}
				if (this.state == 20) {
					// Writes 10-bit groups of the value 2 until 8 bits plus the bits to the next
					// byte boundary are covered; 3 pending bits need 13, so two groups.
					if (this.level != 0) {
						count = 8;
						count += (-this.pending.bitCount & 0x7);
						while (count > 0) {
							this.pending.writeBits(2, 10);
							count -= 10;
						}
					}
					this.state = 16;
				} else if (this.state == 28) {
					this.pending.alignToByte();
					if (!this.noHeader) {
						i1 = this.engine.getChecksum();
						this.pending.writeShortMSB(i1 >> 16);
						this.pending.writeShortMSB(i1 & 0xFFFF);
					}
					this.state = 30;
				}
			}
		}
		return i - length;
	}
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("an");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
