/*
 * Stand-in for the MultiME runtime (package multime), which merged several MIDlets into one
 * suite and is not available. Here every MIDlet runs directly on its host (MicroEmulator):
 * a FakeMIDlet is a plain MIDlet that the host starts.
 */
package multime;

import javax.microedition.midlet.MIDlet;

public abstract class FakeMIDlet extends MIDlet {
	protected FakeMIDlet() {
	}
}
