/*
 * Abstract base that stores a password, salt and iteration count set together by assign, plus a
 * helper that turns chars into bytes.
 */
package unnamed;

import multime.MultiME;

public abstract class CipherUtils
{
  public byte[] password;

  public byte[] salt;

  public int iterationCount;

  static
  {
    MultiME.classLoaded("ai");
  }

  public CipherUtils()
  {
  }

  public final void assign(byte[] password, byte[] salt, int iterationCount)
  {
    this.password = password;
    this.salt = salt;
    this.iterationCount = iterationCount;
  }

  /**
   * Keeps only the low 8 bits of each char: 'A' (0x41) becomes 0x41, while U+0410 becomes 0x10.
   */
  public static final byte[] charsToBytes(char[] chars)
  {
    byte[] bytes = new byte[chars.length];
    for (int i = 0; i != bytes.length; ++i)
      bytes[i] = (byte)chars[i];
    return bytes;
  }

  public static void staticClinitSuperClone()
  {
    MultiME.classLoaded("ai");
  }

  public static void staticSuperCleaningRoutine()
  {
  }

}
