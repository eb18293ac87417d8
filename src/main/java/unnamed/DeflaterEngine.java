package unnamed;

import multime.MultiME;

/**
 * Finds LZ77 matches over a sliding window and hands literals, matches and blocks to
 * HuffmanDeflater. The mode picks stored, fast or lazy (slow) matching.
 */
public final class DeflaterEngine implements CompressionTables {
	private DeflaterPending pending;

	private HuffmanDeflater huffman;
	private Adler32 checksum;
	private byte[] input;
	private int inputPos;
	private int inputLimit;
	public int totalIn;
	public int strategy;
	private int maxChain;
	private int maxLazy;
	private int niceLength;
	private int goodLength;

	/** The current compression function. */
	private int currentMode;

	/** The sliding window holding the data being compressed. */
	private byte[] window;

	/** The running hash value of the current position. */
	private int hashValue;

	/**
	 * The hash heads table. A hash value is a index in this table to the next
	 * matching window offset.
	 */
	private short[] head;

	/**
	 * The "previous" table. For a hash value, this contains the previous hash
	 * position.
	 */
	private short[] prev;

	/**
	 * The match length and the match position respectively of the last match we
	 * found.
	 */
	private int matchLength, matchStart;

	/**
	 * True if a literal from the previous step is still to be written.
	 */
	private boolean hasPendingLiteral;

	/**
	 * The current position in the window and the start of the current block.
	 */
	private int strStart, blockStart;

	/** The current lookahead. */
	private int lookahead;

	static {
		MultiME.classLoaded("r");
	}

	public DeflaterEngine(DeflaterPending pending) {
		this.pending = pending;
		this.huffman = new HuffmanDeflater(pending);
		this.checksum = new Adler32();

		// The window holds two halves so slideWindow can drop the older half and keep 32K of
		// history. For example, 2 * 32768 = 65536 bytes.
		this.window = new byte[2 * COMP_WINDOW_SIZE];
		this.head = new short[COMP_HASH_SIZE];
		this.prev = new short[COMP_WINDOW_SIZE];

		// Index 0 marks an empty hash chain, so positions start at 1.
		this.strStart = 1;
		this.blockStart = 1;
	}

	/**
	 * Reset the deflater.
	 */
	public final void reset() {
		huffman.reset();
		checksum.reset();
		strStart = 1;
		blockStart = 1;
		lookahead = 0;
		totalIn = 0;
		hasPendingLiteral = false;
		matchLength = 2;
		for (int i = 0; i < COMP_HASH_SIZE; i++)
			head[i] = 0;
		for (int i = 0; i < COMP_WINDOW_SIZE; i++)
			prev[i] = 0;
	}

	public final void resetChecksum() {
		checksum.reset();
	}

	public final int getChecksum() {
		return (int) checksum.getValue();
	}

	public final void setLevel(int level) {
		goodLength = COMP_GOOD_LENGTH[level];
		maxLazy = COMP_MAX_LAZY[level];
		niceLength = COMP_NICE_LENGTH[level];
		maxChain = COMP_MAX_CHAIN[level];
		// Before switching modes, flush whatever the current mode still holds so the new mode
		// starts on a clean block.
		if (COMP_compressionFunction[level] != currentMode) {
			switch (currentMode) {
			case 0: // stored
				if (strStart > blockStart) {
					huffman.storeBlock(window, blockStart, strStart - blockStart,
							false);
					blockStart = strStart;
				}
				// Stored mode never maintains the running hash, so it is seeded here before fast
				// or slow mode calls insertString.
				updateHash();
				break;

			case 1: // fast
				if (strStart > blockStart) {
					huffman.flushBlock(window, blockStart, strStart - blockStart,
							false);
					blockStart = strStart;
				}
				break;

			case 2: // slow
				// In slow mode the byte just before strStart may still be unwritten, so it is
				// emitted before the block is flushed.
				if (hasPendingLiteral) {
					huffman.addLiteral(window[strStart - 1] & 0xff);
				}
				if (strStart > blockStart) {
					huffman.flushBlock(window, blockStart, strStart - blockStart,
							false);
					blockStart = strStart;
				}
				hasPendingLiteral = false;
				matchLength = 2;
				break;
			}
			currentMode = COMP_compressionFunction[level];
		}
	}

