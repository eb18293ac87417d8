/*
 * Example of the control library lib: a MessageBox whose text holds a smiley put in through
 * Emotions. Its two commands close it: "OK" (key *) leaves a plain screen, "Выход" (key #) ends
 * the MIDlet. MicroEmulator's soft buttons reach a Canvas only through its commands, and
 * MessageBox adds none, so in its window the keypad's * and # are the keys to press.
 * The smiley picture /smiles.png (src/main/resources) is a simple 16x16 placeholder.
 */
package lib.example;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;

import lib.GraphicControls.Emotions;
import lib.GraphicControls.MessageBox;

import multime.FakeDisplay;
import multime.FakeMIDlet;

public class ControlsDemo extends FakeMIDlet implements CommandListener {
	/**
	 * commandAction compares commands by identity, so these same instances go to MessageBox and to
	 * the closed form.
	 */
	private final Command ok = new Command("OK", Command.OK, 1);
	private final Command exit = new Command("Выход", Command.EXIT, 2);

	protected void startApp() {
		String text = "Привет :) Это окно MessageBox.";
		MessageBox box = new MessageBox(FakeDisplay.getDisplay(this), this, ok, null, exit,
				"Пример", text, MessageBox.TYPE_INFO, Font.SIZE_MEDIUM, 0);
		// One smiley, matched by either ":)" or ":-)".
		Emotions emotions = new Emotions(new String[][] { { ":)", ":-)" } }, "/smiles.png", 16);
		box.textlist.setImageList(emotions.smilesList);
		// The list is emptied before addTextWithSmiles fills it, so only the text with smileys is
		// shown.
		box.textlist.clear();
		emotions.addTextWithSmiles(box.textlist, text);
		box.show();
	}

	public void commandAction(Command c, Displayable d) {
		if (c == ok) {
			Form closed = new Form("Пример");
			closed.append("Окно закрыто.");
			closed.addCommand(exit);
			closed.setCommandListener(this);
			FakeDisplay.getDisplay(this).setCurrent(closed);
		} else {
			destroyApp(true);
			notifyDestroyed();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
