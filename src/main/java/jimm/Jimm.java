/*
 * Starts the application. The first startApp builds each module in a fixed order while moving a
 * splash screen from 10 to 90 percent, then either auto-connects a stored profile or shows the
 * menu. Later startApp calls only bring back a screen chosen by showMainScreen. Shared state lives
 * in statics such as instance, display and the icon holders, which staticSuperCleaningRoutine
 * resets. destroyApp disconnects storage, saves traffic counts and releases the display.
 */
package jimm;

import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDletStateChangeException;

import multime.FakeDisplay;
import multime.FakeMIDlet;
import multime.MultiME;

import unnamed.SmileyLoader;
import unnamed.HistoryStorage;
import unnamed.TextUtils;
import unnamed.TrafficCounter;
import unnamed.SmileyRegistry;
import unnamed.MenuBuilder;
import unnamed.Settings;
import unnamed.Localization;
import unnamed.ProtocolRegistry;
import unnamed.ImageHolder;
import unnamed.SplashScreen;
import unnamed.AppLauncher;
import unnamed.ContactList;
import unnamed.ConfigLoader;
import unnamed.Storage;

/**
 * The Jimm MIDlet
 */
public class Jimm extends FakeMIDlet {

	/** Version string */
	public static String version;
	
	/** The reference to MIDlet object */
	public static Jimm instance;

	/** Images holders */
	public static ImageHolder xstatusIcons, icons;
	
	/** Refference to display */
	public static FakeDisplay display;

	public Storage storage;

	/**
	 * Set from the platform property by a case-insensitive substring match, and stays false when
	 * the property is absent.
	 */
	private static boolean ericssonPlatform;
	
	/** Application timer */
	public Timer timer;

	public SplashScreen splashScreen;

	static {
		MultiME.classLoaded("jimm.Jimm");
	}
	
	public static String platform = System.getProperty("microedition.platform");

	public static String profiles = System.getProperty("microedition.profiles");

	static {
		if (platform != null) {
			ericssonPlatform = platform.toLowerCase().indexOf("ericsson") != -1; 
		}
	}

	/**
	 * Entrance point of the MIDlet.
	 */
    public void startApp() throws MIDletStateChangeException {
    	AppLauncher.init(this);
    	
		// A repeat startApp, such as a resume, finds instance already set and only re-shows a
		// screen instead of rebuilding every module.
		if (instance != null) {
			showMainScreen();
			return;
		}
		
		instance = this;
		version = "1.1";
		new Settings();
		
		// Create splash screen
		splashScreen = new SplashScreen(Localization.getString("T1"));
		// Under 256000 bytes of total heap, a warning alert stays until dismissed and then gives
		// way to the splash screen, while the sleep holds start-up for 3 seconds.
		if (Runtime.getRuntime().totalMemory() < 256000) {
			Alert alert = new Alert(Localization.getString("Y3"), TextUtils.getText(170, 0), null,
					AlertType.WARNING);
			alert.setTimeout(Alert.FOREVER);
			FakeDisplay.getDisplay(this).setCurrent(alert, splashScreen);
			try {Thread.sleep(3000);} catch (InterruptedException e) {}
		} else {
			FakeDisplay.getDisplay(this).setCurrent(splashScreen);
		}
		// The display is fetched only here, so restoreDisplay and destroyApp need startApp to have
		// reached this line.
		display = FakeDisplay.getDisplay(this);
		// Splash screen
		SplashScreen.setProgress(10);
		SplashScreen.setState(-1);
		
		SplashScreen.setMessage("Creating ICQ..");

		// SplashScreen
		SplashScreen.setProgress(20);

		storage = new Storage();
		
		// SplashScreen
		SplashScreen.setMessage("Creating storage..");
		SplashScreen.setProgress(30);
		
		new ConfigLoader();

		// SplashScreen
		SplashScreen.setMessage("Creating menu..");

		SplashScreen.setProgress(40);
		
		// Create main menu
		new MenuBuilder();
		
		// Create icons
		icons = new ImageHolder("/icons.png", true);
		xstatusIcons = new ImageHolder("/xstatus.png", false);
		
		SplashScreen.setMessage("Traffic module..");
		SplashScreen.setProgress(50);
		 
		// Traffic counter
		new TrafficCounter();
		SplashScreen.setMessage("Creating CL..");
		SplashScreen.setProgress(60);
    	
		new ContactList();
		ContactList.refresh();
    	
		// SplashScreen
		SplashScreen.setMessage("Loading history..");
		SplashScreen.setProgress(70);
		
		// History
		new HistoryStorage();
		// SplashScreen
		SplashScreen.setMessage("Creating timer..");
		SplashScreen.setProgress(80);
		// Setup Timer
		timer = new Timer();
		// SplashScreen
		SplashScreen.setMessage("Loading smilies..");
		SplashScreen.setProgress(90);
		
		new SmileyLoader();
		new ProtocolRegistry();
		new SmileyRegistry();
		SmileyRegistry.init();
		
		// Setting 138 picks auto-connect: the profile from setting 91 is selected, the contact
		// list is refreshed for it, and then Storage connects; otherwise the menu is shown.
		if(Settings.getBoolean(138)) {
			Storage.selectedProfile = Settings.getValue(91);
			ContactList.refresh();
			Storage.connect();
		} else {
			MenuBuilder.show();
		}
	}

	/**
	 * Called if MIDlet has been paused.
	 */
	public void pauseApp() {
	}

	/**
	 * Terminate application
	 */
    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		Storage.disconnect();
		// A failed save is swallowed so that clearing the display and notifyDestroyed still run.
		try {
			TrafficCounter.save();
		} catch (Exception e) {}
		// Set display to null
		display.setCurrent(null);
		// Say to AMS this MIDlet is destroyed.
		notifyDestroyed();
	}

    /**
	 * Replaces the timer with a new one.
	 */
	public final void resetTimer() {
		// An IllegalStateException from cancel is ignored so a new Timer always replaces the old
		// one; tasks scheduled on the cancelled timer do not carry over.
		try {
			timer.cancel();
		} catch (IllegalStateException e) {}
		timer = new Timer();
	}

	/**
	 * Show first screen
	 */
	public static void showMainScreen() {
		// Priority order: the splash screen while it is active, the contact list when connected,
		// and otherwise the main menu.
		if (SplashScreen.isActive()) {
			SplashScreen.show();
		} else if(Storage.isConnected()) {
			ContactList.show();
		} else {
			MenuBuilder.show();
		}
	}

	/**
	 * Restore display visible
	 */
	public static void restoreDisplay(boolean hide) {
		if (hide) {
			display.setCurrent(null);
		} else {
			Displayable cur = display.getCurrent();
			// The main screen is shown again only when nothing is current or the current screen is
			// not visible.
			if (cur == null || !cur.isShown()) {
				Jimm.showMainScreen();
			}
		}
	}

	public static boolean isEricssonPlatform() {
		return ericssonPlatform;
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("jimm.Jimm");
		// Re-reads both system properties and recomputes the Ericsson flag, in the same way as the
		// static initializers.
		platform = System.getProperty("microedition.platform");
		profiles = System.getProperty("microedition.profiles");
		if (platform != null) {
			ericssonPlatform = platform.toLowerCase().indexOf("ericsson") != -1;
		}
	}

	/**
	 * Clearing instance makes the next startApp run full initialization; platform and profiles are
	 * left unchanged.
	 */
	public static void staticSuperCleaningRoutine() {
		version = null;
		instance = null;
		xstatusIcons = null;
		icons = null;
		display = null;
		ericssonPlatform = false;
	}
}
