/*
 * Paged, read-only text view. setText and setFont break the text into wrapped lines by recording
 * each line's start offset, and paintContent draws as many lines from currentLine down as fit the
 * clip area. Keys move currentLine by one line or one page, and the exit keys call
 * editor.disposeTextEditor. Paint refreshes width and linesPerPage, so paging uses the sizes from
 * the last paint; before any paint linesPerPage is 0. getPageStart and getPageEnd give the text
 * range of the visible page.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import multime.MultiME;

/**
 * TextViewer is a Canvas class for displaying text
 */

public final class TextViewer extends BaseScreen {
  private StringBuffer text = null;  // Текст

  private Font font;
  private int lineHeight;

  private int linesPerPage = 0;
  private int currentLine = 0;
  private int width = 0;
  private int height = 0;

  public AppSettings style;
  private static int exitKey;

  public FtpMid editor;

  /**
   * lineOffsets[i] is the index in text where line i starts; only the first lineCount entries are
   * valid.
   */
  private int[] lineOffsets;
  private int lineCount = 0;

  static {
    MultiME.classLoaded("w");
  }

  /**
   * Constructor
   * @param disp Screen or Canvas object
   * @param editor FtpMid reference
   * @param text String passed to the base screen
   * @param settings Visual setting info
   */
  public TextViewer(DisplayHost disp, FtpMid editor, String text, AppSettings settings) {
    super(disp, text);

    // Offset table capacity is maxFileSize / 10 lines; layoutLines turns an overflow of this array
    // into a LoadException, so longer texts are refused rather than partly laid out.
    lineOffsets = new int[settings.maxFileSize / 10];
    style = settings;
    this.editor = editor;
        font = Font.getFont(settings.fontFace, settings.fontStyle, settings.fontSize);
        lineHeight = font.getHeight();
        width = disp.getCanvas().getWidth();

      // exitKey is static, so all viewers share it, and staticSuperCleaningRoutine resets it to 0.
      exitKey = PhoneDetector.softKeyClear;
  }

  /**
   * Set text to show
   * @param text String buffer to string
   */
  public final void setText(StringBuffer text) throws LoadException {
    if (text == null)
      throw new LoadException("Невозможно отобразить файл");

    this.text = text;

    layoutLines();

    // Clamps currentLine into the new line range so that a shorter text still has a valid
    // position.
    if (lineCount == 0)
      currentLine = 0;
    else
      if (currentLine >= lineCount)
        currentLine = lineCount - 1;

    repaint();
  }

  /**
   * Change background color
   * @param color
   */
  public final void setBackgroundColor(int color) {
    style.backgroundColor = color;
    repaint();
  }

  /**
   * Change text color
   * @param color
   */
  public final void setTextColor(int color) {
    style.textColor = color;
    repaint();
  }

  /**
   * Change text font
   * @param face
   * @param style
   * @param size
   */
  public final void setFont(int face, int style, int size) throws LoadException {
    // A value of -1 keeps the current setting; new metrics change the wrapping, so the lines are
    // laid out again.
    if (face != -1)
      this.style.fontFace = face;
    if (style != -1)
      this.style.fontStyle = style;
    if (size != -1)
      this.style.fontSize = size;

    font = Font.getFont(this.style.fontFace, this.style.fontStyle, this.style.fontSize);
    lineHeight = font.getHeight();

    layoutLines();
    repaint();
  }

  public final int getPageStart() {
    if (lineCount == 0)
      return 0;

    return lineOffsets[currentLine];
  }

  public final int getPageEnd() {
    if (lineCount == 0)
      return 0;

    // If the page reaches the last line the end is the text length, else the start of the first
    // line below the page. E.g. currentLine 10, linesPerPage 8, lineCount 30 gives
    // lineOffsets[18].
    if (currentLine + linesPerPage > lineCount - 1)
      return text.length();
    else
      return lineOffsets[currentLine + linesPerPage];
  }

  public final void handleKeyPress(int code) {
    int action;
    if ((action = host.getCanvas().getGameAction(code)) == Canvas.DOWN || code == Canvas.KEY_NUM8) {
      // Down
      if (currentLine >= lineCount - 1)
        return;

      currentLine++;

      repaint();
    }
    else if (action == Canvas.UP || code == Canvas.KEY_NUM2) {
      // Up
      if (currentLine <= 0)
        return;

      currentLine--;

      repaint();
    }
    else if (action == Canvas.RIGHT || code == Canvas.KEY_NUM6) {
      // Right
      if (currentLine + linesPerPage > lineCount - 1)
        return;

      currentLine += linesPerPage;

      repaint();
    }
    else if (action == Canvas.LEFT || code == Canvas.KEY_NUM4) {
      // Left
      if (currentLine - linesPerPage < 0)
        currentLine = 0;
      else
        currentLine -= linesPerPage;

      repaint();
    }
    else if (code == exitKey || code == Canvas.KEY_NUM1) {
      // Exit

      editor.disposeTextEditor();
    }
    else
      repaint();
  }

