package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.List;

import jimm.Jimm;
import multime.MultiME;

/**
 * Builds the main menu and shows it. Nothing in the tree offers an action for it, so it has no
 * entries.
 */
public final class MenuBuilder {

	/**
	 * Shared by all instances: each new MenuBuilder replaces it, and show needs one built first.
	 */
	private static List menu;

	static {
		MultiME.classLoaded("MenuBuilder");
	}

	public MenuBuilder() {
		menu = new List("", Choice.IMPLICIT);
	}

	public static void show() {
		Jimm.display.setCurrent(menu);
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("MenuBuilder");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
