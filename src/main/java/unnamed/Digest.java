package unnamed;

/**
 * A digest contract with a label, an output size, an input feed, a result read into dst at ofs,
 * and a reset.
 */
public interface Digest
{
  String getLabel();

  int getSize();

  void write(final byte[] buf, final int ofs, final int len);

  int read(final byte[] dst, final int ofs);

  void flush();
}
