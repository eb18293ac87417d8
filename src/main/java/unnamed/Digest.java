/*
 * Message digest contract: update feeds bytes, digest writes the result out, reset restarts.
 */
package unnamed;

public interface Digest
{
  String getAlgorithmName();

  int getDigestLength();

  void update(final byte[] buf, final int ofs, final int len);

  int digest(final byte[] dst, final int ofs);

  void reset();
}
