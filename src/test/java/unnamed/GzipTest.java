package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.junit.Test;

/** The gzip filter: GZip on the output side, GUnzip on the input side. */
public class GzipTest {
	static byte[] input() {
		// 300 KB of words, numbers and random runs: matches, literals and several blocks.
		Random r = new Random(7);
		String[] words = {"файл ", "file ", "gzip ", "deflate ", "\n", "0123 "};
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		while (b.size() < 300000) {
			byte[] w = r.nextInt(20) == 0 ? new byte[r.nextInt(300)] : (words[r.nextInt(words.length)] + r.nextInt(1000)).getBytes();
			if (w.length > 0 && w[0] == 0) {
				r.nextBytes(w);
			}
			b.write(w, 0, w.length);
		}
		return b.toByteArray();
	}

	static byte[] readAll(java.io.InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	@Test
	public void gzipIsReadBack() throws Exception {
		byte[] data = input();
		FileMarkCheck f = new FileMarkCheck(true);
		assertFalse(f.isSeekable());
		assertEquals("a.txt.gz", f.transformName(new FileEntry("a.txt", (byte) 2)).name);
		byte[] gz = EncryptionTest.run(f, data);
		assertTrue(gz.length < data.length);
		assertArrayEquals(data, readAll(new GZIPInputStream(new ByteArrayInputStream(gz))));
	}

	@Test
	public void fastLevelIsReadBack() throws Exception {
		// Levels 1-3 take the deflater's fast mode, whose full symbol buffer must end a block.
		byte[] data = input();
		ZlibDeflater d = new ZlibDeflater(1, true);
		d.setInput(data, 0, data.length);
		d.requestFullFlush();
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.isFinished()) {
			raw.write(buf, 0, d.deflate(buf, 0, buf.length));
		}
		assertArrayEquals(data, readAll(new InflaterInputStream(new ByteArrayInputStream(raw.toByteArray()), new Inflater(true))));
	}

	@Test
	public void gunzipGivesTheOriginal() throws Exception {
		byte[] data = input();
		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		GZIPOutputStream z = new GZIPOutputStream(gz);
		z.write(data);
		z.close();
		FileMarkCheck f = new FileMarkCheck(false);
		assertTrue(f.isSeekable());
		assertEquals("a.txt", f.transformName(new FileEntry("a.txt.gz", (byte) 2)).name);
		EncryptionTest.assertRefused(f, new FileEntry("a.txt", (byte) 2));
		f.attachInput(new ByteArrayInputStream(gz.toByteArray()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[f.getBufferSize()];
		for (int n; (n = f.readEncrypted(buf, 0, buf.length)) != -1;) {
			out.write(buf, 0, n);
		}
		f.close();
		assertArrayEquals(data, out.toByteArray());
	}
}
