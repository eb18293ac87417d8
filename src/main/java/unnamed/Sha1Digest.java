package unnamed;

import multime.MultiME;

/**
 * implementation of SHA-1.
 */
public final class Sha1Digest extends BlockDigest
{

    private int h0;
    private int h1;
    private int h2;
    private int h3;
    private int h4;
    private int[] w = new int[80];
    private int wordCount;

    static
    {
        MultiME.classLoaded("aa");
    }

    /**
     * Creates the new instance of Sha1Digest
     */
    public Sha1Digest()
    {
          reset();
    }

    /**
     * Gets the algorithm name.
     * @return SHA-1 string
     */
    public final String getAlgorithmName()
    {
          return "SHA-1";
    }

   /**
    * returns the (constant) message digest length. (20 byte)
    * @return final message digest length
    */
    public final int getDigestLength()
    {
          return 20;
    }

    /**
     * process a single big-endian 32-bit word.
     */
    public final void processBlock(final byte[] b, final int offset)
    {
        // Packs four bytes big-endian into one word; offset must leave at least four bytes in b.
        w[wordCount++] = (b[offset] & 0xFF) << 24 | (b[offset+1] & 0xFF) << 16 | (b[offset+2] & 0xFF) << 8 | b[offset+3] & 0xFF;
        // Only the first 16 slots of w hold input; words 16 to 79 are filled by transform.
        if(wordCount == 16)
        {
            // transform once the 16 word block is full
            transform();
        }
    }

    /**
     * writes an int (32 bits) big-endian into a byte array
     * starting at outOff
     * @param v the int to be written
     * @param out the byte array
     * @param outOff index offset
     */
    private void writeIntBigEndian(final int v, final byte[] out, final int outOff)
    {
        out[outOff] = (byte)(v >>> 24);
        out[outOff+1] = (byte)(v >>> 16);
        out[outOff+2] = (byte)( v >>> 8);
        out[outOff+3] = (byte)v;
    }

   /**
    * stores the 64 bit message length in the last two words of the block,
    * transforming the current block first if there is no room left.
    *    @param length the length of the message to be processed
    */
    public final void processLength(final long length){
        // Words 14 and 15 must be free for the 64-bit length; with 15 or 16 words used, the
        // current block is processed first, leaving a zeroed buffer.
        if(wordCount > 14)
        {
            transform();
        }
        // High half of the length goes in word 14, low half in word 15; for example a length of
        // 0x100000002 gives 1 and 2.
        w[14] = (int)(length >>> 32);
        w[15] = (int)(length & 0xFFFFFFFFL);
    }

    /**
     *    finish buffer and put resulting 160 bit message
     *    digest in output buffer starting with outOff.
     *    @param out the output byte array
     *    @param outOff the offset index into the array the digest is
     *                to start at.
     *    @return length
     */
    public final int digest(final byte[] out, final int outOff)
    {
        // Padding and length are applied by finish before the chaining values are read.
        finish();
        // Writes 20 bytes from outOff, so out needs at least outOff+20 bytes.
        writeIntBigEndian(h0, out, outOff);
        writeIntBigEndian(h1, out, outOff+4);
        writeIntBigEndian(h2, out, outOff+8);
        writeIntBigEndian(h3, out, outOff+12);
        writeIntBigEndian(h4, out, outOff+16);
        // Resets so the same instance can start a new message right after digest.
        reset();
        return 20;
    }

    /**
     * resets the SHA1 digest chaining variables.
     * resets the buffer word index and clears the word buffer.
     */
    public final void reset()
    {
        super.reset();
        h0=0x67452301;
        h1=0xEFCDAB89;
        h2=0x98BADCFE;
        h3=0x10325476;
        h4=0xC3D2E1F0;
        wordCount=0;
        // Clears all 80 words, since processLength writes only words 14 and 15 and relies on the
        // rest being zero.
        for (int i = 0; i != w.length; i++)
            w[i] = 0;
    }

   /**
    *    Function ch used in SHA1 transform
    *    @param x word 1
    *    @param y word 2
    *    @param z word 3
    *    @return result
    */
    private int ch(final int x, final int y, final int z)
    {
        return ((x & y) | ((~x) & z));
    }

   /**
    *    Function parity used in SHA1 transform
    *    @param x word 1
    *    @param y word 2
    *    @param z word 3
    *    @return result
    */
    private int parity(final int x, final int y, final int z)
    {
        return x ^ y ^ z;
    }

   /**
    *    Function majority used in SHA1 transform
    *    @param x word 1
    *    @param y word 2
    *    @param z word 3
    *    @return result
    */
    private int majority(final int x, final int y, final int z)
    {
        return (x & y) | (x & z) | (y & z);
    }

   /**
    *    Rotate the arg to the left by n bits.
    *    @param x word to rotate
    *    @param n number of bits to rotate
    *    @return rotated word
    */
    private int rotateLeft(final int x, final int n)
    {
        // Valid for n from 1 to 31; here only 1, 5 and 30 are passed.
        return (x << n) | (x >>> (32 - n));
    }

    /**
     * Process the assembled 16 int buffer.
     * extend the 16 int word buffer to 80 int buffer
     * by taking the XOR of words at indices t-3, t-8, t-14, t-16,
     * left-rotating it by 1 and placing the result in the t'th position
     * of the extended word array w, then run the 80 rounds.
     */
    public final void transform()
    {
            // Expands 16 words to 80; each word uses four earlier ones, so t must go upward.
            for (int t=16; t <= 79; t++)
            {
             w[t] = rotateLeft(w[t-3] ^ w[t-8] ^ w[t-14] ^ w[t-16], 1);
            }
            int a = h0;
            int b = h1;
            int c = h2;
            int d = h3;
            int e = h4;
            // The four 20-round loops differ only in the mixing function and constant; sums wrap
            // modulo 2^32.
            for (int r=0; r<=19; r++) // r = round
            {
                int t0 = (rotateLeft(a, 5) + ch(b, c, d) + e + w[r] + 0x5A827999);
                e=d;
                d=c;
                c=rotateLeft(b, 30);
                b=a;
                a=t0;
            }
            for (int r=20; r<=39; r++)
            {
                int t1 = (rotateLeft(a, 5) + parity(b, c, d) + e + w[r] + 0x6ED9EBA1);
                e=d;
                d=c;
                c=rotateLeft(b, 30);
                b=a;
                a=t1;
            }
            for (int r=40; r <= 59; r++)
            {
                int t2 = (rotateLeft(a, 5) + majority(b, c, d) + e + w[r] + 0x8F1BBCDC);
                e=d;
                d=c;
                c=rotateLeft(b, 30);
                b=a;
                a=t2;
            }
            for (int r=60; r <= 79; r++)
            {
                int t3 = (rotateLeft(a, 5) + parity(b, c, d) + e + w[r] + 0xCA62C1D6);
                e=d;
                d=c;
                c=rotateLeft(b, 30);
                b=a;
                a=t3;
            }
            // Adds the working state into the chaining values, so successive blocks build on each
            // other.
            h0 += a;
            h1 += b;
            h2 += c;
            h3 += d;
            h4 += e;
            /*
            *    start over with empty word buffer array
            */
            wordCount = 0;
            // Zeroing here lets the next block start empty and keeps processLength's zero-fill
            // assumption true.
            for (int i = 0; i != w.length; i++)
                w[i] = 0;
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("aa");
    }

    public static void staticSuperCleaningRoutine()
    {
    }

}
