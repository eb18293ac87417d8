/*
 * Builds and writes one length-limited Huffman code for a deflate-style alphabet. Callers count
 * symbols into frequencies, call buildTree to make the tree and its lengths, then assignCodes,
 * after which writeSymbol sends codes through the owning HuffmanDeflater's output. scanTree and
 * sendTree run-length code this tree's lengths using a second tree, first counting into its
 * frequencies and later writing, so both must walk the lengths identically. reset prepares for the
 * next block.
 */
package unnamed;

import multime.MultiME;

public final class HuffmanTree {
	public short[] frequencies;
	public short[] codes;
	public byte[] codeLengths;
	/**
	 * lengthCounts[i] counts codes of length i + 1.
	 */
	public int[] lengthCounts;
	public int minCodes;
	/**
	 * The last used symbol plus one, but never less than minCodes; only this many lengths are
	 * coded and sent.
	 */
	public int tableSize;
	public int maxBits;
	private final HuffmanDeflater writer;
	static {
		MultiME.classLoaded("au");
	}

	public HuffmanTree(HuffmanDeflater writer_par, int elems, int minCodes, int maxLength_par) {
		this.writer = writer_par;
		this.minCodes = minCodes;
		this.maxBits = maxLength_par;
		this.frequencies = new short[elems];
		this.lengthCounts = new int[maxLength_par];
	}

	public final void reset() {
		for (int i = 0; i < this.frequencies.length; i++) {
			this.frequencies[i] = 0;
		}
		this.codes = null;
		this.codeLengths = null;
	}

	public final void writeSymbol(int code) {
		this.writer.output.writeBits(this.codes[code] & 0xFFFF, this.codeLengths[code]);
	}

	public final void setCodeData(short[] codes, byte[] lengths) {
		this.codes = codes;
		this.codeLengths = lengths;
	}

	public final void assignCodes() {
		int[] nextCode = new int[this.maxBits];
		int code = 0;
		this.codes = new short[this.frequencies.length];
		// Codes are left-aligned in 16 bits, each code of length bits + 1 advancing by 1 << (15 -
		// bits): one length-1 and two length-2 codes give starts 0, 0x8000, 0x10000.
		for (int bits = 0; bits < this.maxBits; bits++) {
			nextCode[bits] = code;
			code += (this.lengthCounts[bits] << 15 - bits);
		}
		for (int i = 0; i < this.tableSize; i++) {
			int len;
			if ((len = this.codeLengths[i]) > 0) {
				this.codes[i] = HuffmanDeflater.reverseBits(nextCode[len - 1]);
				nextCode[(len - 1)] += (1 << 16 - len);
			}
		}
	}

	private void buildLengths(int[] childs) {
		this.codeLengths = new byte[this.frequencies.length];
		// childs holds two ints per node: a leaf stores its symbol and -1, an inner node its two
		// child indexes, and the root is the last node.
		int numNodes = childs.length / 2;
		int numLeafs = (numNodes + 1) / 2;
		int overflow = 0;
		for (int i = 0; i < this.maxBits; i++) {
			this.lengthCounts[i] = 0;
		}
		int[] lengths = new int[numNodes];
		lengths[numNodes - 1] = 0;
		// Parents always have higher indexes than their children, so walking downward gives each
		// child its parent's depth plus one, capped at maxBits with the excess counted.
		for (int i = numNodes - 1; i >= 0; i--) {
			if (childs[(2 * i + 1)] != -1) {
				int bitLength;
				if ((bitLength = lengths[i] + 1) > this.maxBits) {
					bitLength = this.maxBits;
					overflow++;
				}
				int child = childs[(2 * i)];
				lengths[childs[(2 * i + 1)]] = (lengths[child] = bitLength);
			} else {
				int bitLength = lengths[i];
				this.lengthCounts[(bitLength - 1)] += 1;
				this.codeLengths[childs[(2 * i)]] = (byte) lengths[i];
			}
		}
		if (overflow == 0) {
			return;
		}
		// move leaves from lengths above the limit down until the code is valid again
		do {
			int bitLength = this.maxBits - 1;
			while (this.lengthCounts[(--bitLength)] == 0) {
			}
			do {
				this.lengthCounts[bitLength]--;
				this.lengthCounts[++bitLength]++;
			} while ((overflow -= 1 << this.maxBits - 1 - bitLength) > 0
					&& (bitLength < this.maxBits - 1));
		} while (overflow > 0);
		this.lengthCounts[(this.maxBits - 1)] += overflow;
		this.lengthCounts[(this.maxBits - 2)] -= overflow;

		// Lengths are handed out again by count, longest first, to leaves in the order their
		// parents were merged, so the least frequent leaves, merged earliest, get the longest
		// codes.
		int nodePtr = 2 * numLeafs;
		for (int bits = this.maxBits; bits != 0; bits--) {
			int n = this.lengthCounts[(bits - 1)];
			while (n > 0) {
				int childPtr = 2 * childs[(nodePtr++)];
				if (childs[(childPtr + 1)] == -1) {
					this.codeLengths[childs[childPtr]] = (byte) bits;
					n--;
				}
			}
		}
	}

