package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Transforms the bytes of a transfer (encryption, gzip) and the name of the target. A seekable
 * filter works on the input side (readEncrypted), the others on the output side (writeEncrypted).
 */
public interface OutputFilter {
	public void init() throws LoadException;
	public void enableEncryption();
	public void attachInput(InputStream in) throws IOException;
	/**
	 * True when the filter works on the input side through readEncrypted; false when it works on
	 * the output side through writeEncrypted.
	 */
	public boolean isSeekable();
	public void attachOutput(OutputStream out) throws IOException;
	public FileEntry transformName(FileEntry entry) throws LoadException;
	public void writeEncrypted(byte[] b, int off, int len) throws IOException;
	public void close() throws IOException;
	public void flush() throws IOException;
	public int getBufferSize();
	public int readEncrypted(byte[] b, int off, int len) throws IOException;
}
