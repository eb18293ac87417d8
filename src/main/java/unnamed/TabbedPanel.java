/*
 * Shows two child screens as tabs. It paints a row of title headers with the selected one
 * highlighted and outlined, then clips to the area below and lets the selected child paint itself.
 * Left and right keys switch tabs and repaint, while other keys and all key repeats go to the
 * selected child.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class TabbedPanel extends BaseScreen implements DisplayHost {
	/**
	 * Exactly two slots. addPanel ignores tabs once both are filled, and painting or key handling
	 * needs every slot filled.
	 */
	private BaseScreen[] tabs = new BaseScreen[2];

	/**
	 * Index of the selected tab; painting and key handling index tabs with it directly, so it must
	 * stay 0 or 1.
	 */
	public int panelIndex = 0;

	private Font font;

	private int tabHeight = 0;
	static {
		MultiME.classLoaded("ap");
	}

	public TabbedPanel(DisplayHost parent) {
		super(parent, null);
		for (int i = 0; i < this.tabs.length; i++) {
			this.tabs[i] = null;
		}
		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		// Header height is the small bold font's height plus 3 pixels of padding.
		this.tabHeight = this.font.getHeight() + 3;
	}

	public final void paintContent(Graphics g) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		// The clip width is split evenly, so a 240-pixel clip gives two 120-pixel headers.
		int tabWidth = clipWidth / this.tabs.length;
		int x = clipX;
		g.setFont(this.font);
		for (int i = 0; i < this.tabs.length; i++) {
			if (i == this.panelIndex) {
				g.setColor(11791570);
			} else {
				g.setColor(8774072);
			}
			// Starting 4 pixels above the clip top leaves the top arcs outside the clip, so only
			// the lower corners show rounded.
			g.fillRoundRect(x, clipY - 4, tabWidth, this.tabHeight + 4, 10, 6);
			g.setColor(0);
			g.drawString(this.tabs[i].title, x + 3, clipY + 1, Graphics.TOP | Graphics.LEFT);
			if (i == this.panelIndex) {
				g.setColor(5658198);
				g.drawRoundRect(x, clipY - 4, tabWidth - 1, this.tabHeight + 4, 10, 6);
			}
			x += tabWidth;
		}
		// the selected tab's content is drawn below the tab headers
		g.clipRect(clipX, clipY + this.tabHeight, clipWidth, clipHeight - this.tabHeight);
		this.tabs[this.panelIndex].paintContent(g);
	}

	public final void addPanel(BaseScreen tab) {
		for (int i = 0; i < this.tabs.length; i++) {
			if (this.tabs[i] == null) {
				this.tabs[i] = tab;
				return;
			}
		}
	}

	public final Canvas getCanvas() {
		return super.host.getCanvas();
	}

	public final void handleKeyPress(int keyCode) {
		int gameAction = super.host.getCanvas().getGameAction(keyCode);
		// RIGHT and LEFT both wrap around the ends. All other keys go to
		// the selected tab, without a repaint here.
		if (gameAction == Canvas.RIGHT) {
			if (this.panelIndex < this.tabs.length - 1) {
				this.panelIndex++;
			} else {
				this.panelIndex = 0;
			}
		} else if (gameAction == Canvas.LEFT) {
			if (this.panelIndex == 0) {
				this.panelIndex = this.tabs.length - 1;
			} else {
				this.panelIndex--;
			}
		} else {
			this.tabs[this.panelIndex].handleKeyPress(keyCode);
			return;
		}
		repaint();
	}

	/**
	 * Key repeats never switch tabs, even for left and right.
	 */
	public final void handleKeyRepeat(int keyCode) {
		this.tabs[this.panelIndex].handleKeyRepeat(keyCode);
	}
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("ap");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
