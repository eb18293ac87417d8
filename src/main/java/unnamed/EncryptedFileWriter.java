/*
 * Runs bytes written through writeEncrypted through a password-keyed StreamCipher, in the
 * direction given by the encrypt flag, and forwards the result to an attached OutputStream. init
 * derives the key and builds the cipher chain and a 4096-byte scratch buffer, and must run before
 * attachOutput. attachOutput either uses that freshly keyed state or resets the cipher for the
 * next stream. When encrypting, attachOutput at once writes an encrypted header of random bytes
 * and the password. When decrypting, the first writeEncrypted call checks that header and drops
 * it, and transformName adds or strips the matching .mcrp suffix.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Output filter that encrypts or decrypts data with a password-derived key.
 */
public final class EncryptedFileWriter implements OutputFilter {
    private CipherState cipher = null;
    private BlockCipher blockCipher = null;
    private StreamCipher streamCipher = null;
    private boolean encrypt;
    private OutputStream outputStream = null;
    /**
     * Scratch output for the cipher, made 4096 bytes in init to match getBufferSize; each chunk is
     * processed into it starting at index 0.
     */
    private byte[] buffer = null;
    private String password = null;
    private boolean initialized = false;
    /**
     * Used only when decrypting: true until the first chunk of a stream has had its header checked
     * and dropped; attachOutput sets it again for each new stream.
     */
    private boolean needsHeader = true;
    private RandomSource randomSource = null;
    private int headerLength;

    public EncryptedFileWriter(String password, boolean encrypt)
            throws LoadException {
        this.encrypt = encrypt;
        this.password = password;

        // Passwords under six characters are refused here; a null password instead throws
        // NullPointerException from length().
        if (password.length() < 6)
            throw new LoadException("Длина пароля должна быть не мение 6 символов ");
    }

    public final void init() throws LoadException {
        try {
            // fixed all-zero salt for key derivation
            byte[] salt = {0, 0, 0, 0, 0, 0, 0, 0};

            KeyGenerator keyGen = new KeyGenerator();

            keyGen.assign(CipherUtils.charsToBytes(password.toCharArray()), salt, 32);

            int keyBits = 128;
            CipherKey key = keyGen.generateKey(keyBits);
            keyGen = null;
            randomSource = new RandomSource();
            cipher = new CipherState();

            headerLength = 16;
            blockCipher = new BlockCipher(cipher, 8);
            streamCipher = new StreamCipher(blockCipher);

            buffer = new byte[4096];
            streamCipher.setKey(encrypt, key);
            initialized = true;
        } catch (Exception e) {
            // Any failure in key derivation or cipher setup surfaces as this one LoadException,
            // and the cause is not kept.
            throw new LoadException(
                    "Ошибка инициализации криптографического механизма");
        }
    }

    public final void enableEncryption() {
        encrypt = true;
    }

    public final void attachInput(InputStream inputStream) throws IOException {
    }

    public final boolean isSeekable() {
        return false;
    }

    public final void attachOutput(OutputStream outputStream) throws IOException {
        System.gc();
        // Requires init first, or streamCipher is still null here; every attach after the first
        // resets the cipher so a new stream does not continue from the previous one's state.
        if (!initialized) {
            streamCipher.reset();
        } else {
            initialized = false;
        }

        this.outputStream = outputStream;
        if (encrypt) {
            writeHeader();
        } else {
            needsHeader = true;
        }
    }

    // Writes random bytes followed by the password, used to verify it on decryption
    private void writeHeader() throws IOException {
        byte[] header = new byte[headerLength];
        try {
            randomSource.fill(header);
        } catch (Exception e) {
            throw new IOException(
                    "Ошибка инициализации криптографического механизма");
        }
        byte[] pwdBytes = password.getBytes();
        byte[] headerBuffer = new byte[headerLength + pwdBytes.length];
        System.arraycopy(header, 0, headerBuffer, 0, header.length);

        System.arraycopy(pwdBytes, 0, headerBuffer, header.length,
                pwdBytes.length);
        pwdBytes = null;
        writeEncrypted(headerBuffer, 0, headerBuffer.length);
    }

    public final FileEntry transformName(FileEntry fileEntry) throws LoadException {
        FileEntry renamed;
        if (fileEntry.isDirectory()) {
            throw new LoadException("Невозможно шифровать каталог");
        }

        if (!encrypt) {
            if (!isEncryptedName(fileEntry)) {
                throw new LoadException("Файл не зашифрован.");
            }
            renamed = new FileEntry(fileEntry.name.substring(0,
                    fileEntry.name.length() - ".mcrp".length()),
                    (byte) 2);
        } else {
            renamed = new FileEntry(fileEntry.name + ".mcrp",
                    (byte) 2);
        }

        return renamed;
    }

    public static final boolean isEncryptedName(FileEntry fileEntry) {
        return fileEntry.name.endsWith(".mcrp");
    }

    public final void writeEncrypted(byte[] b, int off, int len)
            throws IOException {
        try {
            // The whole chunk goes into buffer in one call, so len must fit its 4096 bytes; a
            // ShortBufferException in this block is reported as an IOException.
            streamCipher.process(b, off, len, buffer, 0);
            int start = 0;

            if (!encrypt && needsHeader) {
                byte[] pwdBytes = password.getBytes();
                // Bytes to skip: with a 7-byte password start is 16 + 7 = 23, so a first chunk of
                // 4096 bytes writes 4073.
                start = headerLength + pwdBytes.length;

                // The whole header must arrive in the first chunk; a shorter one gets the same
                // error as a wrong password.
                if (start > len) {
                    throw new IOException(
                            "Невозможно расшифровать файл. Возможно он не зашифрован "
                                    + "или введен неправильный пароль.");
                }

                // The bytes right after the 16 random ones must decode to the password; both sides
                // use the platform default charset.
                if (!(new String(buffer, headerLength, pwdBytes.length))
                        .equals(password)) {
                    throw new IOException(
                            "Невозможно расшифровать файл. Возможно он не зашифрован "
                                    + "или введен неправильный пароль.");
                }
                needsHeader = false;
            }
            outputStream.write(buffer, start, len - start);
        } catch (ShortBufferException e) {
            throw new IOException(
                    "Ошибка инициализации криптографического механизма");
        }
    }

    public final void close() throws IOException {
        outputStream.close();
    }

    public final void flush() throws IOException {
        outputStream.flush();
    }

    public final int getBufferSize() {
        return 4096;
    }

    public final int readEncrypted(byte[] dst, int offset, int requestedSize)
            throws IOException {
        return 0;
    }
    // StaticCode:
    static {
        multime.MultiME.classLoaded("bd");
    }
    // StaticCode:
    public static void staticClinitSuperClone() {
        multime.MultiME.classLoaded("bd");
    }
    // StaticCode:
    public static void staticSuperCleaningRoutine() {


    }
}
