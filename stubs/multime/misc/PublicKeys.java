/*
 * Stand-in for the MultiME runtime (package multime): the key handlers a canvas exposes to it.
 */
package multime.misc;

public interface PublicKeys {
	void __keyPressed(int code);

	void __keyReleased(int code);

	void __keyRepeated(int code);
}
