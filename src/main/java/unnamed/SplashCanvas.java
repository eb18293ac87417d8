/*
 * Full-screen splash canvas that loads two images when built and paints them over a white
 * background, with a grey message near the bottom edge; key events are passed on to MultiME's
 * global handlers.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.MultiME;
import multime.misc.PublicKeys;

/**
 *  This class displays logo images and a message
 */

public final class SplashCanvas extends Canvas implements PublicKeys {

  private Image logoImage;
  private Image textImage;

  private String message;
  private Font font;

  static {
    MultiME.classLoaded("y");
  }

  /**
   * Constructor
   * @param msg Message shown at the bottom
   */
  public SplashCanvas(String msg) {
    // Load two images

    logoImage = null;
    textImage = null;
    message = null;

    // Any exception is swallowed, so fields set before the failing call keep their values and the
    // rest stay null.
    try {
      logoImage = MultiME.createImage("/whale.png", "y");
      textImage = MultiME.createImage("/text1.png", "y");

      message = msg;

      font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

        setFullScreenMode(true);

    }
  catch(Exception e) {}
  }

  public final void paint(Graphics g) {
    // Draw background, logo and text image

    int logoX = (getWidth() - logoImage.getWidth()) / 2;
    // Space left after both images and the 10-pixel gap between them; halving centres the pair and
    // the extra 10 raises it. E.g. height 320, images 100 and 20 tall: (320 - 130) / 2 - 10 = 85.
    int logoY = getHeight() - (logoImage.getHeight() + textImage.getHeight() + 10);

    logoY /= 2;
    logoY -= 10;

    g.setFont(font);
    g.setColor(0xffffff);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.drawImage(logoImage, logoX, logoY, Graphics.LEFT | Graphics.TOP);

    logoY += logoImage.getHeight() + 10;
    // logoX now marks the logo's right edge, and the text image is anchored RIGHT there, so both
    // images end at the same x.
    logoX += logoImage.getWidth();

    g.drawImage(textImage, logoX, logoY, Graphics.TOP | Graphics.RIGHT);

    g.setColor(0x565656);

    // The message's top sits one font height plus 3 pixels above the bottom edge, centred
    // horizontally.
    g.drawString(message, getWidth() / 2, getHeight() - font.getHeight() - 3, Graphics.HCENTER | Graphics.TOP);
  }

  public static void staticClinitSuperClone() {
    MultiME.classLoaded("y");
  }

public void keyPressed(int code) { MultiME.globalKeyPressed(this,code); }
public void keyRepeated(int code) { MultiME.globalKeyRepeated(this,code); }
public void keyReleased(int code) { MultiME.globalKeyReleased(this,code); }
/**
 * The underscore key handlers do nothing.
 */
public void __keyPressed(int code) {
    ;
  }
public void __keyReleased(int code) {
    ;
  }
public void __keyRepeated(int code) {
    ;
  }

  public static void staticSuperCleaningRoutine() {}
}
