/*
 * Stand-in for the MultiME runtime (package multime): a wrapper around the host's Display,
 * one per MIDlet.
 */
package multime;

import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class FakeDisplay {
	private static final Hashtable displays = new Hashtable();

	private final Display display;

	private FakeDisplay(Display display) {
		this.display = display;
	}

	public static synchronized FakeDisplay getDisplay(FakeMIDlet midlet) {
		FakeDisplay d = (FakeDisplay) displays.get(midlet);
		if (d == null) {
			d = new FakeDisplay(Display.getDisplay(midlet));
			displays.put(midlet, d);
		}
		return d;
	}

	public Display getRealDisplay() {
		return display;
	}

	public void setCurrent(Displayable d) {
		if (d != null) {
			display.setCurrent(d);
		}
	}

	/**
	 * MicroEmulator shows an alert at once but queues setCurrent(Displayable), so an alert shown
	 * just after a screen change was covered by that screen. Queued too, both keep their order.
	 */
	public void setCurrent(final Alert alert, final Displayable next) {
		display.callSerially(new Runnable() {
			public void run() {
				display.setCurrent(alert, next);
			}
		});
	}

	public Displayable getCurrent() {
		return display.getCurrent();
	}

	public void callSerially(Runnable r) {
		display.callSerially(r);
	}
}