	private final void updateHash() {
		// Only the first two bytes go in here. insertString folds in the third byte and masks the
		// result to 15 bits, matching the 32768-entry head table.
		hashValue = window[strStart] << 5;
		hashValue ^= window[strStart + 1];
	}

	private final int insertString() {
		int hash = (hashValue << 5) ^ window[strStart + 2];
		hashValue = hash & 0x7fff;

		// A head of 0 means an empty chain. Positions are stored as short and read back with &
		// 0xffff, so window positions up to 65535 survive.
		int matchHead = head[hashValue];
		prev[strStart & (COMP_WINDOW_SIZE - 1)] = (short) matchHead;
		head[hashValue] = (short) strStart;

		return matchHead & 0xffff;
	}

	/**
	 * The less recent half is lost, and all positions are slided by 32k.
	 */
	private void slideWindow() {
		// After the copy, any position in the dropped half becomes 0, the empty-chain marker. A
		// position of 40000 becomes 7232.
		System.arraycopy(window, COMP_WINDOW_SIZE, window, 0, COMP_WINDOW_SIZE);
		matchStart -= COMP_WINDOW_SIZE;
		strStart -= COMP_WINDOW_SIZE;
		blockStart -= COMP_WINDOW_SIZE;

		for (int i = 0; i < COMP_HASH_SIZE; i++) {
			int h = head[i] & 0xffff;
			head[i] = (h >= COMP_WINDOW_SIZE) ? (short) (h - COMP_WINDOW_SIZE)
					: 0;
		}

		for (int i = 0; i < COMP_WINDOW_SIZE; i++) {
			int p = prev[i] & 0xffff;
			prev[i] = (p >= COMP_WINDOW_SIZE) ? (short) (p - COMP_WINDOW_SIZE)
					: 0;
		}
	}

	/**
	 * Fill the window.
	 */
	private void fillWindow() {
		/* If the window is almost full, move the upper half to the lower one
		 * to make room in the upper half.
		 */
		if (strStart >= 65274)
			slideWindow();

		/* If there is not enough lookahead, but still some input left,
		 * read in the input
		 */
		while (lookahead < 262 && inputPos < inputLimit) {
			// x is the free room past the current data. With strStart 1000 and lookahead 100, that
			// is 65536 - 100 - 1000 = 64436 bytes.
			int x = 2 * COMP_WINDOW_SIZE - lookahead - strStart;

			x = Math.min(x, inputLimit - inputPos);
			System.arraycopy(input, inputPos, window, strStart + lookahead, x);
			checksum.update(input, inputPos, x);
			inputPos += x;
			totalIn += x;
			this.lookahead += x;
		}

		// insertString reads strStart + 2, so the hash is only seeded once three bytes are
		// available.
		if (lookahead >= 3)
			updateHash();
	}