	public final void buildTree() {
		int[] heap = new int[this.frequencies.length];

		int heapLen = 0;
		int maxCode = 0;
		for (int n = 0; n < this.frequencies.length; n++) {
			short freq;
			if ((freq = this.frequencies[n]) != 0) {
				int pos = heapLen++;
				int ppos;
				while ((pos > 0) && (this.frequencies[(heap[(ppos = (pos - 1) / 2)])] > freq)) {
					heap[pos] = heap[ppos];
					pos = ppos;
				}
				heap[pos] = n;
				maxCode = n;
			}
		}
		// At least two leaves are needed: with only symbol 5 used, symbol 0 is added; with none
		// used, symbols 1 and 2.
		while (heapLen < 2) {
			int newCode;
			if (maxCode < 2) {
				newCode = ++maxCode;
			} else {
				newCode = 0;
			}
			heap[(heapLen++)] = newCode;
		}
		this.tableSize = Math.max(maxCode + 1, this.minCodes);

		int numLeafs = heapLen;
		int[] childs = new int[4 * heapLen - 2];
		int[] values = new int[2 * heapLen - 1];
		int numNodes = numLeafs;
		for (int i = 0; i < heapLen; i++) {
			int node = heap[i];
			childs[(2 * i)] = node;
			childs[(2 * i + 1)] = -1;
			// Values keep the frequency above the low 8 bits and a subtree depth in them, so equal
			// frequencies favor shallower subtrees.
			values[i] = (this.frequencies[node] << 8);
			heap[i] = i;
		}
		do {
			// Each pass removes the smallest node, refills the top from the last entry, then
			// replaces the new top with their merged node.
			int first = heap[0];
			int last = heap[(--heapLen)];

			int ppos = 0;
			int path = 1;
			while (path < heapLen) {
				if ((path + 1 < heapLen)
						&& (values[heap[path]] > values[heap[(path + 1)]])) {
					path++;
				}
				heap[ppos] = heap[path];
				ppos = path;
				path = path * 2 + 1;
			}
			int lastVal = values[last];
			int pos;
			while ((pos = ppos) > 0) {
				if (values[(heap[(ppos = (pos - 1) / 2)])] > lastVal) {
					heap[pos] = heap[ppos];
				} else {
					break;
				}
			}
			heap[pos] = last;
			int second = heap[0];
			last = numNodes++;
			childs[(2 * last)] = first;
			childs[(2 * last + 1)] = second;
			int minFreq = Math.min(values[first] & 0xFF, values[second] & 0xFF);
			// Example: leaves with frequencies 3 and 5 have values 768 and 1280 and merge into
			// 2049, frequency 8 at depth 1.
			values[last] = (values[first] + values[second] - minFreq + 1);
			ppos = 0;
			path = 1;
			while (path < heapLen) {
				if ((path + 1 < heapLen)
						&& (values[heap[path]] > values[heap[(path + 1)]])) {
					path++;
				}
				heap[ppos] = heap[path];
				ppos = path;
				path = path * 2 + 1;
			}
			lastVal = values[last];
			while ((pos = ppos) > 0) {
				if (values[(heap[(ppos = (pos - 1) / 2)])] > lastVal) {
					heap[pos] = heap[ppos];
				} else {
					break;
				}
			}
			heap[pos] = last;
		} while (heapLen > 1);
		if (heap[0] != childs.length / 2 - 1) {
			throw new RuntimeException("Weird!");
		}
		buildLengths(childs);
	}

	public final int computeBitLength() {
		int bitLength = 0;
		for (int i = 0; i < this.frequencies.length; i++) {
			bitLength += this.frequencies[i] * this.codeLengths[i];
		}
		return bitLength;
	}

	public final void scanTree(HuffmanTree blTree) {
		byte prevLen = -1;
		for (int i = 0; i < this.tableSize;) {
			int count = 1;
			int nextCount = 6;

			byte curLen;
			// Zero runs may reach 138 and other runs 6 repeats; a changed non-zero length is
			// counted once on its own, and its repeats start from 0.
			if ((curLen = this.codeLengths[i]) == 0) {
				nextCount = 138;
			} else if (prevLen != curLen) {
				blTree.frequencies[curLen] = ((short) (blTree.frequencies[curLen] + 1));
				count = 0;
			}
			prevLen = curLen;

			i++;
			while ((i < this.tableSize) && (prevLen == this.codeLengths[i])) {
				i++;
				if (++count >= nextCount) {
					break;
				}
			}
			// Runs under 3 count as literals; longer ones count as 16, as 17 for 3 to 10 zeros, or
			// as 18 for 11 to 138 zeros.
			if (count < 3) {
				blTree.frequencies[prevLen] = ((short) (blTree.frequencies[prevLen] + count));
			} else if (prevLen != 0) {
				blTree.frequencies[16] = ((short) (blTree.frequencies[16] + 1));
			} else if (count <= 10) {
				blTree.frequencies[17] = ((short) (blTree.frequencies[17] + 1));
			} else {
				blTree.frequencies[18] = ((short) (blTree.frequencies[18] + 1));
			}
		}
	}

	public final void sendTree(HuffmanTree blTree) {
		byte prevLen = -1;
		for (int i = 0; i < this.tableSize;) {
			int count = 1;
			int nextCount = 6;

			byte curLen;
			if ((curLen = this.codeLengths[i]) == 0) {
				nextCount = 138;
			} else if (prevLen != curLen) {
				blTree.writeSymbol(curLen);
				count = 0;
			}
			prevLen = curLen;

			i++;
			while ((i < this.tableSize) && (prevLen == this.codeLengths[i])) {
				i++;
				if (++count >= nextCount) {
					break;
				}
			}
			// Example: lengths 4,4,4,4,4 send symbol 4, then 16 with extra value 1 for the
			// remaining 4; twelve zeros send 18 with value 1 in 7 bits.
			if (count < 3) {
				while (count-- > 0) {
					blTree.writeSymbol(prevLen);
				}
			} else if (prevLen != 0) {
				blTree.writeSymbol(16);
				this.writer.output.writeBits(count - 3, 2);
			} else if (count <= 10) {
				blTree.writeSymbol(17);
				this.writer.output.writeBits(count - 3, 3);
			} else {
				blTree.writeSymbol(18);
				this.writer.output.writeBits(count - 11, 7);
			}
		}
	}
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("au");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
