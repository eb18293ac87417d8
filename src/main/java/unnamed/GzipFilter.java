/*
 * Compresses or decompresses one file as gzip, as the constructor flag chooses. When compressing,
 * transformName adds ".gz", attachOutput writes the fixed header and creates the deflater and CRC,
 * writeEncrypted passes each chunk through both, and close drains the deflater and writes the
 * trailer. When decompressing, transformName strips ".gz", attachInput wraps the stream in JZlib's
 * gzip reader, readEncrypted reads from it, and close closes it. Only the decompressing side
 * reports itself seekable.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import multime.MultiME;

/**
 * The gzip filter: GZip (compress) writes RFC 1952 on the output side through ZlibDeflater and
 * Crc32; GUnzip reads on the input side through JZlib's inflater.
 */
public final class GzipFilter implements OutputFilter {
	private boolean compress;
	private OutputStream out;
	private InputStream in;
	private ZlibDeflater deflater;
	private Crc32 crc;
	private byte[] buf = new byte[4096];

	static {
		MultiME.classLoaded("GzipFilter");
	}

	public GzipFilter(boolean compress) {
		this.compress = compress;
	}

	public static boolean isGzipName(FileEntry e) {
		return e.name.endsWith(".gz");
	}

	public final void init() throws LoadException {
	}

	public final void enableEncryption() {
	}

	public final boolean isSeekable() {
		return !compress;
	}

	public final FileEntry transformName(FileEntry e) throws LoadException {
		if (e.isDirectory()) {
			throw new LoadException("Невозможно архивировать каталог");
		}
		if (compress) {
			return new FileEntry(e.name + ".gz", (byte) 2);
		}
		if (!isGzipName(e)) {
			throw new LoadException("Файл не является архивом .gz.");
		}
		// Drops the last three characters, so "notes.txt.gz" becomes "notes.txt".
		return new FileEntry(e.name.substring(0, e.name.length() - 3), (byte) 2);
	}

	public final void attachOutput(OutputStream out) throws IOException {
		this.out = out;
		// ID1 ID2, CM 8 (deflate), no flags, no time, XFL 0, OS unknown
		out.write(new byte[] {0x1f, (byte) 0x8b, 8, 0, 0, 0, 0, 0, 0, (byte) 0xff});
		deflater = new ZlibDeflater(-1, true);
		crc = new Crc32();
	}

	public final void writeEncrypted(byte[] b, int off, int len) throws IOException {
		crc.update(b, off, len);
		deflater.setInput(b, off, len);
		// Deflates into buf and writes each piece out until the deflater asks for more input.
		while (!deflater.needsInput()) {
			out.write(buf, 0, deflater.deflate(buf, 0, buf.length));
		}
	}

	public final void flush() throws IOException {
		out.flush();
	}

	public final void close() throws IOException {
		if (!compress) {
			in.close();
			return;
		}
		deflater.finish();
		// Drains the rest of the compressed data before the trailer.
		while (!deflater.isFinished()) {
			out.write(buf, 0, deflater.deflate(buf, 0, buf.length));
		}
		// The gzip trailer is the CRC-32 of the uncompressed data, then its length, each as four
		// bytes, low byte first.
		writeIntLE((int) crc.getValue());
		writeIntLE(deflater.getTotalIn());
		out.close();
	}

	private void writeIntLE(int v) throws IOException {
		// Low byte first, so 0x12345678 is written as 78 56 34 12.
		out.write(new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)});
	}

	public final int getBufferSize() {
		return 4096;
	}

	public final void attachInput(InputStream in) throws IOException {
		this.in = new com.jcraft.jzlib.GZIPInputStream(in);
	}

	public final int readEncrypted(byte[] b, int off, int len) throws IOException {
		return in.read(b, off, len);
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("GzipFilter");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