	/**
	 * Walks the hash chain from curMatch for at most maxChain candidates, or a quarter of that once
	 * goodLength is reached. Candidates at or below limit are too far back to use. It sets
	 * matchStart and matchLength and returns true only for a match of at least 3 bytes.
	 */
	private boolean longestMatch(int curMatch) {
		int chainLength = maxChain;
		int niceMatch = niceLength;
		short[] prevTable = prev;
		int scanMatch = strStart;
		int bestEnd = strStart + matchLength;
		int bestLength = Math.max(matchLength, 2);

		int limit = Math.max(strStart - COMP_WINDOW_SIZE + 262, 0);
		int strEnd = strStart + 258 - 1;

		byte scanEnd1 = window[bestEnd-1];
		byte scanEnd = window[bestEnd];

		// Do not waste too much time if we already have a good match:
		if (bestLength >= goodLength)
			chainLength >>= 2;

		/* Do not look for matches beyond the end of the input. */
		if (niceMatch > lookahead)
			niceMatch = lookahead;

		do {
			// The bytes at the current best length are checked first. A candidate that differs
			// there cannot beat the match already found.
			if (window[curMatch + bestLength] != scanEnd || window[curMatch + bestLength-1] != scanEnd1
					|| window[curMatch] != window[scanMatch]
					|| window[curMatch + 1] != window[scanMatch + 1])
				continue;

			int matchPos = curMatch + 2;
			scanMatch += 2;

			/* The end of the match area is only checked every 8th comparison.
			 */
			do {
				if (!(window[++scanMatch] == window[++matchPos]
				     && window[++scanMatch] == window[++matchPos]
				     && window[++scanMatch] == window[++matchPos]
				     && window[++scanMatch] == window[++matchPos]
				     && window[++scanMatch] == window[++matchPos]
				     && window[++scanMatch] == window[++matchPos]
				     && window[++scanMatch] == window[++matchPos]
				     && window[++scanMatch] == window[++matchPos]
				     && scanMatch < strEnd)) 
				{
					break;
				}
			} while (true);

			if (scanMatch > bestEnd) {
				matchStart = curMatch;
				bestEnd = scanMatch;
				if ((bestLength = scanMatch - strStart) >= niceMatch)
					break;
				scanEnd1 = window[bestEnd-1];
				scanEnd = window[bestEnd];
			}
			scanMatch = strStart;
		} while ((curMatch = prevTable[curMatch & (COMP_WINDOW_SIZE - 1)]
				& 0xffff) > limit && --chainLength != 0);

		// A match may run past the valid input, so its length is capped by lookahead.
		matchLength = Math.min(bestLength, lookahead);
		return matchLength >= 3;
	}

	private boolean deflateStored(boolean flush, boolean finish) {
		if (!flush && lookahead == 0)
			return false;

		strStart += lookahead;
		lookahead = 0;

		int storedLen = strStart - blockStart;

		// Keep collecting unless the block is full, about to slide out, or flushed
		if (storedLen < MAX_BLOCK_SIZE
				&& (blockStart >= COMP_WINDOW_SIZE || storedLen < 32506) && !flush)
			return true;

		boolean lastBlock = finish;
		// When the data is longer than one stored block, only the first MAX_BLOCK_SIZE bytes go
		// out. That block is never the last one, because the rest still follows.
		if (storedLen > MAX_BLOCK_SIZE) {
			storedLen = MAX_BLOCK_SIZE;
			lastBlock = false;
		}

		huffman.storeBlock(window, blockStart, storedLen, lastBlock);
		blockStart += storedLen;
		return !lastBlock;
	}

	private boolean deflateFast(boolean flush, boolean finish) {
		// Without a flush, work waits until 262 bytes of lookahead exist, so a match search always
		// has data ahead of it.
		if (lookahead < 262 && !flush)
			return false;

		while (lookahead >= 262 || flush) {
			if (lookahead == 0) {
				// We are flushing everything
				huffman.flushBlock(window, blockStart, strStart - blockStart,
						finish);
				blockStart = strStart;
				return false;
			}

			if (strStart > 2 * COMP_WINDOW_SIZE - 262) {
				// Slide the window when it is almost full.
				slideWindow();
			}

			int hashHead;
			if (lookahead >= 3
					&& (hashHead = insertString()) != 0
					&& strategy != 2
					&& strStart - hashHead <= 32506
					&& longestMatch(hashHead)) {
				// longestMatch sets matchStart and matchLength
				// Found a match
				boolean full = huffman
						.addMatch(strStart - matchStart, matchLength);

				// Append all but the first leading byte, since that is
				// already inserted.
				lookahead -= matchLength;
				// A short match has each covered position inserted into the hash so later matches
				// can find them. A long match skips them and only reseeds the hash.
				if (matchLength <= maxLazy && lookahead >= 3) {
					while (--matchLength > 0) {
						++strStart;
						insertString();
					}
					++strStart;
				} else {
					strStart += matchLength;
					if (lookahead >= 2)
						updateHash();
				}
				matchLength = 2;
				if (!full) continue;
			} else {
				// No match found
				huffman.addLiteral(window[strStart] & 0xff);
				++strStart;
				--lookahead;
			}

			if (huffman.isFull()) {
				int len = strStart - blockStart;
				boolean lastBlock = finish && lookahead == 0;
				huffman.flushBlock(window, blockStart, len,
						lastBlock);
				blockStart = strStart;
				return !lastBlock;
			}
		}
		return true;
	}

