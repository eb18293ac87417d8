/*
 * Splits a message into plain text runs and smiley images and appends them to a TextList. Each
 * pass of addTextWithSmiles clears the shared findedEmotions vector and asks findEmotionInText for
 * the first match of every smiley string at or after the current offset. It then emits the text
 * before the earliest match, followed by that match's image, and moves past it. When a pass finds
 * nothing, the rest of the text is emitted and the loop ends.
 */
package lib.GraphicControls;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import lib.Resources.ImageList;

import multime.MultiME;

public class Emotions
{
    /**
     * Each row is one smiley. The row index is the image index given to addImage, and each string
     * in a row is another spelling of that smiley.
     */
    private final String[][] smiles;
    public ImageList smilesList;
    /**
     * Holds the current pass's candidates only, each as int[]{start position, matched length,
     * smiley row}.
     */
    private final Vector findedEmotions = new Vector();

    static {
        MultiME.classLoaded("lib.GraphicControls.Emotions");
    }
    
    public Emotions(String[][] smiles, ImageList smilesList) {
        this.smiles = smiles;
        this.smilesList = smilesList;
    }

    /**
     * An IOException from load is ignored, so the box is built even when the image resource fails
     * to load.
     */
    public Emotions(String[][] smiles, String ImgResource, int size) {
        this.smiles = smiles;
        smilesList = new ImageList();
        try {
            smilesList.load(ImgResource, size);
        } catch (IOException ex) {}
    }

    /**
     * Records only the first occurrence at or after startidx. When the string does not occur,
     * nothing is added.
     */
    private void findEmotionInText(String text, String emotion, int index, int startidx){
        int emolen = emotion.length();
            int i = text.indexOf(emotion, startidx);
            if (i == -1) return;
            findedEmotions.addElement(new int[] {i, emolen, index}); 
        
    }

    /**
     * For example, with smiles {{":)"},{":("}} and text "hi :) x": pass one finds ":)" at 3, emits
     * "hi ", adds image 0 and sets idx to 5. Pass two finds nothing and emits " x".
     */
    public void addTextWithSmiles(TextList textlist, String text, int fontColor, int bgColor, int fontStyle, int fontSize, int itemIdx){
        int idx = 0;
        while (true){
            findedEmotions.removeAllElements();
            for (int i = 0; i<smiles.length;i++ )
                for (int k = 0; k<smiles[i].length;k++ )
                    findEmotionInText(text, smiles[i][k], i, idx);
            
            if (findedEmotions.isEmpty()) {
                int textlen = text.length();
                if (textlen != idx) 
                    textlist.addTextWithURL(text.substring(idx, textlen),
                                         fontColor, bgColor, fontStyle, fontSize, itemIdx);
                break;
            }
            int len = findedEmotions.size();
            int[] minimal = null;
            int position =  100000;
            for (int i = 0; i<len;i++ ){
                int[] found = (int[])findedEmotions.elementAt(i);
                // The strict comparison means that when two matches start at the same place, the
                // first one collected wins, which is the lower row and then the lower column.
                if (found[0] < position) {
                    minimal = found;
                    position = found[0];
                }
            }
            if (idx != position) 
                textlist.addTextWithURL(text.substring(idx, position),
                                     fontColor, bgColor, fontStyle, fontSize, itemIdx);
            textlist.addImage(minimal[2], itemIdx);
            // Skips the matched smiley text so the next pass searches after it.
            idx = position + minimal[1];
        }
    }

    /**
     * Starts a new item and fills it in black (0) on white (0xFFFFFF), targeting that new last
     * item.
     */
    public void addTextWithSmiles(TextList textlist, String text){
        textlist.addItem();
        addTextWithSmiles(textlist, text, 0, 0xFFFFFF, Font.STYLE_PLAIN, 
                textlist.fontSize,
                textlist.items.size() - 1);
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("lib.GraphicControls.Emotions");
    }

    public static void staticSuperCleaningRoutine() {}
}
