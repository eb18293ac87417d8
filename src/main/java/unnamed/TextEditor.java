/*
 * Holds a text file in memory as a StringBuffer and converts it between bytes and text in both
 * directions. Loading runs openForWrite, then write for each chunk, then close. Bytes collect in
 * buffer, passing through outputFilter first if one is set, and close decodes them with the named
 * charset or, for "Default", with decodeBytes driven by FtpMid.kodirowka. Saving runs
 * transferEntry, which encodes text the matching way and streams it to another DataSink in chunks.
 * Most FileSystem directory operations do nothing here.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UTFDataFormatException;

public final class TextEditor extends FileSystem implements DataSink {
    /**
     * Raw bytes of the file being loaded, created by openForWrite and filled by write; close
     * decodes it into text and sets it back to null, as does a failed write.
     */
    public ByteArrayOutputStream buffer = null;
    private int maxSize = 0;
    private String encodingName;
    /**
     * True when the settings name "Default"; decoding and encoding then go through the helpers
     * chosen by FtpMid.kodirowka instead of a named charset.
     */
    private boolean useDefaultEncoding = true;
    private FileSystem loader = null;

    public FileEntry file = null;

    public StringBuffer text = null;
    public boolean modified = false;
    /**
     * When set, written bytes pass through it before reaching buffer, because openForWrite
     * attaches buffer as its output.
     */
    public OutputFilter outputFilter = null;

    public TextEditor(FileEntry file, FileSystem loader, AppSettings settings) {
        this.loader = loader;
        this.file = file;
        maxSize = settings.maxFileSize;
        // Any other name is later handed to String and getBytes as a charset; an unsupported one
        // surfaces as LoadException in close or SaveException in transferEntry.
        if (!settings.encodingName.equals("Default")) {
            this.useDefaultEncoding = false;
        }
        this.encodingName = settings.encodingName;
    }

    /**
     * Used when the text already exists, so it can be saved through transferEntry without loading
     * a file first.
     */
    public TextEditor(FileEntry file, FileSystem loader, AppSettings settings, StringBuffer text) {
        this(file, loader, settings);
        this.text = text;
    }

    public final void setSource(FileEntry file, FileSystem loader) {
        this.loader = loader;
        this.file = file;
    }

    /**
     * codeTableA, codeTableB and codeTableC are parallel: index j in one matches index j in the
     * others, so all three must keep 64 entries in the same order. decodeBytes finds a char in
     * codeTableA and takes the same index from codeTableB or codeTableC, and encodeCp goes the
     * other way.
     */
    private char[] codeTableA = {
            '\u0410', '\u0430',
            '\u0411', '\u0431',
            '\u0412', '\u0432',
            '\u0413', '\u0433',
            '\u0414', '\u0434',
            '\u0415', '\u0435',
            '\u0416', '\u0436',
            '\u0417', '\u0437',
            '\u0418', '\u0438',
            '\u0419', '\u0439',
            '\u041A', '\u043A',
            '\u041B', '\u043B',
            '\u041C', '\u043C',
            '\u041D', '\u043D',
            '\u041E', '\u043E',
            '\u041F', '\u043F',
            '\u0420', '\u0440',
            '\u0421', '\u0441',
            '\u0422', '\u0442',
            '\u0423', '\u0443',
            '\u0424', '\u0444',
            '\u0425', '\u0445',
            '\u0426', '\u0446',
            '\u0427', '\u0447',
            '\u0428', '\u0448',
            '\u0429', '\u0449',
            '\u042A', '\u044A',
            '\u042B', '\u044B',
            '\u042C', '\u044C',
            '\u042D', '\u044D',
            '\u042E', '\u044E',
            '\u042F', '\u044F',
    };

    private char[] codeTableB = {
            '\u044E', '\u042E',
            '\u0430', '\u0410',
            '\u0431', '\u0411',
            '\u0446', '\u0426',
            '\u0434', '\u0414',
            '\u0435', '\u0415',
            '\u0444', '\u0424',
            '\u0433', '\u0413',
            '\u0445', '\u0425',
            '\u0438', '\u0418',
            '\u0439', '\u0419',
            '\u043A', '\u041A',
            '\u043B', '\u041B',
            '\u043C', '\u041C',
            '\u043D', '\u041D',
            '\u043E', '\u041E',
            '\u043F', '\u041F',
            '\u044F', '\u042F',
            '\u0440', '\u0420',
            '\u0441', '\u0421',
            '\u0442', '\u0422',
            '\u0443', '\u0423',
            '\u0436', '\u0416',
            '\u0432', '\u0412',
            '\u044C', '\u042C',
            '\u044B', '\u042B',
            '\u0437', '\u0417',
            '\u0448', '\u0428',
            '\u044D', '\u042D',
            '\u0449', '\u0429',
            '\u0447', '\u0427',
            '\u044A', '\u042A',
    };

    private char[] codeTableC = {
            '\u0420', '\u0440',
            '\u0421', '\u0441',
            '\u0422', '\u0442',
            '\u0423', '\u0443',
            '\u0424', '\u0444',
            '\u0425', '\u0445',
            '\u0426', '\u0446',
            '\u0427', '\u0447',
            '\u0428', '\u0448',
            '\u0429', '\u0449',
            '\u042A', '\u044A',
            '\u042B', '\u044B',
            '\u042C', '\u044C',
            '\u042D', '\u044D',
            '\u042E', '\u044E',
            '\u042F', '\u044F',
            '\u0430', '\u2116',
            '\u0431', '\u0451',
            '\u0432', '\u003F',
            '\u0433', '\u0453',
            '\u0434', '\u0454',
            '\u0435', '\u0455',
            '\u0436', '\u0456',
            '\u0437', '\u0457',
            '\u0438', '\u0458',
            '\u0439', '\u0459',
            '\u043A', '\u045A',
            '\u043B', '\u045B',
            '\u043C', '\u003F',
            '\u043D', '\u00A7',
            '\u043E', '\u045E',
            '\u043F', '\u045F',

    };

    public final String getTextRange(int start, int end) {
        // end is exclusive, so text hello with 1 and 3 gives el; an empty or reversed range
        // returns an empty string without touching text.
        if (start >= end)
            return "";

        char[] tmpRes = new char[end - start];
        text.getChars(start, end, tmpRes, 0);
        return new String(tmpRes);
    }

    public final StringBuffer replaceRange(String str, int start, int end) {
        try {
            // Deleting and then inserting at the same index replaces the range, e.g. hello with J,
            // 0, 1 becomes Jello; an invalid range throws in delete, is swallowed, and leaves text
            // unchanged.
            text.delete(start, end);
            text.insert(start, str);
        } catch (Exception e) {
        }

        modified = true;

        return text;
    }

    public final void close() throws LoadException {
        try {
            // Null when nothing was loaded or a write failed, in which case text keeps its current
            // content.
            if (buffer != null) {
                String tempStr;
                if (outputFilter != null) {
                    // flush and close let the filter finish writing into buffer; closing a
                    // ByteArrayOutputStream has no effect, so toByteArray below still works.
                    outputFilter.flush();
                    outputFilter.close();
                }

                byte[] temp = buffer.toByteArray();
                buffer = null;
                System.gc();

                if (useDefaultEncoding) {
                    tempStr = decodeBytes(temp, FtpMid.kodirowka);
                } else {
                    tempStr = new String(temp, 0, temp.length, encodingName);
                }

                temp = null;
                System.gc();

                text = new StringBuffer(tempStr);
                tempStr = null;
                System.gc();
            }
        } catch (Exception e) {
            throw new LoadException("Ошибка при чтении файла. Убедитесь, " +
                    "что Вы открываете файл в правильной кодировке.");
        }
    }

    private String decodeBytes(byte[] data, int kdrwk) throws IOException {
        char[] chars = null;
        int length;
        // Mode 1 is UTF-8; every other value is decoded one byte per char in the loop below.
        if (kdrwk == 1) {
            return decodeUtf8(data, 0, 0, data.length);
        } else {
            // one char per byte, whatever the platform's default encoding
            chars = new String(data, 0, data.length, "ISO-8859-1").toCharArray();
            length = chars.length;
            for (int i = 0; i < length; i++) {
                // Back to a signed byte, so 0x80 to 0xFF become negative and the test below keeps
                // only 0x01 to 0x7F as they are.
                byte ch = (byte) chars[i];
                if (ch > 0 && ch < 128) {
                    // ASCII characters are kept as they are
                } else if (
                        ((kdrwk == 0) && (ch == (byte) 0xA8))
                                || ((kdrwk == 2) && (ch == (byte) 0xB3))
                                || ((kdrwk == 3) && (ch == (byte) 0xA1))) {
                    // Each mode has its own single byte for U+0401, and another for U+0451 below;
                    // encodeCp writes the same bytes back.
                    chars[i] = '\u0401';
                } else if (
                        ((kdrwk == 0) && (ch == (byte) 0xB8))
                                || ((kdrwk == 2) && (ch == (byte) 0xA3))
                                || ((kdrwk == 3) && (ch == (byte) 0xF1))) {
                    chars[i] = '\u0451';
                } else if ((ch == '\n') || (ch == '\r')) {
                    chars[i] = (char) ch;
                } else {
                    // Maps the high half onto U+04xx: byte 0xC0 gives 0x40 - 0x30 = 0x10, so chh
                    // is U+0410, and 0xFF gives U+044F; mode 0 uses chh directly.
                    int letterOffset = (ch & 0x7F) - 0x30;
                    char chh = (char) (0x400 | letterOffset);
                    switch (kdrwk) {
                        case 0:
                            chars[i] = chh;
                            break;
                        case 2:
                            // Mode 2 finds chh in codeTableA and takes the same index from
                            // codeTableB, e.g. byte 0xC0 gives U+0410 at index 0, so
                            // codeTableB[0]; if chh is not found, the byte's ISO-8859-1 char
                            // stays.
                            for (int j = 0; j < codeTableA.length; j++) {
                                if (chh == codeTableA[j]) {
                                    chars[i] = codeTableB[j];
                                    break;
                                }
                            }
                            break;
                        case 3:
                            if (chh < 0x410) chars[i] = (char) (chh + 0x10); // А-П (0xB0-0xBF): no row in the tables
                            // The lookup uses the unshifted chh, so byte 0xB0 gives U+0400, is not
                            // found, and stays U+0410; byte 0xE0 gives U+0430 at index 1, so
                            // codeTableC[1].
                            for (int j = 0; j < codeTableA.length; j++) {
                                if (chh == codeTableA[j]) {
                                    chars[i] = codeTableC[j];
                                    break;
                                }
                            }
                            break;
                    }
                }
            }
        }

        return new String(chars);
    }

    private String decodeUtf8(byte[] byteArr, int off, int maxRead, int len) throws UTFDataFormatException {
        int inPos;
        char[] out = new char[len];
        int outPos = 0;

        inPos = off;
        while (inPos < len) {
            // The lead byte's high nibble gives the sequence length: 0 to 7 mean one byte, 12 and
            // 13 two, 14 three.
            int lead = byteArr[inPos] & 0xFF;
            int tpe = lead / 16;
            int c1;
            int c2;

            switch (tpe) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7: {
                    out[outPos++] = (char) lead;
                    break;
                }
                case 12:
                case 13: {
                    inPos++;
                    // Continuation bytes are read sign-extended, which the 0xC0 and 0x3F masks
                    // cancel; a sequence cut off at the end of the array throws
                    // ArrayIndexOutOfBoundsException, which close reports like any other failure.
                    c1 = byteArr[inPos];
                    if ((c1 & 0xC0) != 0x80)
                        throw new UTFDataFormatException();
                    out[outPos++] = (char) (((lead & 0x1F) << 6) | (c1 & 0x3F));
                    break;
                }
                case 14: {
                    inPos++;
                    c1 = byteArr[inPos];
                    inPos++;
                    c2 = byteArr[inPos];
                    if (((c2 & 0xC0) == 0x80) && ((c1 & 0xC0) == 0x80)) {
                        // Example: E2 80 94 gives 2 * 4096 + 0 * 64 + 0x14 = U+2014.
                        out[outPos++] = (char) (((lead & 0x0F) * 4096) +
                                ((c1 & 0x3F) * 64) + (c2 & 0x3F));
                    } else
                        throw new UTFDataFormatException();
                    break;
                }
                // 4- to 6-byte sequences are not handled: the file is refused, not cut short
                default: {
                    throw new UTFDataFormatException();
                }
            }
            inPos++;

        }

        return new String(out, 0, outPos);
    }

    public final void write(byte[] bytes, int offset, int length)
            throws SaveException {
        try {
            // With a filter the bytes still end up in buffer, since openForWrite made buffer the
            // filter's output.
            if (outputFilter == null)
                buffer.write(bytes, offset, length);
            else
                outputFilter.writeEncrypted(bytes, offset, length);
        } catch (Exception e) {
            // Dropping buffer makes a later close skip decoding, so text keeps its previous
            // content.
            buffer = null;
            System.gc();
            throw new SaveException(e.getMessage());
        }
    }

    // Chunk size is capped at 15 KB
    public final int getBufferSize() {
        int chunkSize;
        // The filter's size is used only when smaller, e.g. 4096 from EncryptedFileWriter, so a
        // filter never gets a chunk larger than it reports.
        if ((outputFilter == null) ||
                ((chunkSize = outputFilter.getBufferSize()) >= 15 * 1024))
            return 15 * 1024;

        return chunkSize;
    }

    public final void disconnect() {
        buffer = null;
        text = null;
        outputFilter = null;
    }

    public final String getDisplayName() {
        return "TextEditor";
    }

