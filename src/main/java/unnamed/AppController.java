/*
 * Shows a Form with an empty title and one exit command on the display kept by AppBootstrap, and
 * ends the MIDlet through Main.exit on any command.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import app.Main;

import multime.MultiME;

/**
 * Shows app.Main's screen, whose only command leaves the MIDlet through Main.exit().
 */
public class AppController implements CommandListener {
    static {
        MultiME.classLoaded("AppController");
    }

    public AppController() {
    }

    public void start() {
        Form screen = new Form("");
        screen.addCommand(new Command("Выход", Command.EXIT, 1));
        screen.setCommandListener(this);
        // AppBootstrap.init must have run first, since the display field is null until then.
        AppBootstrap.display.setCurrent(screen);
    }

    public void commandAction(Command c, Displayable d) {
        Main.exit();
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("AppController");
    }

    public static void staticSuperCleaningRoutine() {}
}
