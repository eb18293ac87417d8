/*
 * Static text helpers: literal substring replacement, splitting on a delimiter, cutting an
 * overlong word to a pixel width with either a platform Font or a SampleFont, and outlined text
 * drawing.
 */
package lib.Utils;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import lib.Font.SampleFont;

import multime.MultiME;

public class Utils
{
    static {
        MultiME.classLoaded("lib.Utils.Utils");
    }

    /**
     * Replaces every non-overlapping match from left to right, going on after each match, so
     * replace("a.b.c", ".", "-") gives "a-b-c".
     */
    public static String replace(String s, String what, String with) {
        StringBuffer sb = new StringBuffer();
        int start = 0;
        int i;
        while ((i = s.indexOf(what, start)) != -1) {
            sb.append(s.substring(start, i)).append(with);
            start = i + what.length();
        }
        return sb.append(s.substring(start)).toString();
    }

    // empty pieces are kept: "a\n\nb" gives "a", "", "b"
    public static String[] splitString(String s, String delimiter) {
        Vector pieces = new Vector();
        int start = 0;
        int i;
        // Each match closes the piece before it, and the text after the last match is always
        // added, so "a," gives "a" and "", and a string with no delimiter gives a one-element
        // array.
        while ((i = s.indexOf(delimiter, start)) != -1) {
            pieces.addElement(s.substring(start, i));
            start = i + delimiter.length();
        }
        pieces.addElement(s.substring(start));
        return toArray(pieces);
    }

    // cuts a word too wide for a line into pieces no wider than maxWidth (at least one char each)
    public static String[] splitString(String word, Font f, int maxWidth) {
        Vector pieces = new Vector();
        int start = 0;
        while (start < word.length()) {
            int end = start + 1;
            // Grows the piece while the width of the characters from start through end still fits.
            // A first character wider than maxWidth still makes a piece of its own, so the loop
            // always advances.
            while (end < word.length() && f.substringWidth(word, start, end + 1 - start) <= maxWidth) {
                end++;
            }
            pieces.addElement(word.substring(start, end));
            start = end;
        }
        return toArray(pieces);
    }

    public static String[] splitString(String word, SampleFont f, int maxWidth) {
        Vector pieces = new Vector();
        int start = 0;
        while (start < word.length()) {
            int end = start + 1;
            while (end < word.length() && f.substringWidth(word, start, end + 1) <= maxWidth) {
                end++;
            }
            pieces.addElement(word.substring(start, end));
            start = end;
        }
        return toArray(pieces);
    }

    // text outlined in frame colour (drawn 1 px off on each side), then filled on top
    public static void drawFramedText(Graphics g, Font f, String text, int x, int y, int fill, int frame) {
        g.setFont(f);
        g.setColor(frame);
        g.drawString(text, x - 1, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, x + 1, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, x, y - 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, x, y + 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(fill);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the same five passes by switching the font's own colour, so the font is left set to
     * the fill colour afterwards.
     */
    public static void drawFramedText(Graphics g, SampleFont f, String text, int x, int y, int fill, int frame) {
        f.setFontColor(frame);
        f.drawString(g, text, x - 1, y);
        f.drawString(g, text, x + 1, y);
        f.drawString(g, text, x, y - 1);
        f.drawString(g, text, x, y + 1);
        f.setFontColor(fill);
        f.drawString(g, text, x, y);
    }

    /**
     * Copies a Vector of Strings into a String array of the same size, keeping their order.
     */
    private static String[] toArray(Vector v) {
        String[] a = new String[v.size()];
        v.copyInto(a);
        return a;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("lib.Utils.Utils");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
