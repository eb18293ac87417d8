/*
 * A canvas that draws a framed dialog with a title, a scrollable TextList body and up to three
 * softkey markers. Either constructor sizes the frame from the canvas, fills the TextList with the
 * text, and starts a runningTitle thread when the title is wider than the frame. hideNotify stops
 * that thread and showNotify starts a fresh one from the same rotation. Key presses scroll the
 * body, or pass cmd_left, cmd_center or cmd_right to the CommandListener. When there is no right
 * command, the right key shows displayable instead.
 */
package lib.GraphicControls;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lib.Font.SampleFont;
import lib.Utils.Utils;

import multime.FakeDisplay;
import multime.MultiME;
import multime.misc.PublicKeys;

public class MessageBox extends Canvas implements PublicKeys
{
    public static final int TYPE_ALARM = 0;
    public static final int TYPE_INFO = 1;
    public static final int TYPE_CONFIRMATION = 2;
    public static final int TYPE_ERROR = 3;
    public static final int TYPE_WARNING = 4;
    
    /**
     * Any of these may be null. A null command hides its marker in paint, and its keys do nothing.
     */
    private Command cmd_left;
    private Command cmd_center;
    private Command cmd_right;
    private CommandListener cl;
    /**
     * width, height, top and left describe the frame rectangle after margins. paint, the key
     * handler and runningTitle all read them.
     */
    private int width;
    private int height;
    private int top;
    private int left;
    private String title = null;
    public TextList textlist;
    private String text = null;
    private Font font = null;
    private SampleFont sampleFont = null;
    private Display display;
    private Displayable displayable;
    private int type;
    private int fontSize;
    private int fontHeight;
    private int heightdiff;
    private runningTitle rt;
    
    private Image titleImage;
    private Graphics titleGraphics;

    static {
        MultiME.classLoaded("lib.GraphicControls.MessageBox");
    }

    /**
     * Example on a 176x208 canvas: height is over 120, so left is 4 and top is 16. The frame
     * becomes 168x176. Since that is taller than wide, top becomes 8 and height becomes 158.
     */
    public MessageBox(FakeDisplay display, CommandListener cl, Command cmd_left, 
                Command cmd_center, Command cmd_right, String title, String text,
                int type, int fontSize, int mode) {
        this.display = display.getRealDisplay();
        this.cl= cl;
        this.cmd_left = cmd_left;
        this.cmd_center = cmd_center;
        this.cmd_right = cmd_right;
        this.title = title;
        this.text = text;
        this.type = type;
        this.fontSize = fontSize;
        this.heightdiff = 0;
        width = getWidth();
        height = getHeight();
        if (height > 120) {
          left = 4;
          top = 16;
        }
        else {
          left = 0;
          top = 0;
        }
        width = width - 2 * left;
        height = height - 2 * top;
        // A tall frame is reshaped to slightly less than square, and top is set to the height
        // surplus.
        if (height > width) {
          top = height - width;
          height = width - 10;
        }

        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        fontHeight = font.getHeight();
        
        // The body leaves room for the title row and the softkey row, which take two font heights
        // plus 14 px of borders.
        textlist = new TextList(width - 10, height - fontHeight * 2 - 14, fontSize, TextList.CURSOR_NONE, null);
        textlist.addText(text);

        // A title that does not fit inside 12 px of margin is scrolled by a thread instead of
        // drawn whole.
        if (font.stringWidth(title) > width - 12) {
          rt = new runningTitle(this, title);
          rt.setPriority(Thread.MIN_PRIORITY);
          rt.start();
        }
    }

    /**
     * Sets no commands and no listener, so the only key action besides scrolling is the right key
     * returning to displayable. Margins are fixed at 4 and 16 regardless of screen height.
     */
    public MessageBox(FakeDisplay display, Displayable displayable, String title, String text,
                int type, int fontSize, int mode) {
        this.display = display.getRealDisplay();
        this.displayable = displayable;
        this.title = title;
        this.text = text;
        this.type = type;
        this.fontSize = fontSize;
        this.heightdiff = 0;
        width = getWidth();
        height = getHeight();
        left = 4;
        top = 16;
        width = width - 2 * left;
        height = height - 2 * top;
        if (height > width){
          top = height - width;
          height = width - 10;
          }

        // A negative fontSize selects the bitmap SampleFont loaded from the JAR resource.
        // Otherwise fontSize is used as the system font's size value.
        if (fontSize < 0) {
            sampleFont = new SampleFont("/fonts/font.bin");
            fontHeight = sampleFont.height;
            if (sampleFont.stringWidth(title) > width - 12) {
              rt = new runningTitle(this, title);
              rt.setPriority(Thread.MIN_PRIORITY);
              rt.start();
            }
        }
        else {
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize);
            fontHeight = font.getHeight();
            if (font.stringWidth(title) > width - 12) {
              rt = new runningTitle(this, title);
              rt.setPriority(Thread.MIN_PRIORITY);
              rt.start();
            }
        }

