/*
 * Collects input bytes into a four-byte block, passing each full block to the subclass's
 * processBlock and keeping a running byte count. finish pads the last block, passes the bit length
 * to processLength, then calls transform. Subclasses supply the block, length and output steps.
 */
package unnamed;

import multime.MultiME;

public abstract class BlockDigest implements Digest {

  private byte[] buffer;
  private int bufferPos;
  private long byteCount;

  static {
    MultiME.classLoaded("z");
  }

  public BlockDigest() {
    buffer = new byte[4];
    bufferPos = 0;
  }

  public final void update(byte b) {
    int i = bufferPos;
    bufferPos = i + 1;
    buffer[i] = b;

    if (bufferPos == buffer.length) {
      processBlock(buffer, 0);

      bufferPos = 0;
    }

    byteCount += 1;
  }

  /**
   * The parameter buffer shadows the field: buffer is the caller's data and this.buffer is the
   * block. Buffered bytes are first topped up one at a time so whole blocks can then be read
   * straight from the input.
   */
  public final void update(byte[] buffer, int offset, int length) {
    while (bufferPos != 0 && length > 0) {
      update(buffer[offset]);
      offset++;
      length--;
    }

    while (length > this.buffer.length) {
      processBlock(buffer, offset);
      offset += this.buffer.length;
      length -= this.buffer.length;
      byteCount += this.buffer.length;
    }

    while (length > 0) {
      update(buffer[offset]);
      offset++;
      length--;
    }
  }

  public final void finish() {
    // Shifting by 3 turns bytes into bits, e.g. 6 bytes give 48.
    long bc = byteCount << 3;

    // Padding is one 0x80 byte then zeros until the block fills, then the bit length; the length
    // is taken before padding alters byteCount.
    update((byte) 0x80);

    // If the 0x80 byte filled the block, bufferPos is already 0 and no zeros follow; with 2 bytes
    // buffered, 0x80 and one zero complete it.
    while (bufferPos != 0)
      update((byte)0);

    processLength(bc);

    transform();
  }

  public void reset() {
    byteCount = 0;
    bufferPos = 0;
    for (int i = 0; i < buffer.length; i++) {
      buffer[i] = 0;
    }
  }

  public abstract void processBlock(byte[] buffer, int offset);

  public abstract void processLength(long bitLength);

  public abstract void transform();

  public abstract int digest(byte[] buffer, int offset);

  public abstract int getDigestLength();

  public abstract String getAlgorithmName();

  public static void staticClinitSuperClone() {
    MultiME.classLoaded("z");
  }

  public static void staticSuperCleaningRoutine() {}
}
