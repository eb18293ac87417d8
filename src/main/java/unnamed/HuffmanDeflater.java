/*
 * Encodes buffered LZ77 symbols as DEFLATE blocks. addLiteral and addMatch record symbols and
 * update the literal and distance tree frequencies, and report when the 16384-entry buffer is
 * full. flushBlock builds the trees, compares the dynamic, fixed and stored sizes and writes the
 * chosen block to the shared DeflaterPending output. Each block path ends in reset, so the next
 * block starts from zero counts. The fixed code tables are static and shared.
 */
package unnamed;

import multime.MultiME;

public final class HuffmanDeflater {
	/**
	 * Order in which 3-bit bit-length code lengths are sent. flushBlock drops trailing zero
	 * lengths in this order.
	 */
	private static int[] bitLengthOrder;
	private static short[] staticLiteralCodes;
	private static byte[] staticLiteralLengths;
	private static short[] staticDistanceCodes;
	private static byte[] staticDistanceLengths;
	private HuffmanTree literalTree;
	private HuffmanTree distanceTree;
	private HuffmanTree bitLengthTree;
	/**
	 * A zero entry marks a literal. Any other value is the match distance.
	 */
	private short[] distances;
	/**
	 * Holds the literal byte, or the match length minus 3 for a match.
	 */
	private byte[] literals;
	private int literalCount;
	/**
	 * Sum of all length and distance extra bits in the buffer. It is added to both size estimates.
	 */
	private int extraBits;
	public DeflaterPending output;

	static {
		MultiME.classLoaded("");
		bitLengthOrder = new int[]{16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};
		staticLiteralCodes = new short[286];
		staticLiteralLengths = new byte[286];
		int var_i = 0;

		// Because + binds tighter than <<, each code is shifted so its top bit sits at bit 15. For
		// example, symbol 0 gives (48 + 0) << 8 = 12288, an 8-bit code left-aligned in 16 bits.
		while (var_i < 144) {
			staticLiteralCodes[var_i] = reverseBits(48 + var_i << 8);
			staticLiteralLengths[var_i++] = 8;
		}

		while (var_i < 256) {
			staticLiteralCodes[var_i] = reverseBits(256 + var_i << 7);
			staticLiteralLengths[var_i++] = 9;
		}

		while (var_i < 280) {
			staticLiteralCodes[var_i] = reverseBits(-256 + var_i << 9);
			staticLiteralLengths[var_i++] = 7;
		}

		while (var_i < 286) {
			staticLiteralCodes[var_i] = reverseBits(-88 + var_i << 8);
			staticLiteralLengths[var_i++] = 8;
		}

		staticDistanceCodes = new short[30];
		staticDistanceLengths = new byte[30];

		for (int var_j = 0; var_j < 30; ++var_j) {
			staticDistanceCodes[var_j] = reverseBits(var_j << 11);
			staticDistanceLengths[var_j] = 5;
		}
	}

	public HuffmanDeflater(DeflaterPending output) {
		this.output = output;
		this.literalTree = new HuffmanTree(this, 286, 257, 15);
		this.distanceTree = new HuffmanTree(this, 30, 1, 15);
		this.bitLengthTree = new HuffmanTree(this, 19, 4, 7);
		this.distances = new short[16384];
		this.literals = new byte[16384];
	}

	public final void reset() {
		this.literalCount = 0;
		this.extraBits = 0;
		this.literalTree.reset();
		this.distanceTree.reset();
		this.bitLengthTree.reset();
	}

	/**
	 * Halves length minus 3 until it is below 8, adding 4 per halving. For example, 10 halves once
	 * to 5, giving 261 + 5 = 266. The value 255 is special-cased to 285.
	 */
	private final int lengthCode(int var_length) {
		if (var_length == 255) {
			return 285;
		} else {
			int var_code;
			for (var_code = 257; var_length >= 8; var_length >>= 1) {
				var_code += 4;
			}

			return var_code + var_length;
		}
	}

	/**
	 * Halves distance minus 1 until it is below 4, adding 2 per halving. For example, 5 halves
	 * once to 2, giving 2 + 2 = 4.
	 */
	private final int distanceCode(int var_distance) {
		int var_code;
		for (var_code = 0; var_distance >= 4; var_distance >>= 1) {
			var_code += 2;
		}

		return var_code + var_distance;
	}

