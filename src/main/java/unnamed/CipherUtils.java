package unnamed;

import multime.MultiME;

public abstract class CipherUtils
{
  public byte[] primary;

  public byte[] secondary;

  public int length;

  static
  {
    MultiME.classLoaded("ai");
  }

  public CipherUtils()
  {
  }

  /**
   * Stores the given arrays by reference and does not copy them.
   */
  public final void assign(byte[] first, byte[] second, int count)
  {
    primary = first;
    secondary = second;
    length = count;
  }

  /**
   * Keeps only the low 8 bits of each char, so chars above 0xFF lose their upper byte. For
   * example, 0x0141 becomes 0x41.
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
