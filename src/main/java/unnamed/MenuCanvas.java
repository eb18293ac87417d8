package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import multime.MultiME;
import multime.misc.PublicKeys;

/**
 * Canvas that shows the current BaseScreen with a title bar, a soft key bar, a ProgressBar popup
 * and the MenuNode menu. Raw key events go to MultiME, while __keyPressed, __keyRepeated and
 * __keyReleased hold this canvas's own handling.
 */
public final class MenuCanvas extends Canvas implements DisplayHost, PublicKeys
{
	// key codes that open the menu
	private int selectKeyCode, menuKeyCode;
	// metrics
	private Font font = null;
	private int titleHeight, softKeyHeight;
	// state
	private boolean titleShown = true;
	private boolean chromeVisible = true;
	// screen content
	private String title = null;
	/**
	 * Must be set before the first paint or key press, because both use it without a null check.
	 */
	public MenuNode rootItem = null;
	private int contentX, contentY;	// position of the menu
	public ProgressBar popup = null;
	private int popupX, popupY;	// position of the active popup
	private int popupRight, popupTop;	// position of the inactive popup
	// current item
	private BaseScreen currentItem = null;
	private int contentHeight, contentWidth;
	// forces a full redraw
	private boolean repaintNeeded = true;
	private int counter = 0;
	static
	{
		MultiME.classLoaded("ay");
	}

	public MenuCanvas(FtpMid parent)
	{
		this(null, parent);
	}

	public MenuCanvas(String nm, FtpMid p)
	{
		// Must come before layout, which reads PhoneDetector.softKeyLeft.
		PhoneDetector.detectPlatform();
		// Created before layout, which reads the popup's preferred sizes.
		popup = new ProgressBar(this, p);
		setFullScreenMode(true);
		layout(nm);
	}

	// Initialize graphical elements sizes/metrics.
	public final void layout(String nm)
	{
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		title = nm;
		selectKeyCode = PhoneDetector.softKeyLeft;
		menuKeyCode = Canvas.KEY_NUM7;
		if(title == null)
			titleShown = false;
		titleHeight = font.getHeight() + 2;
		softKeyHeight = font.getHeight() + 2;
		contentX = 1;
		// The menu is painted at contentY, the top edge of the soft key bar.
		contentY = getHeight() - softKeyHeight;
		// For example, a width of 240 and an active popup width of 200 give popupX 20.
		popupX = (getWidth() - popup.getPreferredWidth(true))/2;
		// The active popup is centred horizontally and ends 8 pixels above the soft key bar.
		popupY = getHeight() - softKeyHeight - popup.getPreferredHeight(true) - 8;
		// The inactive popup sits 10 pixels from the right edge and 10 pixels below the title bar.
		popupRight = getWidth() - popup.getPreferredWidth(false) - 10;
		popupTop = titleHeight + 10;
		updateContentHeight();
		contentWidth = getWidth();
	}

	public void keyPressed(int code)
	{
		MultiME.globalKeyPressed(this, code);
	} 

	public void keyRepeated(int code)
	{
		MultiME.globalKeyRepeated(this, code);
	}

	// Draws the title panel with the current item's title.
	private void drawTitle(Graphics g)
	{
		if(!titleShown)
		{
			return;
		}
		// The title bar and the soft key bar share this colour.
		g.setColor(0x85E1B8);
		g.fillRect(0, 0, getWidth(), titleHeight);
		g.setColor(0x0);
		if(currentItem != null && currentItem.title != null)
		{
			g.drawString(currentItem.title, 5, 1, Graphics.LEFT|Graphics.TOP);
		}
	}

	// Draws the text labels for the soft buttons.
	private void drawSoftKeys(Graphics g)
	{
		// With the chrome hidden the bar is skipped, except while the menu is open, so Select
		// and Cancel stay visible.
		if(!chromeVisible && !rootItem.isOpen())
		{
			return;
		}
		g.setColor(0x85E1B8);
		// The bar's height is titleHeight, which equals softKeyHeight because both are the font
		// height plus 2.
		g.fillRect(0, getHeight() - titleHeight, getWidth(), titleHeight);
		g.setColor(0x0);
		// An active popup shows only Cancel; an inactive popup leaves the bar without labels.
		if(popup.visible)
		{
			if(popup.active)
			{
				g.drawString("Отмена", getWidth() - 5, getHeight() - 1, Graphics.BOTTOM|Graphics.RIGHT);
				return;
			}
		}
		else
		{
			if(rootItem.isOpen())
			{
				g.drawString("Выбрать", 5, getHeight() - 1, Graphics.BOTTOM|Graphics.LEFT);
				g.drawString("Отмена", getWidth() - 5, getHeight() - 1, Graphics.BOTTOM|Graphics.RIGHT);
				return;
			}
			g.drawString("Меню", 5, getHeight() - 1, Graphics.BOTTOM|Graphics.LEFT);
		}
	}

	private void drawContent(Graphics g)
	{
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		if(currentItem != null)
		{
			if(!titleShown)
			{
				// The clip keeps the item inside the area left free by the title and soft key
				// bars.
				g.setClip(0, 0, contentWidth, contentHeight);
			}
			else
			{
				g.setClip(0, titleHeight, contentWidth, contentHeight);
			}
			currentItem.paintContent(g);
			// The full clip is restored so the soft keys and title drawn afterwards are not cut
			// off.
			g.setClip(0, 0, getWidth(), getHeight());
		}
	}