  /**
   * Only the four movement directions repeat; exit and other keys do nothing when held.
   */
  public final void handleKeyRepeat(int code) {
    int action;
    if ((action = host.getCanvas().getGameAction(code)) == Canvas.DOWN || code == Canvas.KEY_NUM8) {
      handleKeyPress(code);
    }
    else if (action == Canvas.UP || code == Canvas.KEY_NUM2) {
      handleKeyPress(code);
    }
    else if (action == Canvas.RIGHT || code == Canvas.KEY_NUM6) {
      handleKeyPress(code);
    }
    else if (action == Canvas.LEFT || code == Canvas.KEY_NUM4) {
      handleKeyPress(code);
    }
  }

  private void layoutLines() throws LoadException {
    int offset = 0;
    int newOffset;
    
    lineCount = 0;

    try {
      // Empty text leaves lineCount 0, which the page and key methods treat as having no lines.
      if (text.length() == 0)
        return;

      // Each pass records a line start and asks findLineEnd for the next one, stopping at -1. An
      // index past the array becomes a LoadException, and lineCount then counts the lines recorded
      // before it.
      do {
        lineOffsets[lineCount] = offset;
        lineCount++;

        newOffset = findLineEnd(offset);

      } while ((offset = newOffset) != -1);
    } catch (Exception e) {
      throw new LoadException("Файл слишком длинный: обрезанный");
    }
  }

  /**
   * Returns where the next line starts, or -1 if this line runs to the end of the text. CR, LF and
   * CR LF end a line and belong to it. Otherwise character widths are summed until they exceed
   * width, then the line wraps after the last space. E.g. width 50, 10-pixel chars, "ab cdefg":
   * the space at index 2 is recorded, the sixth char overflows, and the next line starts at 3.
   */
  private int findLineEnd(int offset) {
    int curOffset = offset;
    char curChar = text.charAt(curOffset);
    boolean lineEnd = false;
    int curSpace = curOffset;
    int lineWidth = 0;

    while (!lineEnd) {
      if (curChar == '\r') {
        lineEnd = true;

        curOffset++;

        // Skip the '\n' of a CR LF pair
        if (curOffset < text.length()) {
          curChar = text.charAt(curOffset);

          if (curChar == '\n')
            curOffset++;
        }
      }
      else if (curChar == '\n') {
        lineEnd = true;

        curOffset++;
      }
      else if ((lineWidth += font.charWidth(curChar)) > width) {
        lineEnd = true;

        // Wrap after the last space, if any
        if (curSpace != offset && curSpace != curOffset)
          curOffset = curSpace + 1;
      }
      else {
        curOffset++;

        // Past the last character, the line runs to the end of the text and -1 is returned.
        if (curOffset > text.length() - 1) {
          lineEnd = true;

          continue;
        }

        curChar = text.charAt(curOffset);

        if (curChar == ' ')
          curSpace = curOffset;
      }
    }

    if (curOffset > text.length() - 1)
      return -1;
    else
      return curOffset;
  }

  public final void paintContent(Graphics g) {
    int cutX = g.getClipX();
    int cutY = g.getClipY();

    // The clip size becomes the wrap width and page height used by later layout and paging.
    width = g.getClipWidth();
    height = g.getClipHeight();

    g.setColor(style.backgroundColor);
    g.fillRect(cutX, cutY, width, height);

    g.setFont(font);
    g.setColor(style.textColor);

    if (text == null)
      return;
    if (text.length() == 0)
      return;

    int y = cutY;
    int x = cutX;

    y += 1;

    // Two pixels are left for margin; e.g. a clip height of 160 with lineHeight 15 gives 10 lines.
    linesPerPage = (height - 2) / lineHeight;

    int endLine = currentLine + linesPerPage - 1;

    if (endLine > lineCount - 1)
      endLine = lineCount - 1;

    char curChar;

    for (int i = currentLine; i <= endLine; i++) {
      int curX = x;

      int offset1 = 0;
      int offset2 = 0;

      // A line's characters run up to the one before the next line's start; CR and LF stop the
      // drawing, so line breaks are never drawn.
      offset1 = lineOffsets[i];
      if (i + 1 >= lineCount)
        offset2 = text.length() - 1;
      else
        offset2 = lineOffsets[i + 1] - 1;

      for (int j = offset1; j <= offset2; j++) {
        curChar = text.charAt(j);

        if (curChar == '\r')
          break;
        if (curChar == '\n')
          break;

        g.drawChar(curChar, curX, y, Graphics.TOP | Graphics.LEFT);
        curX += font.charWidth(curChar);
      }

      y+=lineHeight;
    }
  }

  public static void staticClinitSuperClone() {
    MultiME.classLoaded("w");
  }

  public static void staticSuperCleaningRoutine() {
    exitKey = 0;
  }
}