	/**
	 * Lazy matching: a match found at the previous position is written only if the match here is
	 * no longer. The byte at strStart - 1 is then still pending as a literal.
	 */
	private boolean deflateSlow(boolean flush, boolean finish) {
		if (lookahead < 262 && !flush)
			return false;

		while (lookahead >= 262 || flush) {
			if (lookahead == 0) {
				// We are flushing everything
				if (hasPendingLiteral)
					huffman.addLiteral(window[strStart - 1] & 0xff);
				hasPendingLiteral = false;
				huffman.flushBlock(window, blockStart, strStart - blockStart,
						finish);
				blockStart = strStart;
				return false;
			}

			if (strStart >= 2 * COMP_WINDOW_SIZE - 262) {
				// Slide the window when it is almost full.
				slideWindow();
			}

			int prevMatch = matchStart;
			int prevLen = matchLength;
			int hashHead;
			if (lookahead >= 3
					&& (hashHead = insertString()) != 0
					&& strategy != 2
					&& strStart - hashHead <= 32506
					&& longestMatch(hashHead)) {
				// longestMatch sets matchStart and matchLength

				// Discard match if too small and too far away
				if (matchLength <= 5
						&& (strategy == 1 || (matchLength == 3 && strStart
								- matchStart > 4096)))
					matchLength = 2;
			}

			// previous match was better
			if ((prevLen >= 3) && (matchLength <= prevLen)) {
				// Add the old match
				huffman.addMatch(strStart - 1 - prevMatch, prevLen);
				prevLen -= 2;
				do {
					strStart++;
					lookahead--;
					if (lookahead >= 3)
						insertString();
				} while (--prevLen > 0);
				strStart++;
				lookahead--;
				hasPendingLiteral = false;
				matchLength = 2;
			} else {
				// There is no previous match to compare with, wait for
				// the next step to decide.
				if (hasPendingLiteral)
					huffman.addLiteral(window[strStart - 1] & 0xff);
				hasPendingLiteral = true;
				strStart++;
				lookahead--;
			}

			if (huffman.isFull()) {
				int len = strStart - blockStart;
				// A pending literal has not been emitted yet, so its byte stays out of this block
				// and starts the next one.
				if (hasPendingLiteral)
					len--;
				boolean lastBlock = (finish && lookahead == 0)
						&& !hasPendingLiteral;
				huffman.flushBlock(window, blockStart, len,
						lastBlock);
				blockStart += len;
				return !lastBlock;
			}
		}
		return true;
	}

	public final boolean deflate(boolean flush, boolean finish) {
		boolean progress;
		do {
			fillWindow();
			// Flushing is passed down only once every byte of input has been copied into the
			// window.
			final boolean canFlush = flush && (inputPos == inputLimit);
			switch (currentMode) {
			case 0:
				progress = deflateStored(canFlush, finish);
				break;

			case 1:
				progress = deflateFast(canFlush, finish);
				break;

			case 2:
				progress = deflateSlow(canFlush, finish);
				break;

			default:
				throw new IllegalStateException();
			}
		} while (pending.isFlushed() && progress);
			return progress;
	}

	/**
	 * Sets the data which should be compressed next. The previous input
	 * must have been processed completely.
	 * @param buf the new input data.
	 * @param off the offset into the input data
	 * @param len the length of the input data
	 */
	public final void setInput(byte[] buf, int off, int len) {
		if (inputPos < inputLimit)
			throw new IllegalStateException("Old input was not completely processed");

		// off + len can wrap to a negative int. The off > end test below catches that.
		final int end = off + len;

		/* The check also handles integer wrap around. */
		if (0 > off || off > end || end > buf.length)
			throw new ArrayIndexOutOfBoundsException();

		input = buf;
		inputPos = off;
		inputLimit = end;
	}

	/**
	 * Tells if the deflater needs more input.
	 * @return true if the deflater needs more input
	 */
	public final boolean needsInput() {
		return inputLimit == inputPos;
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("r");
	}

	public static void staticSuperCleaningRoutine() {
	}

	private static final int COMP_WINDOW_SIZE = 1 << 15;
	private static final int COMP_HASH_SIZE = 1 << 15;
}
