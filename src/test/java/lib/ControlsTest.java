package lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

import lib.Font.SampleFont;
import lib.GraphicControls.TextList;

/** The bitmap font's metrics and TextList's wrapping with it (font size -1). */
public class ControlsTest {
	private static final String FONT = "/fonts/font.bin";

	@Test
	public void sampleFontTakesHeightAndWidthsFromTheFontFile() throws Exception {
		// The font file starts with two bytes, the second being the glyph height, then one width
		// byte for each glyph code 0-255.
		byte[] raw = new byte[2 + 256];
		new DataInputStream(getClass().getResourceAsStream(FONT)).readFully(raw);
		SampleFont f = new SampleFont(FONT);
		assertEquals(256, f.size);
		assertEquals(raw[1], f.height);
		// Cyrillic 'Ж' (U+0416) is glyph 198, its Windows-1251 code
		String s = "Wi \u0416";
		// Widths add up glyph by glyph, with no spacing between glyphs.
		assertEquals(raw[2 + 'W'] + raw[2 + 'i'] + raw[2 + ' '] + raw[2 + 198], f.stringWidth(s));
		// The third argument is an exclusive end, so (s, 1, 3) measures "i " at indexes 1 and 2.
		assertEquals(raw[2 + 'i'] + raw[2 + ' '], f.substringWidth(s, 1, 3));
		// With no end given, it measures from index 2 to the end of the string.
		assertEquals(raw[2 + ' '] + raw[2 + 198], f.substringWidth(s, 2));
		// 'ё' and an em dash have no glyph in the font: each is measured as '?'
		assertEquals(2 * raw[2 + '?'], f.stringWidth("\u0451\u2014"));
	}

	@Test
	public void textListWrapsWordsToItsWidthAndBreaksWordsTooWide() throws Exception {
		TextList list = new TextList(100, 200, -1, TextList.CURSOR_NONE, null);
		SampleFont f = new SampleFont(FONT);
		// Every line must stay narrower than the list's width less 5 pixels.
		int limit = list.textListWidth - 5;
		String text = "one two three four five six seven eight nine ten abcdefghijklmnopqrstuvwxyz end";
		list.addText(text);
		Vector lines = lines(list, 0);
		assertTrue(lines.size() > 3);
		StringBuffer all = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			String[] runs = (String[]) lines.elementAt(i);
			int w = f.stringWidth(join(runs));
			assertTrue("line " + i + " too wide", w < limit);
			if (i + 1 < lines.size()) {
				// the next line's first run did not fit on this one
				assertTrue(w + f.stringWidth(((String[]) lines.elementAt(i + 1))[0]) >= limit);
			}
			all.append(join(runs));
		}
		// Spaces are removed before comparing: wrapping may drop or move spaces, and a word too
		// long for one line is split.
		assertEquals(text.replace(" ", ""), all.toString().replace(" ", ""));
	}

	@Test
	public void textListStartsALineAtEachLineEnd() throws Exception {
		TextList list = new TextList(200, 200, -1, TextList.CURSOR_NONE, null);
		list.addText("one\ntwo\r\nthree\rfour");
		Vector lines = lines(list, 0);
		// the item's first line stays empty; "\n", "\r\n" and "\r" each end one line
		String[] expected = { "", "one ", "two ", "three ", "four " };
		assertEquals(expected.length, lines.size());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], join((String[]) lines.elementAt(i)));
		}
	}

	/**
	 * The runs of each wrapped line of one list item, text or "#" and an image index (TextList keeps
	 * them in private classes).
	 */
	static Vector lines(TextList list, int item) throws Exception {
		// Reads the private fields lines, items, text and imageIndex; renaming any of them in
		// TextList breaks these helpers.
		Vector lines = (Vector) field(list.items.elementAt(item), "lines");
		Vector out = new Vector();
		for (int i = 0; i < lines.size(); i++) {
			Vector runs = (Vector) field(lines.elementAt(i), "items");
			String[] texts = new String[runs.size()];
			for (int j = 0; j < texts.length; j++) {
				Object text = field(runs.elementAt(j), "text");
				// A run without text is an image, written as # and its index, for example #0.
				texts[j] = text != null ? (String) text : "#" + field(runs.elementAt(j), "imageIndex");
			}
			out.addElement(texts);
		}
		return out;
	}

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		// getDeclaredField finds only fields of the object's own class, not inherited ones.
		f.setAccessible(true);
		return f.get(o);
	}

	static String join(String[] runs) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < runs.length; i++) {
			sb.append(runs[i]);
		}
		return sb.toString();
	}
}
