package lib.Font;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public class SampleFont {
	public static final int STYLE_BOLD = 0;
	public static final int STYLE_PLAIN = 1;
	public static final int STYLE_UNDERLINED = 2;
	public int style = STYLE_PLAIN;

	public int bgColor = 0x00FFFFFF;
	public int size;
	public int height;
	public int fontColor = 0x00000000;
	private InputStream in;
	
	// массив хранит ширину для каждого символа
	public int width[];
	
	// массив хранит рисунок шрифта по пикселям
	private String fontData[][];

	static {
		MultiME.classLoaded("lib.Font.SampleFont");
	}

	// конструктор
	public SampleFont(String fileName) {
		in = MultiME.getResourceAsStream(getClass(), fileName, "lib.Font.SampleFont");
		try {
			// Resource layout: one byte of glyph count minus one, one byte of height, one width
			// byte per glyph, then for each glyph height rows of bytesPerSymbol(width) bytes each,
			// high bit leftmost.
			size = in.read() + 1; // число символов
			height = in.read(); // высота символов
			width = new int[size]; // создаем массив для хранения ширины символов
			for (int i = 0; i < size; i++) {
				width[i] = in.read();
			}
			fontData = new String[size][height];
			for (int i = 0; i < size; i++) {
				for (int j = 0; j < height; j++) {
					fontData[i][j] = "";
					for (int k = 0; k < bytesPerSymbol(width[i]); k++) {
						fontData[i][j] += DecToBin(in.read());
					}
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				in.close();
			} catch (Exception e) {}
		}
	}

	// вспомогательная функция преобо из Dec в Bin.
	private String DecToBin(int x) {
			String s = Integer.toBinaryString(x);
			if (s.length() < 8) {
				// Left-pads to eight digits so each byte fills exactly eight columns: 5 gives
				// "101", padded to "00000101".
				s = "00000000".substring(s.length()) + s;
			}
			return s;
	}

	// методы устананавливают цвет разных тепов
	public void setBgColor(int red, int green, int blue) {
		if ((red < 0 || red > 255) || (green < 0 || green > 255) || (blue < 0 || blue > 255)) {
			throw new IllegalArgumentException("Value out of range");
		}
		bgColor = (red << 16) | (green << 8) | blue;
	}

	public void setBgColor(int rgb)	{
		bgColor = rgb & 0x00FFFFFF;
	}

	public void setFontColor(int red, int green, int blue) {
		if ((red < 0 || red > 255) || (green < 0 || green > 255) || (blue < 0 || blue > 255)) {
			throw new IllegalArgumentException("Value out of range");
		}
		fontColor = (red << 16) | (green << 8) | blue;
	}

	public void setFontColor(int rgb) {
		fontColor = rgb & 0x00FFFFFF;
	}

	public void setStyle(int style) {
		if (style < STYLE_BOLD || style > STYLE_UNDERLINED) {
			throw new IllegalArgumentException("Value out of range");
		}
		this.style = style;
	}

	// get-эры
	private int getStyle() {
		return style;
	}

	private int getBgColor() {
		return bgColor;
	}

	private int getFontColor() {	
		return fontColor;
	}

	// ширина всей строки (без 1 left)
	public int substringWidth(String str, int left)	{
		int w = 0;
		for (int i = left; i < str.length(); i++) {
			// Cyrillic А to я (1040 to 1103) maps down by 848 to glyphs 192 to 255, their
			// Windows-1251 positions, so the font needs 256 glyphs. Other codes at or past size
			// fall back to '?'.
			int c = str.charAt(i);

			// не русские
			if (c < 1040 || c > 1103) {
				if (c >= size) c = '?'; // символа нет в шрифте
				w += width[c];
			} else {// русские
				w += width[c - 848];
			}
		}
		return w;
	}

	// ширина всей строки (с 1 left по 2 right)
	public int substringWidth(String str, int left, int right) {
		int w = 0;
		for (int i = left; i < right; i++) {
			int c = str.charAt(i);

			// не русские
			if (c < 1040 || c > 1103) {
				if (c >= size) c = '?'; // символа нет в шрифте
				w += width[c];
			} else {// русские
				w += width[c - 848];
			}
		}
		return w;
	}

	// ширина
	public int stringWidth(String str) {
		int w = 0;
		for (int i = 0; i < str.length(); i++) {
			int c = str.charAt(i);

			// не русские
			if (c < 1040 || c > 1103) {
				if (c >= size) c = '?'; // символа нет в шрифте
				w += width[c];
			} else {
				w += width[c - 848]; //русские
			}
		}
		return w;
	}

	// перебираем каждый символ строки и применяем метод drawChar для проривсовки каждой буквы в строке
	public void drawString(Graphics g, String str, int x, int y) {
		for (int i = 0; i < str.length(); i++) {
			int c = str.charAt(i);

			// не русские
			if (c < 1040 || c > 1103) {
				if (c >= size) c = '?'; // символа нет в шрифте
				drawChar(g, c, x, y);
				x += width[c]; // следящий X в строке
			} else { // русские
				drawChar(g, c - 848, x, y);
				x += width[c - 848]; // следящий X в строке
			}
		}
	}

	// выводим символ на экран
	public void drawChar(Graphics g, int c, int x, int y)
	{	
		int left = x;
		int extraWidth = 0;
		if ((style == STYLE_BOLD) || (style == STYLE_UNDERLINED)) {
			extraWidth = 1;
		} else {
			extraWidth = 0;
		}
		
		// Pure white counts as transparent: no background is filled.
		if (bgColor != 0xFFFFFF) { // не белый фон
			g.setColor(bgColor);
			g.fillRect(x, y, width[c] + extraWidth, height);
		}

		g.setColor(fontColor);

		if (style == STYLE_UNDERLINED) {
			// The underline sits on the row just below the glyph.
			g.drawLine(left, y + height, left + width[c] + extraWidth, y + height);
		}

		for (int i = 0; i < height; i++) {
			for (int j = 0; (j < width[c]) && (j < fontData[c][i].length()); j++) {
				// A 0 bit is ink and a 1 bit is left untouched. Only the first width[c] bits of
				// each row are read, so padding bits never draw.
				if (fontData[c][i].charAt(j) == '0') { // точку рисуем
					// The line spans extraWidth plus one pixel, so bold and underlined glyphs are
					// drawn one pixel wider.
					g.drawLine(left, y, left + extraWidth, y);
				} 
				left++;
			}
			y++;
			left = x;
		}

	}

    /* Вспомогательная функция, чтобы посчитать скока байт нужно для данного символа в шрифте */
	private int bytesPerSymbol(int width) {
		// Rounds width up to whole bytes, at least one: 5 gives 1, 16 gives 2, 17 gives 3.
		if (width <= 8) {
			return 1;
		} else if (width - (width / 8) * 8 == 0) {
			return width / 8;
		} else {
			return width / 8 + 1;
		}
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("lib.Font.SampleFont");
	}

	public static void staticSuperCleaningRoutine() {
	}

}
