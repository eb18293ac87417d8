/*
 * Starts app.Main once in the emulator host, and the three tests then share that one MIDlet,
 * running in name order because each picks up the state the one before left. t1 waits for the
 * first Form and checks its way out. t2 pauses and resumes the MIDlet and checks the shown screen
 * is unchanged. t3 exits through the exit command, then starts the MIDlet again, destroys it while
 * paused, and starts it a third time.
 */
package app;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

import harness.Midlets;

/** app.Main in the host: start, pause and start again, exit (in this order). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainTest {
	@BeforeClass
	public static void start() throws Exception {
		Midlets.start("app.Main");
	}

	static Displayable screen() {
		return Display.getDisplay(Main.instance).getCurrent();
	}

	static Command exitCommand() {
		DisplayAccess da = MIDletBridge.getMIDletAccess(Main.instance).getDisplayAccess();
		// Takes the first command of the current UI; t1 asserts it is of type EXIT, and t3 fires
		// it.
		return ((CommandUI) da.getCurrentUI().getCommandsUI().elementAt(0)).getCommand();
	}

	@Test
	public void t1_startShowsTheScreenWithTheWayOut() throws Exception {
		Midlets.waitFor(() -> screen() instanceof Form, 10000);
		assertEquals(Command.EXIT, exitCommand().getCommandType());
	}

	@Test
	public void t2_pauseThenStartDoesNotStartTheControllerAgain() throws Exception {
		Displayable shown = screen();
		MIDletBridge.getMIDletAccess(Main.instance).pauseApp();
		MIDletBridge.getMIDletAccess(Main.instance).startApp();
		// An empty action on the event thread returns only after events queued before it have run,
		// so the screen is compared after startApp's effects.
		Midlets.onUi(() -> { });
		assertSame(shown, screen());
	}

	@Test
	public void t3_exitEndsTheMidletThroughMainExitAndThroughDestroyApp() throws Exception {
		Main first = Main.instance;
		DisplayAccess da = MIDletBridge.getMIDletAccess(first).getDisplayAccess();
		// Delivers the command the way the host delivers a soft-key press.
		da.commandAction(exitCommand(), da.getCurrent());
		assertNull(Main.instance);
		assertNotSame(first, MIDletBridge.getCurrentMIDlet());

		// Destroyed while paused, the next start in this JVM shows the screen again.
		Midlets.start("app.Main");
		Main second = Main.instance;
		Midlets.waitFor(() -> screen() instanceof Form, 10000);
		MIDletBridge.getMIDletAccess(second).pauseApp();
		MIDletBridge.getMIDletAccess(second).destroyApp(true);
		Midlets.start("app.Main");
		// Requiring a new instance keeps the check from passing on the destroyed one's leftover
		// screen.
		Midlets.waitFor(() -> Main.instance != second && screen() instanceof Form, 10000);
	}
}
