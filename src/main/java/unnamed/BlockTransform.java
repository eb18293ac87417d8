/*
 * Contract for a keyed block transform: init with a direction and key, then process fixed-size
 * blocks between arrays.
 */
package unnamed;

public interface BlockTransform {
	public void init(boolean encrypt , CipherKey key) throws IllegalArgumentException;
	public int getBlockSize();
	public int processBlock(byte[] in , int inOff , byte[] out , int outOff) throws ShortBufferException , IllegalStateException;
	public void reset();
}