	/**
	 * Writes the dynamic header: the two 5-bit counts, then the bit-length code count minus 4,
	 * then var_bl_codes 3-bit lengths. The literal and distance code lengths come last, encoded
	 * with the bit-length tree, whose codes are therefore assigned first.
	 */
	public final void sendAllTrees(int var_bl_codes) {
		this.bitLengthTree.assignCodes();
		this.literalTree.assignCodes();
		this.distanceTree.assignCodes();
		this.output.writeBits(this.literalTree.tableSize - 257, 5);
		this.output.writeBits(this.distanceTree.tableSize - 1, 5);
		this.output.writeBits(var_bl_codes - 4, 4);

		int var_i;
		for (var_i = 0; var_i < var_bl_codes; ++var_i) {
			this.output.writeBits(this.bitLengthTree.codeLengths[bitLengthOrder[var_i]], 3);
		}

		this.literalTree.sendTree(this.bitLengthTree);
		this.distanceTree.sendTree(this.bitLengthTree);
	}

	public final void encodeBlock() {
		int var_index = 0;

		while (true) {
			if (var_index < this.literalCount) {
				// The mask undoes sign extension, so stored values of 128 and above stay positive.
				int var_literal = this.literals[var_index] & 255;
				short var_distance;
				if ((var_distance = this.distances[var_index]) != 0) {
					int var_value = var_distance - 1;
					int var_length = this.lengthCode(var_literal);
					this.literalTree.writeSymbol(var_length);
					int var_extra_bit_count;
					// Symbols 265 to 284 carry (symbol - 261) / 4 extra bits, so 266 carries 1.
					// Symbol 285 would give 6, which is outside 1 to 5, so it carries none, as do
					// symbols below 265. The low bits of length minus 3 supply the extra value.
					int var_l = (var_extra_bit_count = (var_length - 261) / 4) > 0 && var_extra_bit_count <= 5 ? var_extra_bit_count : -1;
					if (var_l > 0 && var_l <= 5) {
						this.output.writeBits(var_literal &= (1 << var_l) - 1, var_l);
					}

					int var_dist_code = this.distanceCode(var_value);
					this.distanceTree.writeSymbol(var_dist_code);
					// Symbol 4 and above carry symbol / 2 - 1 extra bits. Symbols 0 to 3 carry
					// none.
					int var_extra_distance_bit_count = var_dist_code / 2 - 1;
					if (var_extra_distance_bit_count > 0) {
						this.output.writeBits(var_value & (1 << var_extra_distance_bit_count) - 1, var_extra_distance_bit_count);
					}
				} else {
					this.literalTree.writeSymbol(var_literal);
				}

				++var_index;
				continue;
			}

			// end-of-block symbol
			this.literalTree.writeSymbol(256);
			break;
		}
	}

	public final void storeBlock(byte[] data, int var_offset, int var_length, boolean var_is_end) {
		// Header 0 is BTYPE 00 with the final flag in the low bit. It is followed by byte
		// alignment, the length and its one's complement.
		this.output.writeBits(0 + (var_is_end ? 1 : 0), 3);
		this.output.alignToByte();
		this.output.writeShort(var_length);
		this.output.writeShort(~var_length);
		this.output.writeBlock(data, var_offset, var_length);
		this.reset();
	}

	public final void flushBlock(byte[] data, int var_offset, int var_length, boolean var_is_end) {
		// Counts the end-of-block symbol that encodeBlock always writes, so that symbol gets a
		// code.
		this.literalTree.frequencies[256]++;
		this.literalTree.buildTree();
		this.distanceTree.buildTree();
		this.literalTree.scanTree(this.bitLengthTree);
		this.distanceTree.scanTree(this.bitLengthTree);
		this.bitLengthTree.buildTree();
		// The loop sets i to one past the last nonzero position in bitLengthOrder, with a minimum
		// of 4. It stops right after setting i, because i then exceeds var_len.
		int i = 4;

		int var_len;
		for (var_len = 18; var_len > i; --var_len) {
			if (this.bitLengthTree.codeLengths[bitLengthOrder[var_len]] > 0) {
				i = var_len + 1;
			}
		}

		// size in bits with dynamic trees versus with the static trees
		var_len = 14 + i * 3 + this.bitLengthTree.computeBitLength() + this.literalTree.computeBitLength() + this.distanceTree.computeBitLength()
				+ this.extraBits;
		// The dynamic estimate adds 14 header bits (5 + 5 + 4) and 3 bits per bit-length code. The
		// fixed estimate adds each symbol's frequency times its fixed length.
		int var_j = this.extraBits;

		for (int var_k = 0; var_k < 286; ++var_k) {
			var_j += this.literalTree.frequencies[var_k] * staticLiteralLengths[var_k];
		}

		for (int var_l = 0; var_l < 30; ++var_l) {
			var_j += this.distanceTree.frequencies[var_l] * staticDistanceLengths[var_l];
		}

		// The smaller estimate is kept. On a tie var_len equals var_j, so the fixed encoding is
		// chosen below.
		if (var_len >= var_j) {
			var_len = var_j;
		}

		// A stored block costs the raw bytes plus 4 length bytes. For example, 100 bytes against a
		// 1000-bit estimate is 104 < 125, so the block is stored. A negative var_offset rules this
		// choice out.
		if (var_offset >= 0 && var_length + 4 < var_len >> 3) {
			this.storeBlock(data, var_offset, var_length, var_is_end);
		} else if (var_len == var_j) {
			// Header 2 (BTYPE 01) selects fixed codes and header 4 (BTYPE 10) selects dynamic
			// codes. The low bit is the final flag.
			this.output.writeBits(2 + (var_is_end ? 1 : 0), 3);
			this.literalTree.setCodeData(staticLiteralCodes, staticLiteralLengths);
			this.distanceTree.setCodeData(staticDistanceCodes, staticDistanceLengths);
			this.encodeBlock();
			this.reset();
		} else {
			this.output.writeBits(4 + (var_is_end ? 1 : 0), 3);
			this.sendAllTrees(i);
			this.encodeBlock();
			this.reset();
		}
	}

