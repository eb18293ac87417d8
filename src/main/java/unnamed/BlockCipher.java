package unnamed;

import multime.MultiME;

/**
 * Implements a block cipher in Cipher Feedback (CFB) mode.
 * This implementation assumes 8 bit bytes.
 */
public final class BlockCipher implements BlockTransform {
    // The underlying block cipher
    private BlockTransform cipher = null;
    // Size in bytes of each block processed by this cipher mode.
    private int blockSize;
    // Feedback Shift Register- FSR
    private byte[] fsr;
    // Initialization vector, copied into the FSR on reset
    private byte[] ivBlock;
    // Cipher Output Stream - COS
    private byte[] cos;
    // True if in encryption mode.
    private boolean encrypt;

    static {
        MultiME.classLoaded("aw");
    }

    /**
     * Constructs a block cipher
     * with the specified block cipher and bit size.
     *
     * @param cipher the block cipher
     * @param bits the block size in bits
     */
    public BlockCipher(BlockTransform cipher, int bits) {
        this.cipher = cipher;
        // One step processes bits/8 bytes, so bits=8 gives one-byte CFB steps. bits must be a
        // multiple of 8 and no larger than the underlying block, or the FSR shift gets a negative
        // length.
        this.blockSize = bits/8;
        this.fsr = new byte[cipher.getBlockSize()];
        this.ivBlock = new byte[cipher.getBlockSize()];
        this.cos = new byte[cipher.getBlockSize()];
    }

    /**
     * Initializes the cipher in either encryption mode or decryption mode.
     *
     * @param encrypt true if in encryption mode
     * @param key the cipher key properties (IV is optional)
     */
    public final void init(boolean encrypt, CipherKey key)
        throws IllegalArgumentException {
        this.encrypt = encrypt;
        if (key instanceof IvParameters) {
            // Store the initialization vector, right-aligned and zero padded
            IvParameters ivKey = (IvParameters) key;
            byte[] iv = ivKey.iv;
            // A short IV is right-aligned and zero-padded. For example, an 8-byte IV in a 16-byte
            // block fills bytes 8..15 and zeroes bytes 0..7. A longer IV contributes only its
            // first ivBlock.length bytes.
            if (iv.length < ivBlock.length) {
                System.arraycopy(iv, 0, ivBlock, ivBlock.length - iv.length,
                                 iv.length);
                for (int i = 0; i < ivBlock.length - iv.length; i++) {
                    ivBlock[i] = 0;
                }
            } else {
                System.arraycopy(iv, 0, ivBlock, 0, ivBlock.length);
            }
            // Reset the block cipher
            reset();
            // The underlying cipher is always set to encrypt: CFB encrypts the FSR in both
            // directions.
            cipher.init(true, ivKey.key);
        } else {
            // Reset the block cipher
            reset();
            cipher.init(true, key);
        }
    }

    /**
     * {@inheritDoc}
     */
    public final int getBlockSize() {
        return blockSize;
    }

    /**
     * {@inheritDoc}
     */
    public final int processBlock(byte[] in, int inOfs, byte[] out, int outOfs)
        throws ShortBufferException, IllegalStateException {
        if (encrypt) {
            return encryptBlock(in, inOfs, out, outOfs);
        } else {
            return decryptBlock(in, inOfs, out, outOfs);
        }
    }

    /**
     * Encrypts a block of input data into the output data.
     */
    public final int encryptBlock(byte[] in, int inOfs, byte[] out, int outOfs)
        throws ShortBufferException, IllegalStateException {
        // Check for block size violations
        if (inOfs + blockSize > in.length) {
            // Only the upper bound is checked; a negative offset fails in the array access
            // instead.
            throw new ShortBufferException("буфер слишком маленький");
        }
        if (outOfs + blockSize > out.length) {
            throw new ShortBufferException("буфер слишком маленький");
        }
        // Encrypt the FSR
        cipher.processBlock(fsr, 0, cos, 0);
        // Encrypt the data
        for (int i = 0; i < blockSize; i++) {
            out[outOfs + i] = (byte) (cos[i] ^ in[inOfs + i]);
        }
        // Update the FSR with the produced cipher text
        System.arraycopy(fsr, blockSize, fsr, 0, fsr.length - blockSize);
        // The feedback is the ciphertext just written, so it must be copied after the XOR loop.
        System.arraycopy(out, outOfs, fsr, fsr.length - blockSize, blockSize);
        return blockSize;
    }

    /**
     * Decrypts a block of input data into the output data.
     */
    public final int decryptBlock(byte[] in, int inOfs, byte[] out, int outOfs)
        throws ShortBufferException, IllegalStateException {
        // Check for block size violations
        if (inOfs + blockSize > in.length) {
            throw new ShortBufferException("буфер слишком маленький");
        }
        if (outOfs + blockSize > out.length) {
            throw new ShortBufferException("буфер слишком маленький");
        }
        // Encrypt the FSR
        cipher.processBlock(fsr, 0, cos, 0);
        // Update the FSR with the incoming cipher text
        System.arraycopy(fsr, blockSize, fsr, 0, fsr.length - blockSize);
        // The incoming ciphertext is saved before out is written, so decryption also works when in
        // and out are the same array.
        System.arraycopy(in, inOfs, fsr, fsr.length - blockSize, blockSize);
        // Decrypt the data
        for (int i = 0; i < blockSize; i++) {
            out[outOfs + i] = (byte) (
                cos[i] ^ in[inOfs + i]);
        }
        return blockSize;
    }

    /**
     * Reset the block cipher and restart the cipher mode.
     */
    public final void reset() {
        System.arraycopy(ivBlock, 0, fsr, 0, ivBlock.length);
        cipher.reset();
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("aw");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
