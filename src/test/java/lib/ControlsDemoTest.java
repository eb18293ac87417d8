package lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import harness.Midlets;
import lib.GraphicControls.MessageBox;
import lib.GraphicControls.TextList;
import lib.Resources.ImageList;
import multime.FakeDisplay;
import multime.FakeMIDlet;

/**
 * The example MIDlet lib.example.ControlsDemo, started as the host starts it, and the controls on
 * its display where they need the host's fonts and images.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ControlsDemoTest {
	/**
	 * One demo serves all the tests, in name order: t1 needs the message box the demo opens at
	 * start.
	 */
	private static MIDlet demo;

	@BeforeClass
	public static void start() throws Exception {
		demo = Midlets.start("lib.example.ControlsDemo");
		// Display.getDisplay is not synchronized: the first call from here waits until the MIDlet's made its Display
		Midlets.waitFor(() -> MIDletBridge.getMIDletAccess(demo).getDisplayAccess() != null, 20000);
	}

	@Test
	public void t1_messageBoxShowsTheSmileyAndItsOkCommandClosesIt() throws Exception {
		Midlets.waitFor(() -> Midlets.current() instanceof MessageBox, 20000);
		MessageBox box = (MessageBox) Midlets.current();
		// ":)" became image 0 of the smiley list, between the text runs
		String line = ControlsTest.join((String[]) ControlsTest.lines(box.textlist, 0).elementAt(0));
		assertTrue(line, line.startsWith("Привет  #0 Это"));
		// '*' takes the box's OK command, which replaces the box with a form.
		Midlets.onUi(() -> box.keyPressed('*'));
		Midlets.waitFor(() -> Midlets.current() instanceof Form, 20000);
		assertEquals("Окно закрыто.", ((StringItem) ((Form) Midlets.current()).get(0)).getText());
	}

	@Test
	public void t2_longTitleScrollsInTheBitmapFontOnlyWhileTheBoxIsShown() throws Exception {
		Form back = new Form("back");
		MessageBox[] box = new MessageBox[1];
		Midlets.onUi(() -> {
			box[0] = new MessageBox(FakeDisplay.getDisplay((FakeMIDlet) demo), back,
					"A title far too long to fit into the box at once", "text", MessageBox.TYPE_INFO, -1, 0);
			box[0].show();
		});
		Midlets.waitFor(() -> box[0].getTitle().length() > 0, 5000);
		// The private field rt holds the title's scroller thread; this breaks if MessageBox
		// renames it.
		Thread scroller = (Thread) ControlsTest.field(box[0], "rt");
		// '#' goes back to the form: the title's thread ends, and showing the box again scrolls on
		Midlets.onUi(() -> box[0].keyPressed('#'));
		// Both conditions matter: leaving the box must end the thread, not only change the screen.
		Midlets.waitFor(() -> Midlets.current() == back && !scroller.isAlive(), 5000);
		Midlets.onUi(() -> box[0].show());
		// rt is read again, since showing the box again must start a new, live thread.
		Midlets.waitFor(() -> ((Thread) ControlsTest.field(box[0], "rt")).isAlive(), 5000);
	}

	@Test
	public void t3_secureAddressStartingWithWwwIsOneLink() throws Exception {
		TextList list = new TextList(200, 200, Font.SIZE_SMALL, TextList.CURSOR_NONE, null);
		list.addTextWithURL("see https://www.example.com/a now");
		// Item 0 is the text before the address; the whole address, with its scheme and www, is
		// item 1.
		assertEquals("https://www.example.com/a", list.getItemText(1));
		assertEquals(TextList.TYPE_URL, list.getItemType(1));
	}

	@Test
	public void t4_setAttributesTakesTheImageListAndTheBitmapFont() throws Exception {
		TextList list = new TextList(100, 100, Font.SIZE_SMALL, TextList.CURSOR_NONE, null);
		ImageList smiles = new ImageList();
		smiles.load("/smiles.png", 16);
		// Font size -1 switches the list to the bitmap font before text is added.
		list.setAttributes(200, 100, -1, TextList.CURSOR_NONE, smiles);
		list.addText("one");
		list.addImage(0, 0);
		// Text runs end in a space, and an image run shows as # with its index.
		assertEquals("one #0", ControlsTest.join((String[]) ControlsTest.lines(list, 0).elementAt(0)));
	}
}