	public final boolean isFull() {
		return this.literalCount == 16384;
	}

	/**
	 * Once this method or addMatch returns true, the caller must flush before adding again,
	 * because the arrays hold only 16384 entries.
	 */
	public final boolean addLiteral(int var_l) {
		this.distances[this.literalCount] = 0;
		this.literals[this.literalCount++] = (byte) var_l;
		this.literalTree.frequencies[var_l] += 1;
		return this.literalCount == 16384;
	}

	public final boolean addMatch(int var_distance, int var_match_length) {
		this.distances[this.literalCount] = (short) var_distance;
		// The length is stored minus 3 so it fits in a byte. encodeBlock passes this same value to
		// lengthCode.
		this.literals[this.literalCount++] = (byte) (var_match_length - 3);
		int var_length = this.lengthCode(var_match_length - 3);
		this.literalTree.frequencies[var_length] += 1;
		if (var_length >= 265 && var_length < 285) {
			this.extraBits += (var_length - 261) / 4;
		}

		int var_distance_code = this.distanceCode(var_distance - 1);
		this.distanceTree.frequencies[var_distance_code] += 1;
		if (var_distance_code >= 4) {
			this.extraBits += var_distance_code / 2 - 1;
		}

		return this.literalCount == 16384;
	}

	/**
	 * Looks up each 4-bit group of the low 16 bits in the table string and reassembles the groups
	 * in reverse order, putting the lowest group on top.
	 */
	public static final short reverseBits(int var_i) {
		return (short) ("\000\010\004\014\002\012\006\016\001\011\005\015\003\013\007\017".charAt(var_i & 15) << 12
				| "\000\010\004\014\002\012\006\016\001\011\005\015\003\013\007\017".charAt(var_i >> 4 & 15) << 8
				| "\000\010\004\014\002\012\006\016\001\011\005\015\003\013\007\017".charAt(var_i >> 8 & 15) << 4
				| "\000\010\004\014\002\012\006\016\001\011\005\015\003\013\007\017".charAt(var_i >> 12));
	}

	/**
	 * Rebuilds the initializer's tables. This must run again after staticSuperCleaningRoutine
	 * before any fixed-code block is written.
	 */
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("");
		bitLengthOrder = new int[]{16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};
		staticLiteralCodes = new short[286];
		staticLiteralLengths = new byte[286];
		int var_i = 0;

		while (var_i < 144) {
			staticLiteralCodes[var_i] = reverseBits(48 + var_i << 8);
			staticLiteralLengths[var_i++] = 8;
		}

		while (var_i < 256) {
			staticLiteralCodes[var_i] = reverseBits(256 + var_i << 7);
			staticLiteralLengths[var_i++] = 9;
		}

		while (var_i < 280) {
			staticLiteralCodes[var_i] = reverseBits(-256 + var_i << 9);
			staticLiteralLengths[var_i++] = 7;
		}

		while (var_i < 286) {
			staticLiteralCodes[var_i] = reverseBits(-88 + var_i << 8);
			staticLiteralLengths[var_i++] = 8;
		}

		staticDistanceCodes = new short[30];
		staticDistanceLengths = new byte[30];

		for (var_i = 0; var_i < 30; ++var_i) {
			staticDistanceCodes[var_i] = reverseBits(var_i << 11);
			staticDistanceLengths[var_i] = 5;
		}
	}

	public static void staticSuperCleaningRoutine() {
		staticLiteralCodes = null;
		staticLiteralLengths = null;
		staticDistanceCodes = null;
		staticDistanceLengths = null;
	}
}