	/**
	 * Never set back to true, so only the first paint recomputes the layout.
	 */
	private boolean layoutDirty = true;
	public final void paint(Graphics g)
	{
		// Positions that depend on the height are recomputed once, on the first paint, using the
		// canvas height at that time.
		if(layoutDirty)
		{
			contentY = getHeight() - softKeyHeight;
			popupY = getHeight() - softKeyHeight - popup.getPreferredHeight(true) - 8;
			updateContentHeight();
			layoutDirty = false;
		}
		if(popup.visible)
		{
			// The content behind the popup is redrawn only when the popup asks for it or after
			// showNotify; otherwise only the popup area is painted.
			if(popup.consumeRedraw() || repaintNeeded)
			{
				drawContent(g);
				// Cleared only after a full redraw, so a popup or menu opened later still gets
				// one.
				repaintNeeded = false;
			}
			if(popup.active)
			{
				g.setClip(popupX, popupY, popup.getPreferredWidth(true), popup.getPreferredHeight(true));
			}
			else
			{
				g.setClip(popupRight, popupTop, popup.getPreferredWidth(false), popup.getPreferredHeight(false));
			}
			//popup must draw on top of others;
			//"on top of" mean calling the method after drawing others content
			popup.paint(g);
			g.setClip(0, 0, getWidth(), getHeight());
		}
		else
		if(rootItem.isOpen())
		{
			if(rootItem.isRedrawNeeded() || repaintNeeded)
			{
				drawContent(g);
				repaintNeeded = false;
			}
			// contentY is the top of the soft key bar, which the menu treats as its bottom edge.
			rootItem.paint(g, contentX, contentY);
		}
		else
		{
			//normal behavior
			drawContent(g);
		}
		// The soft keys and title are drawn last so they cover the content, and they use the small
		// font.
		g.setFont(font);
		drawSoftKeys(g);
		drawTitle(g);
	}

	/**
	Overrides Displayable.showNotify() to set a repaint-needed flag.
	*/
	public final void showNotify()
	{
		// The next paint with a popup or menu open then redraws the content beneath it.
		repaintNeeded = true;
	}


	private void updateContentHeight() 
	{
		if(chromeVisible)
		{
			if(titleShown)
			{
				// For example, a height of 320 with a font height of 14 gives bars of 16 each, so
				// the content is 288 pixels high.
				contentHeight = getHeight() -softKeyHeight -titleHeight;
			}
			else
			{
				contentHeight = getHeight() -softKeyHeight;
			}
			return;
		}
		if(titleShown)
		{
			contentHeight = getHeight() - titleHeight;
		}
		else
		{
			contentHeight = getHeight();
		}
	}

	//hide menu etc (to let user watch content)
	//return true if chrome got removed
	public final boolean toggleFullScreen()
	{
		if(chromeVisible)
		{
			chromeVisible = false;
			// Hiding the chrome also hides the title; showing it again restores the title only
			// when one is set.
			titleShown = false;
		}
		else
		{
			chromeVisible = true;
			if(title != null)
			{
				titleShown = true;
			}
		}
		//resize content box
		updateContentHeight();
		repaint();
		// The result is true when the chrome is now hidden.
		return !chromeVisible;
	}

	public final boolean isTitleHidden()
	{
		// This reports the chrome state, not titleShown: a screen with no title still reports
		// false while the chrome is visible.
		return !chromeVisible;
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("ay");
	}

	//key handling in layers: popup, menu, then the current item
	public void __keyPressed(int code)
	{
		// The popup takes every key, so neither the menu nor the screen sees keys while it is
		// visible.
		if(popup.visible)
		{
			popup.onKey(code);
			return;
		}
		if(rootItem.isOpen())
		{
			rootItem.onKey(code);
			return;
		}
		// The star key toggles the chrome only when neither a popup nor the menu took the key.
		if(code == Canvas.KEY_STAR)
		{
			//hide menu etc
			toggleFullScreen();
			return;
		}
		if(code == selectKeyCode || code == menuKeyCode)
		{
			//select in the menu or open it
			if(rootItem.isOpen())
			{
				rootItem.select();
			}
			else
				rootItem.show();
			return;
		}
		if(currentItem != null)
		{
			currentItem.handleKeyPress(code);
		}
		return;
	}

	public void __keyRepeated(int code)
	{
		// Repeated keys are ignored while a popup is visible.
		if(popup.visible)
		{
			return;
		}
		if(rootItem.isOpen())
		{
			rootItem.onKeyRepeated(code);
			return;
		}
		// Held star, select or menu keys act once, so the chrome or menu does not flicker.
		if(code == Canvas.KEY_STAR || code == selectKeyCode)
		{
			return;
		}
		if(code == menuKeyCode)
		{
			return;
		}
		//repeated key
		if(currentItem != null)
		{
			currentItem.handleKeyRepeat(code);
		}
	}

	public void keyReleased(int code)
	{
		MultiME.globalKeyReleased(this, code);
	}

	public void __keyReleased(int code)
	{
	}

	public final Canvas getCanvas()
	{
		return this;
	}

	public final void setCurrentItem(BaseScreen item) 
	{
		currentItem = item;
		// item must not be null. A null title hides the title bar and enlarges the content area.
		title = item.title;
		if(title != null)
		{
			titleShown = true;
		}
		else
		{
			titleShown = false;
		}
		// No repaint is requested here; it happens on the next paint.
		updateContentHeight();
	}

	public final int nextCounter()
	{
		// Returns the value before incrementing, so successive calls give 0, 1, 2, and so on.
		int c = counter;
		counter++;
		return c;
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
