/*
 * Draws a framed progress panel on a canvas: a top text line, a bar filled in proportion to the
 * current value over maxValue, and a centred bottom line. When not active it draws only the
 * hourglass image. The layout is computed once in the constructor from the small system font and
 * the canvas width. setValue repaints only while visible, show and hide always repaint and also
 * arm the one-shot flag read by consumeRedraw, and a cancel key hides the bar and notifies the
 * owner.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.MultiME;

public final class ProgressBar {
	public long maxValue = 0L;
	private long currentValue = 0L;
	public String topText = "";
	public String bottomText = "";
	private Canvas canvas = null;
	public boolean visible = false;
	private Font font;
	private int lineHeight;
	private int width = 0;
	private int height = 0;
	private int barHeight = 0;
	private int barWidth = 0;
	private int fillWidth = 0;
	private int barX = 0;
	private static int cancelKey;
	private FtpMid owner = null;
	public boolean active = false;
	private boolean needsRedraw = true;

	static {
		MultiME.classLoaded("p");
	}

	public static Image hourglassImage = null;

	public ProgressBar(Canvas display, FtpMid parent) {
		this.canvas = display;
		this.owner = parent;
		// cancelKey is static, so each new bar overwrites it with the current right soft key for
		// all instances.
		cancelKey = PhoneDetector.softKeyRight;
		this.initLayout();
	}

	private void initLayout() {
		try {
			// A failed load is ignored and leaves hourglassImage unchanged, which the inactive
			// paint and the non-content size queries then use.
			hourglassImage = MultiME.createImage("/hourglass.png", "p");
		} catch (IOException ioe) {
		}
		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.lineHeight = this.font.getHeight();
		this.width = canvas.getWidth() - 12;
		this.barHeight = this.font.getHeight() + 2;
		this.barWidth = this.width - 6;
		// Two text lines and the bar, separated and bordered by 1-pixel gaps; e.g. a font height
		// of 14 gives barHeight 16 and height 1+14+1+16+1+14+1 = 48.
		this.height = 1 + this.lineHeight + 1 + this.barHeight + 1 + this.lineHeight + 1;
		this.barX = 3;
	}

	public final int getPreferredWidth(boolean contentMode) {
		if (contentMode) {
			return this.width;
		}
		return hourglassImage.getWidth();
	}

	public final int getPreferredHeight(boolean contentMode) {
		if (contentMode) {
			return this.height;
		}
		return hourglassImage.getHeight();
	}

	/**
	 * Returns true once after construction, show or hide, then false until the next show or hide.
	 */
	public final boolean consumeRedraw() {
		if (this.needsRedraw) {
			this.needsRedraw = false;
			return true;
		}
		return false;
	}

	public final void paint(Graphics g) {
		// Drawing is anchored at the clip origin, so the caller places the bar by setting the
		// clip.
		int x = g.getClipX();
		int y = g.getClipY();
		if (!this.active) {
			g.drawImage(hourglassImage, x, y, Graphics.TOP
					| Graphics.LEFT);
			return;
		}
		g.setFont(this.font);
		g.setColor(0xe1e1e1);
		g.fillRect(x, y, this.width, this.height);
		g.setColor(0x000000);
		g.drawRect(x, y, this.width - 1, this.height - 1);
		y++;
		g.drawString(this.topText, x + 3, y,
				Graphics.TOP | Graphics.LEFT);
		y += this.lineHeight + 1;
		g.setColor(0xffffff);
		g.fillRect(x + this.barX, y, this.barWidth, this.barHeight);
		g.setColor(0xb3ecd2);
		g.fillRect(x + this.barX, y, this.fillWidth, this.barHeight);
		g.setColor(0x000000);
		g.drawRect(x + this.barX, y, this.barWidth - 1, this.barHeight - 1);
		y += this.barHeight + 1;
		g.drawString(this.bottomText, x
				+ this.width / 2, y, Graphics.TOP | Graphics.HCENTER);
	}

	public final void setValue(long value) {
		this.currentValue = value;
		// Multiplying before dividing keeps the long arithmetic exact enough; e.g. 300 of 1000
		// with barWidth 100 gives fillWidth 30. A value above maxValue, or a maxValue of 0, fills
		// the whole bar.
		if (this.maxValue != 0L) {
			if (this.currentValue <= this.maxValue) {
				this.fillWidth = (int) (this.currentValue * this.barWidth / this.maxValue);
			} else {
				this.fillWidth = this.barWidth;
			}
		} else {
			this.fillWidth = this.barWidth;
		}
		if (this.visible) {
			canvas.repaint();
		}
	}

	public final void show() {
		this.visible = true;
		this.needsRedraw = true;
		canvas.repaint();
	}

	public final void hide() {
		this.visible = false;
		this.needsRedraw = true;
		canvas.repaint();
	}

	public final void onKey(int keyCode) {
		// Key 7 cancels as well as the soft key, but only while the bar is active.
		if ((keyCode == cancelKey || keyCode == Canvas.KEY_NUM7)
				&& this.active) {
			this.hide();
			this.owner.progressBarCancel();
		}
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("p");
		hourglassImage = null;
	}

	public static void staticSuperCleaningRoutine() {
		cancelKey = 0;
		hourglassImage = null;
	}
}
