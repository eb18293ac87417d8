package lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

import harness.Midlets;
import lib.GraphicControls.MessageBox;

/** The example MIDlet lib.example.ControlsDemo, started as the host starts it. */
public class ControlsDemoTest {
	@Test
	public void messageBoxShowsTheSmileyAndItsOkCommandClosesIt() throws Exception {
		MIDlet demo = Midlets.start("lib.example.ControlsDemo");
		// Display.getDisplay is not synchronized: the first call from here waits until the MIDlet's made its Display
		Midlets.waitFor(() -> MIDletBridge.getMIDletAccess(demo).getDisplayAccess() != null, 20000);
		Midlets.waitFor(() -> Midlets.current() instanceof MessageBox, 20000);
		MessageBox box = (MessageBox) Midlets.current();
		// ":)" became image 0 of the smiley list, between the text runs
		String line = ControlsTest.join((String[]) ControlsTest.lines(box.textlist, 0).elementAt(0));
		assertTrue(line, line.startsWith("Привет  #0 Это"));
		Midlets.onUi(() -> box.keyPressed('*'));
		Midlets.waitFor(() -> Midlets.current() instanceof Form, 20000);
		assertEquals("Окно закрыто.", ((StringItem) ((Form) Midlets.current()).get(0)).getText());
	}
}
