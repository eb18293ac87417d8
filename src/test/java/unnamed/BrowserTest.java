/*
 * Drives one Browser MIDlet through a single host life: the class setup starts it once and keeps
 * the instance and its host access in static fields. The name-sorted tests then run the first
 * start, a pause and resume, and a destroy against that shared state. They check the globals the
 * Browser publishes (canvas, store, font) as well as what the display shows.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import harness.Midlets;

/** The Browser's life in one host run: start, pause and start again, exit (in this order). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BrowserTest {
	/**
	 * Shared by every test, so each one starts from the state the previous one left.
	 */
	static Browser browser;
	static MIDletAccess host;

	@BeforeClass
	public static void start() throws Exception {
		browser = (Browser) Midlets.start("unnamed.Browser");
		host = MIDletBridge.getMIDletAccess(browser);
	}

	@Test
	public void t1_startShowsTheCanvasThroughItsRun() throws Exception {
		// Only run() puts the canvas on the display at the first start.
		Midlets.waitFor(() -> Globals.canvas != null && Midlets.current() == Globals.canvas, 10000);
		assertFalse(Globals.firstStart);
		assertSame(browser, Globals.canvas.owner);
		assertNotNull(Resources.font);
	}

	@Test
	public void t2_pauseAndStartBringBackTheCanvasOverAnAlertWithoutSetupAgain() throws Exception {
		BrowserCanvas canvas = Globals.canvas;
		Vector store = Globals.store;
		Alert alert = new Alert("");
		alert.setTimeout(Alert.FOREVER);
		// The alert never times out, so the wait below passes only if the resume itself brings the
		// canvas back.
		Display.getDisplay(browser).setCurrent(alert, canvas);
		host.pauseApp();
		host.startApp();
		Midlets.waitFor(() -> Midlets.current() == canvas, 10000);
		assertFalse(browser.paused);
		assertSame(canvas, Globals.canvas);
		assertSame(store, Globals.store);
	}

	@Test
	public void t4_exitDropsReferencesAndReleasesResources() throws Exception {
		BrowserCanvas canvas = Globals.canvas;
		host.destroyApp(true);
		assertNull(Globals.canvas);
		assertNull(canvas.owner);
		assertNull(Resources.font);
	}
}
