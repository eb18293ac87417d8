package lib.Font;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public class SampleFont {
	public static final int STYLE_BOLD = 0;
	public static final int STYLE_PLAIN = 1;
	public static final int STYLE_UNDERLINED = 2;
	public int style = 1;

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

	public SampleFont(String fileName) {
	}

	public void setBgColor(int red, int green, int blue) {
	}

	public void setBgColor(int rgb)	{
	}

	public void setFontColor(int red, int green, int blue) {
	}

	public void setFontColor(int rgb) {
	}

	public void setStyle(int style) {
	}

	private int getStyle() {
		return style;
	}

	private int getBgColor() {
		return bgColor;
	}

	private int getFontColor() {	
		return fontColor;
	}

	public int substringWidth(String str, int left)	{
		return str.substring(left).length() * 8;
	}

	public int substringWidth(String str, int left, int right) {
		return str.substring(left, right).length() * 8;
	}

	public int stringWidth(String str) {
		return str.length() * 8;
	}

	public void drawString(Graphics g, String str, int x, int y) {
		g.setColor(0);
		for (int i = 0; i < str.length(); i++) {
			g.drawRect(x, y - 4, x + 8, y + 4);
			x += 8;
		}
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("lib.Font.SampleFont");
	}

	public static void staticSuperCleaningRoutine() {
	}

}