// Ignored in TextEditor

    public final String getCurrentPath() {
        return null;
    }

    public final void changeDirectory(String path, boolean interactive) throws LoadException,
            SaveException {
    }

    public final FileEntry[] listEntries(boolean refresh, boolean showHidden)
            throws LoadException, SaveException {
        return null;
    }

    public final FileEntry resolveFile(FileEntry dir, String name) {
        return loader.resolveFile(dir, null);
    }

    public final void deleteEntry(FileEntry file) throws LoadException,
            SaveException {
    }

    public final void renameFile(FileEntry file, String newName)
            throws LoadException, SaveException {
    }

    public final void changeMode(FileEntry entry, String mode)
            throws LoadException, SaveException {
    }

    public final void createDirectory(String name) throws LoadException,
            SaveException {
    }

    public final void setAttributes(FileEntry file) throws LoadException,
            SaveException {
    }

    public final boolean exists(FileEntry file) {
        return false;
    }

    public final DataSink openForWrite(FileEntry file, boolean overwrite,
                                       OutputFilter outputFilter) throws SaveException, LoadException {
        FileEntry fe;
        try {
            this.file = file;
            fe = loader.resolveFile(file, null);
            // Checking the size first keeps the int cast below within maxSize; the 50 extra bytes
            // are only initial capacity, since ByteArrayOutputStream grows as needed.
            if (fe.size > maxSize) {
                throw new LoadException("Файл слишком большой. Измените " +
                        "максимальный разрешенный размер файла для открытия");
            }

            buffer = new ByteArrayOutputStream((int) (fe.size) + 50);
            this.outputFilter = outputFilter;

            if (outputFilter != null) {
                // Must happen before the first write so the filter writes into buffer; an
                // EncryptedFileWriter writes its header into buffer now when encrypting, or arms
                // its header check when decrypting.
                outputFilter.attachOutput(buffer);
            }
            return this;
        } catch (IOException e) {
            e.printStackTrace();
            throw new SaveException(e.getMessage());
        }
    }

    public final void transferEntry(FileEntry file, DataSink output,
                              ProgressListener listener, String targetName, OutputFilter inputFilter)
            throws SaveException, InterruptedException {
        ByteArrayInputStream bs = null;
        try {
            String s = this.text.toString();

            // Same choice as in close: a named charset, or with "Default" UTF-8 for
            // FtpMid.kodirowka 1 and the single-byte table mapping otherwise.
            if (useDefaultEncoding) {
                if (FtpMid.kodirowka == 1) {
                    char[] chars = s.toCharArray();
                    bs = new ByteArrayInputStream(encodeUtf8(chars, chars.length));
                } else {
                    bs = new ByteArrayInputStream(encodeCp(s.toCharArray()));
                }
            } else {
                bs = new ByteArrayInputStream(s.getBytes(encodingName));
            }

            s = null;
            System.gc();

            long totalWritten = 0;
            int count;
            int chunkSize = output.getBufferSize();
            byte[] buf = new byte[chunkSize];
            while ((count = bs.read(buf)) != -1) {
                output.write(buf, 0, count);

                totalWritten += count;
                listener.setProgress(totalWritten);
            }

            // Reached only after every chunk was written; an IOException above leaves the text
            // marked as modified.
            modified = false;
        } catch (IOException e) {
            throw new SaveException(e.getMessage());
        }

        try {
            bs.close();
            bs = null;
        } catch (IOException e) {
        }

        return;
    }

    private byte[] encodeCp(char[] chars) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(baos);
        byte encoded;
        int kdrwk = FtpMid.kodirowka;
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (ch > 0 && ch < 0x80) {
                encoded = (byte) ch;
            } else if (ch == '\u0401') {
                // The same per-mode bytes that decodeBytes maps back to U+0401; every mode other
                // than 0 and 2 shares the third byte.
                switch (kdrwk) {
                    case 0:
                        encoded = (byte) 0xA8;
                        break;
                    case 2:
                        encoded = (byte) 0xB3;
                        break;
                    default:
                        encoded = (byte) 0xA1;
                        break;
                }
            } else if (ch == '\u0404') {
                encoded = (byte) 0xAA;
            } else if (ch == '\u0407') {
                encoded = (byte) 0xAF;
            } else if (ch == '\u0451') {
                switch (kdrwk) {
                    case 0:
                        encoded = (byte) 0xB8;
                        break;
                    case 2:
                        encoded = (byte) 0xA3;
                        break;
                    default:
                        encoded = (byte) 0xF1;
                        break;
                }
            } else if (ch == '\u0454') {
                encoded = (byte) 0xBA;
            } else if (ch == '\u0457') {
                encoded = (byte) 0xBF;
            } else {
                switch (kdrwk) {
                    case 2:
                        // Reverse of decodeBytes: find ch in codeTableB and take the char at the
                        // same index of codeTableA.
                        for (int j = 0; j < codeTableB.length; j++) {
                            if (ch == codeTableB[j]) {
                                ch = codeTableA[j];
                                break;
                            }
                        }
                        break;
                    case 3:
                        // The shifted range U+0400 to U+040F matches nothing in codeTableC, so it
                        // reaches the sum below unchanged, e.g. U+0410 becomes 0x00 + 0xB0 = byte
                        // 0xB0.
                        if (ch >= 0x410 && ch < 0x420) ch -= 0x10; // А-П: no row in the tables
                        for (int j = 0; j < codeTableC.length; j++) {
                            if (ch == codeTableC[j]) {
                                ch = codeTableA[j];
                                break;
                            }
                        }
                        break;
                }
                // Keeps the low byte and adds 0xB0 with byte wrap-around, e.g. U+0410 gives 0x10 +
                // 0xB0 = 0xC0 and U+044F gives 0xFF, the reverse of decodeBytes.
                encoded = (byte) ch;
                encoded += 0xB0;
            }
            os.write(encoded);
        }
        return baos.toByteArray();
    }

    private byte[] encodeUtf8(char[] chars, int len) {
        char ch;
        int i, j;

        // up to three bytes per character
        byte[] encoded = new byte[len * 3];

        i = j = 0;
        while (i < len) {
            ch = chars[i];
            // NUL chars are dropped; every other char takes one, two or three bytes depending on
            // its range.
            if ((ch >= 0x0001) && (ch <= 0x007F)) {
                encoded[j++] = (byte) ch;
            } else if (ch == 0x0000) {
            } else if (ch > 0x07FF) {
                // Three bytes for U+0800 and above, e.g. U+2014 gives E2 80 94.
                encoded[j++] = (byte) (0xE0 | ((ch >> 12) & 0x0F));
                encoded[j++] = (byte) (0x80 | ((ch >> 6) & 0x3F));
                encoded[j++] = (byte) (0x80 | ((ch) & 0x3F));
            } else {
                // Two bytes for U+0080 to U+07FF, e.g. U+0416 gives D0 96.
                encoded[j++] = (byte) (0xC0 | ((ch >> 6) & 0x1F));
                encoded[j++] = (byte) (0x80 | ((ch) & 0x3F));
            }
            i++;
        }
        // Copies only the j bytes actually written out of the worst-case array.
        byte[] result = new byte[j];
        for (i = 0; i < result.length; i++) {
            result[i] = encoded[i];
        }
        return result;
    }

    public final void resizeCache(byte b) {
    }
    // StaticCode:
    static {
        multime.MultiME.classLoaded("bb");
    }
    // StaticCode:
    public static void staticClinitSuperClone() {
        multime.MultiME.classLoaded("bb");
    }
    // StaticCode:
    public static void staticSuperCleaningRoutine() {


    }
}
