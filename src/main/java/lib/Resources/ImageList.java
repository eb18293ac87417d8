/*
 * Loads one image as a strip of equal cells and draws a single cell by its index. load must run
 * before any other method, since until then the image is null and every size is zero.
 */
package lib.Resources;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import multime.MultiME;

/**
 * One image cut into equal cells of cellWidth x image height, drawn by index.
 */
public class ImageList
{
    private Image image;
    private int width;
    private int height;
    private int size;

    static {
        MultiME.classLoaded("lib.Resources.ImageList");
    }

    public void load(String resource, int cellWidth) throws IOException {
        image = MultiME.createImage(resource, "lib.Resources.ImageList");
        width = cellWidth;
        height = image.getHeight();
        // Only whole cells count: a 100 px wide image with cellWidth 16 gives 6 cells, and its
        // last 4 px are never drawn.
        size = image.getWidth() / cellWidth;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getSize() {
        return size;
    }

    public void drawImage(Graphics g, int index, int x, int y) {
        g.drawRegion(image, index * width, 0, width, height, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("lib.Resources.ImageList");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
