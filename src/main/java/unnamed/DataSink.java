package unnamed;

/**
 * The receiving end of a transfer: a file being written, an FTP upload or the text editor.
 */
public interface DataSink {
	public void write(byte[] b, int off, int len) throws SaveException;
	/**
	 * Called once, after the last write; it may fail on either the saving or the loading side.
	 */
	public int getBufferSize();
	public void close() throws SaveException, LoadException;
}
