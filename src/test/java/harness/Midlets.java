package harness;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts a MIDlet the way the host does (MicroEmulator's Headless launcher, in this class loader)
 * and gives tests the MIDlet, its current screen and its event thread.
 */
public final class Midlets {
	static {
		// Each test JVM gets its own emulator home, so record stores start empty and survive a
		// restart of the MIDlet within the JVM.
		try {
			System.setProperty("user.home", java.nio.file.Files.createTempDirectory("emulator-home").toString());
		} catch (java.io.IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** The device the README starts the MIDlets on: soft keys -6/-7, clear -11, menu -8. */
	public static final String DEVICE = "org/microemu/device/default/sonyericsson.xml";

	private Midlets() {
	}

	/**
	 * Launches className on its own thread, with record stores kept in files, and waits until the
	 * host has started it. Calling it again after notifyDestroyed is a restart.
	 */
	public static MIDlet start(String className) throws Exception {
		// --usesystemclassloader loads the MIDlet in the tests' class loader, so statics such as
		// Main.instance are shared with the tests.
		Thread host = new Thread(() -> Headless.main(new String[] { "--rms", "file", "--device", DEVICE,
				"--usesystemclassloader", className }),
				"host");
		// A daemon thread, so a host still running does not keep the test JVM alive.
		host.setDaemon(true);
		host.start();
		waitFor(() -> {
			MIDlet m = MIDletBridge.getCurrentMIDlet();
			// MicroEmulator's Display.getDisplay is not synchronized: look at the display only once
			// startApp has made it.
			return m != null && m.getClass().getName().equals(className)
					&& MIDletBridge.getMIDletAccess(m).getDisplayAccess() != null;
		}, 20000);
		return MIDletBridge.getCurrentMIDlet();
	}

	public static Displayable current() {
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	/** Runs r on the display's event thread (as the host runs key and command events) and waits. */
	public static void onUi(Runnable r) throws Exception {
		// One-element arrays let the event-thread lambda pass its results back to this thread.
		Throwable[] failure = new Throwable[1];
		Object done = new Object();
		boolean[] ran = new boolean[1];
		Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(() -> {
			try {
				r.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
			// The flag is set under the same lock the waiter holds, so neither the flag nor the
			// notify can be missed.
			synchronized (done) {
				ran[0] = true;
				done.notifyAll();
			}
		});
		synchronized (done) {
			long end = System.currentTimeMillis() + 20000;
			while (!ran[0] && System.currentTimeMillis() < end) {
				// The wait is bounded: the flag is rechecked every 100 ms, and the method gives up
				// after 20 seconds.
				done.wait(100);
			}
		}
		if (!ran[0]) {
			throw new AssertionError("event thread did not run the action");
		}
		// Exceptions are rethrown as they are; errors and other throwables are wrapped in
		// AssertionError.
		if (failure[0] instanceof Exception) {
			throw (Exception) failure[0];
		}
		if (failure[0] != null) {
			throw new AssertionError(failure[0]);
		}
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Polls until the condition holds; fails the test after timeoutMs. */
	public static void waitFor(Condition c, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!c.holds()) {
			// Time is checked only after a failed check, so a condition that holds at the deadline
			// still passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in " + timeoutMs + " ms");
			}
			Thread.sleep(50);
		}
	}
}
