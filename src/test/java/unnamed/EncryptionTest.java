/*
 * Checks the password filter that writes .mcrp files. Data goes through an OutputFilter in
 * 4096-byte chunks, as a sink would push it. The sealed bytes are then decrypted on their own with
 * the JDK's PBKDF2 and AES classes, which pins down the file format. Last, a second filter built
 * for decrypting returns the plaintext. Each filter is init'd once before its first use.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** The .mcrp filter, driven as FileDataSink drives an output-side filter. */
public class EncryptionTest {
	/**
	 * Writes chunks of at most 4096 bytes, so 10000 bytes go out as 4096, 4096 and 1808, and state
	 * lost between writes shows up as a mismatch.
	 */
	static byte[] run(OutputFilter f, byte[] data) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		f.attachOutput(out);
		for (int off = 0; off < data.length; off += 4096) {
			f.writeEncrypted(data, off, Math.min(4096, data.length - off));
		}
		f.flush();
		f.close();
		return out.toByteArray();
	}

	@Test
	public void encryptsToTheFormatAndDecryptsBack() throws Exception {
		byte[][] files = {new byte[10000], "short text".getBytes()};
		new Random(1).nextBytes(files[0]);
		// One filter serves every marked file.
		EncryptedFileWriter enc = new EncryptedFileWriter("secret1", true);
		EncryptedFileWriter dec = new EncryptedFileWriter("secret1", false);
		enc.init();
		dec.init();
		assertEquals("a.txt.mcrp", enc.transformName(new FileEntry("a.txt", (byte) 2)).name);
		assertEquals("a.txt", dec.transformName(new FileEntry("a.txt.mcrp", (byte) 2)).name);
		for (int i = 0; i < files.length; i++) {
			byte[] sealed = run(enc, files[i]);
			// PBKDF2-HMAC-SHA1 (salt 8 zero bytes, 32 rounds) and AES-128 CFB-8 with a zero IV:
			// 16 random bytes, the password, the plaintext.
			SecretKeyFactory kf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			byte[] key = kf.generateSecret(new PBEKeySpec("secret1".toCharArray(), new byte[8], 32, 128)).getEncoded();
			Cipher c = Cipher.getInstance("AES/CFB8/NoPadding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
			byte[] plain = c.doFinal(sealed);
			// For "short text" this is 16 + 7 + 10 = 33 bytes.
			assertEquals(16 + 7 + files[i].length, plain.length);
			assertEquals("secret1", new String(plain, 16, 7));
			assertArrayEquals(files[i], Arrays.copyOfRange(plain, 23, plain.length));

			assertArrayEquals(files[i], run(dec, sealed));
		}
	}
}