        textlist = new TextList(width - 10, height - fontHeight * 2 - 14, fontSize, TextList.CURSOR_NONE, null);
        textlist.addText(text);
    }

    /**
     * Types outside TYPE_ALARM..TYPE_WARNING play no sound.
     */
    public void playSound(){
        if (type == TYPE_ALARM)
            AlertType.ALARM.playSound(display);
        else if (type == TYPE_INFO)
            AlertType.INFO.playSound(display);
        else if (type == TYPE_CONFIRMATION)
            AlertType.CONFIRMATION.playSound(display);
        else if (type == TYPE_ERROR)
            AlertType.ERROR.playSound(display);
        else if (type == TYPE_WARNING)
            AlertType.WARNING.playSound(display);
    }

    public void setDisplayable(Displayable displayable) {
        this.displayable = displayable;
    }
    
    /**
     * Makes this box current and then plays the sound chosen by type.
     */
    public void show() { 
        display.setCurrent(this);
        playSound();
    }  


    /**
     * Clears the list before adding the new text, so old lines don't stay above it.
     */
    public void setText(String text) {
        this.text = text;
        textlist.clear();
        textlist.addText(text);
    }

    /**
     * While the scrolling thread runs, its next step overwrites title with a slice of its own
     * rotated text.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return this.text;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Six nested outlines, inset by up to 3 px, form the frame's bevel. The interior is then
     * filled from an inset of 4.
     */
    protected void paint(Graphics g) {
      g.setColor(50, 50, 50);
      g.drawRect(left,top,width-1,height-1);

      g.setColor(191, 193, 208);
      g.drawRect(left+1,top+1,width-3,height-3);

      g.setColor(241, 241, 241);
      g.drawRect(left+1,top+1,width-4,height-4);

      g.setColor(219, 222, 232);
      g.drawRect(left+2,top+2,width-5,height-5);

      g.setColor(255, 255, 255);
      g.drawRect(left+2,top+2,width-6,height-6);

      g.setColor(212, 208, 200);
      g.drawRect(left+3,top+3,width-7,height-7);
      g.setColor(241,243,248);
      g.fillRect(left+4,top+4,width-8,height-8);


      if (sampleFont != null) {
          // The title is centred horizontally in the frame and drawn 5 px below its top edge.
          Utils.drawFramedText(g, sampleFont, title , left+width/2 - sampleFont.stringWidth(title)/2, top+5, 0x00FFFFFF, 0x00000000);
      }
      else {
          Utils.drawFramedText(g, font, title , left+width/2 - font.stringWidth(title)/2, top+5, 0x00FFFFFF, 0x00000000);
      }

      // The softkey markers share one row, fontHeight + 6 px above the frame's bottom. Each
      // appears only when its action is available.
      if (cmd_left != null) {
          if (sampleFont != null) {
              Utils.drawFramedText(g, sampleFont, "*" , left+10, top+height-fontHeight-6, 0x0000FF00, 0x00000000);
          }
          else {
              Utils.drawFramedText(g, font, "*" , left+10, top+height-fontHeight-6, 0x0000FF00, 0x00000000);
          }
      }

      if (cmd_center != null) {
          if (sampleFont != null) {
              Utils.drawFramedText(g, sampleFont, "+" , left+width/2-2, top+height-fontHeight-6, 0x000000FF, 0x00000000);
          }
          else {
              Utils.drawFramedText(g, font, "+" , left+width/2-2, top+height-fontHeight-6, 0x000000FF, 0x00000000);
          }
      }

      // "#" is also drawn when there is no right command but a displayable to return to, matching
      // the fallback in __keyPressed.
      if ((cmd_right != null) || (displayable != null)) {
          if (sampleFont != null) {
              Utils.drawFramedText(g, sampleFont, "#" , left+width-15, top+height-fontHeight-6, 0x00FF0000, 0x00000000);
          }
          else {
              Utils.drawFramedText(g, font, "#" , left+width-15, top+height-fontHeight-6, 0x00FF0000, 0x00000000);
          }
      }

      // The body starts below the title row, at the same offset that the repaint calls in
      // __keyPressed use.
      textlist.paint(g, left+5 , top+fontHeight+7);
    }

    /**
     * A scrolling title's thread ends when the box is hidden, and a new one goes on from the same
     * place when it is shown again.
     */
    protected void showNotify() {
        if ((rt != null) && !rt.run) {
            rt = new runningTitle(this, rt.rotatedTitle);
            rt.setPriority(Thread.MIN_PRIORITY);
            rt.start();
        }
    }

    /**
     * run is cleared before the interrupt so the loop exits at its next check instead of sleeping
     * again.
     */
    protected void hideNotify() {
        if (rt != null) {
            rt.run = false;
            rt.interrupt();
        }
    }

    public void keyPressed(int keyCode) {
        MultiME.globalKeyPressed(this, keyCode);
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("lib.GraphicControls.MessageBox");
    }

    /**
     * Scroll keys repaint only the body rectangle, so the title and frame are not redrawn. The
     * command checks below are separate ifs, not part of the else chain, so one key can both
     * scroll and fire a command.
     */
    public void __keyPressed(int keyCode) {

        if ((getGameAction(keyCode) == Canvas.UP) || 
                (keyCode == Canvas.KEY_NUM2) ||
                (keyCode == -13)) {
            textlist.up();
            repaint(left + 5, top + fontHeight + 7, width - 8, height - 2*fontHeight - 12);
        } else if ((getGameAction(keyCode) == Canvas.DOWN) || 
                      (keyCode == Canvas.KEY_NUM8) ||
                      (keyCode == -14)){
            textlist.down();
            repaint(left + 5, top + fontHeight + 7, width - 8, height - 2*fontHeight - 12);
          } else if (keyCode == Canvas.KEY_NUM9){ //PageDown
              textlist.pageDown();
              repaint(left + 5, top + fontHeight + 7, width - 8, height - 2*fontHeight - 12);
          } else if (keyCode == Canvas.KEY_NUM3){ //PageUp
              textlist.pageUp();
              repaint(left + 5, top + fontHeight + 7, width - 8, height - 2*fontHeight - 12);
          } else if (keyCode == Canvas.KEY_NUM1){ //Home
              textlist.home();
              repaint(left + 5, top + fontHeight + 7, width - 8, height - 2*fontHeight - 12);
          } else if (keyCode == Canvas.KEY_NUM7){ //End
              textlist.end();
              repaint(left + 5, top + fontHeight + 7, width - 8, height - 2*fontHeight - 12);
            }


        if (((getGameAction(keyCode) == Canvas.FIRE) || (keyCode == Canvas.KEY_NUM0)) &&
                (cmd_center != null)){
            // No Displayable is passed to commandAction, so the listener receives null for it.
            cl.commandAction(cmd_center, null);
        }
        if ((keyCode == Canvas.KEY_STAR) || (keyCode == -6) ||
                (keyCode == -1) || (keyCode == -11)){
            if (cmd_left != null){
                cl.commandAction(cmd_left, null);
            }
        }

        if ((keyCode == -4) || (keyCode == -7) ||
            (keyCode == Canvas.KEY_POUND) ||
            (keyCode == -12)){
                if (cmd_right != null) {
                    cl.commandAction(cmd_right, null);
                }
                else {
                    // Without a right command the right key returns to displayable. If that is
                    // also null, the key does nothing.
                    if (displayable != null) {
                        display.setCurrent(displayable);
                    }
                }
        }
    }

    public void keyRepeated(int keyCode) {
        MultiME.globalKeyRepeated(this, keyCode);
    }

    public void __keyRepeated(int k) {}

    public void keyReleased(int keyCode) {
        MultiME.globalKeyReleased(this, keyCode);
    }

    public void __keyReleased(int k) {}

    public static void staticSuperCleaningRoutine() {}

    /**
     * Scrolls the owner's title by writing a rotating window of it into owner.title every 500 ms
     * until run is cleared.
     */
    private static  class runningTitle extends Thread  {
      /**
       * Written by hideNotify on the UI thread and read by the loop, so it is volatile.
       */
      public volatile boolean run;
      /**
       * Kept between steps so showNotify can start a new thread at the same rotation.
       */
      private String rotatedTitle;
      private int size;
      private final MessageBox owner;

      static {
          MultiME.classLoaded("lib.GraphicControls.MessageBox$runningTitle");
      }

      /**
       * size is the window length in characters. For example, a 168 px frame and an 8 px 'D' give
       * (168 - 20) / 8 = 18 characters.
       */
      public runningTitle(MessageBox owner, String title){
          this.owner = owner;
          run = true;
          rotatedTitle = title;
          // The window width comes from the width of 'D' in the box's font.
          size = (owner.width - 20) / (owner.font != null ? owner.font.charWidth('D') : owner.sampleFont.stringWidth("D"));
          // The title is blanked until run() writes the first window.
          owner.title = "";
      }

      public void run(){
          // The loop exits only when run is false. hideNotify clears it and interrupts the sleep.
          while (run) {
            // A title shorter than size is shown whole.
            owner.title = rotatedTitle.substring(0, Math.min(size, rotatedTitle.length()));
            // rotate the title by one character
            rotatedTitle = rotatedTitle.substring(1) + rotatedTitle.charAt(0);
            // Repaints only the title strip, not the whole box.
            owner.repaint(owner.left + 10, owner.top + 5, owner.width - 25, owner.fontHeight + 5);
            try
            {
                // Sets the 500 ms scroll step. An interrupt from hideNotify ends the sleep early.
                sleep(500);
            } catch (InterruptedException ex)
            {}
        }
      }

      public static void staticClinitSuperClone() {
          MultiME.classLoaded("lib.GraphicControls.MessageBox$runningTitle");
      }

      public static void staticSuperCleaningRoutine() {}
    }
}
