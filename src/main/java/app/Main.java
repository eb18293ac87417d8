/*
 * MIDlet that creates its controller and runs bootstrap setup when constructed, then starts the
 * controller from startApp. A paused flag set by pauseApp makes the next startApp only resume.
 */
package app;

import multime.FakeMIDlet;
import multime.MultiME;

import unnamed.AppController;
import unnamed.AppBootstrap;

public class Main extends FakeMIDlet {
    public static Main instance;
	private static AppController controller;
	private static boolean paused;

	static {
		MultiME.classLoaded("app.Main");
	}
	
	public Main() {
		instance = this;
		controller = new AppController();
		AppBootstrap.init();
	}
	
	public final void startApp() {
		// Only an unpaused start calls start; destroyApp also clears the flag.
		if (!paused) {
			controller.start();
		}
        paused = false;
    }

    public final void pauseApp() {
        paused = true;
    }
    
    public final void destroyApp(boolean unconditional) {
    	paused = false;
    }

	public static void exit() {
    	instance.destroyApp(true);
    	instance.notifyDestroyed();
        // Cleared only after the two calls above that use it.
        instance = null;
    }

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("app.Main");
	}

	public static void staticSuperCleaningRoutine() {
		instance = null;
		controller = null;
		paused = false;
	}
}
