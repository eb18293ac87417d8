/*
 * Lays out and draws a vertically scrolling list on a MIDP Graphics, where each entry mixes
 * word-wrapped text, images and link text. Each entry (ListItem) is laid out once, when content is
 * added to it. Text is split on line breaks and spaces and packed into LineItem rows narrower than
 * textListWidth - 5, and each row holds Item pieces that are bottom-aligned to the row's tallest
 * piece. The scroll state lives in three shared fields: topItem, topPosition and currentItem. The
 * navigation methods move the cursor and change topPosition, a pixel offset into the top entry,
 * and paint reads all three to draw the visible entries, a frame around the cursor entry and a
 * proportional scroll bar. Text uses the system font or, when the font size is negative, a bitmap
 * SampleFont loaded from a resource.
 */
package lib.GraphicControls;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lib.Font.SampleFont;
import lib.Resources.ImageList;
import lib.Utils.Utils;

import multime.MultiME;

/**
 * drawScrollBar reads the entry at topItem, so topItem must index an existing entry whenever the
 * list is not empty.
 */
public class TextList {
        /**
         * Values for cursorStyle: with CURSOR_RECT, drawItems fills and frames the current entry,
         * and CURSOR_NONE draws no cursor.
         */
        public static final int CURSOR_NONE = 0;
        public static final int CURSOR_RECT = 1;
        /**
         * Entry types returned by getItemType; only addURL sets TYPE_URL, and every other entry
         * stays TYPE_PLAIN.
         */
        public static final int TYPE_PLAIN = 0;
        public static final int TYPE_URL = 1;

        /**
         * Drawable width and height, 3 px less than the size given to the constructor or
         * setAttributes. Rows are packed against textListWidth - 5, and the scroll bar is drawn at
         * x + textListWidth.
         */
        public int textListWidth;
        public int textListHeight;

        public int cursorStyle = CURSOR_NONE;
        /**
         * Index of the cursor entry; end sets it to -1 on an empty list.
         */
        public int currentItem = 0;
        /**
         * Index of the entry drawn at the top of the view.
         */
        public int topItem = 0;
        /**
         * Pixel offset of topItem's top edge from the view top; it is negative when the top entry
         * is scrolled partly out of view.
         */
        public int topPosition = 0;

        /**
         * Holds ListItem entries in display order.
         */
        public Vector items;

        /**
         * Source for pieces given as an image index. A piece reads it when built, to get its size,
         * and again when painted, so replacing it with setImageList also affects entries already
         * added.
         */
        private ImageList images;
        /**
         * Bitmap font, created only when a negative font size is set, and kept after that.
         */
        private SampleFont sampleFont = null;

        /**
         * Size used by addText, insertText and addURL; a negative value selects sampleFont.
         */
        public int fontSize;

        static {
                // Reports this class's name to MultiME.classLoaded when the class is initialized.
                MultiME.classLoaded ("lib.GraphicControls.TextList");
        }


        /**
         * One piece of a row: an Image, an index into images, or a text run in the system font or
         * in sampleFont. paint uses the first of these that applies, in that order.
         */
        private class Item {
                public Image image = null;

                public String text = null;
                public int fontColor, bgColor, fontStyle, fontSize;

                /**
                 * Start as the piece's own size; LineItem may raise height to the row height, and
                 * paint then bottom-aligns the content inside it.
                 */
                public int width, height;

                /**
                 * -1 means the piece has no image index.
                 */
                public int imageIndex = -1;

                private SampleFont sampleFont = null;

                public Item (Image image) {
                        this.image = image;
                        width = image.getWidth ();
                        height = image.getHeight ();
                }

                /**
                 * The size comes from images, so images must be non-null when this constructor
                 * runs.
                 */
                public Item (int imageIndex) {
                        this.imageIndex = imageIndex;
                        width = images.getWidth ();
                        height = images.getHeight ();
                }

                /**
                 * Measures the run with the same face, style and size that paint later looks up,
                 * so the stored width matches the drawn width.
                 */
                public Item (String text, int fontColor, int bgColor, int fontStyle, int fontSize) {
                        this.text = text;
                        this.fontColor = fontColor;
                        this.bgColor = bgColor;
                        this.fontStyle = fontStyle;
                        this.fontSize = fontSize;

                        Font font = Font.getFont (Font.FACE_SYSTEM, fontStyle, fontSize);

                        width = font.stringWidth (text);
                        height = font.getHeight ();
                }

                public Item (String text, SampleFont font) {
                        this.text = text;
                        this.sampleFont = font;

                        width = font.stringWidth (text);
                        height = font.height;
                }

                /**
                 * Draws at x with the content's bottom on y + height. Example: a 14 px text piece
                 * in a 20 px row is drawn at y + 6.
                 */
                public void paint (Graphics g, int x, int y) {
                        if (image != null) {
                                g.drawImage (image, x, y + height - image.getHeight (), Graphics.TOP | Graphics.LEFT);

                        } else if (images != null && imageIndex > -1 && imageIndex < images.getSize ()) {
                                images.drawImage (g, imageIndex, x, y + height - images.getHeight ());

                        } else if (text != null) {

                                if (sampleFont != null)
                                        sampleFont.drawString (g, text, x, y + height - sampleFont.height);
                                else {
                                        Font font = Font.getFont (Font.FACE_SYSTEM, fontStyle, fontSize);

                                        g.setFont (font);

                                        // White is skipped because paint already fills the list
                                        // area white, so only a non-white background is filled
                                        // behind the run.
                                        if (bgColor != 0xffffff) {
                                                g.setColor (bgColor);
                                                g.fillRect (x, y + height - font.getHeight (), font.stringWidth (text), font.getHeight ());
                                        }

                                        g.setColor (fontColor);
                                        g.drawString (text, x, y + height - font.getHeight (), Graphics.TOP | Graphics.LEFT);

                                        font = null;
                                }
                        }
                }

        }

        /**
         * One row of pieces laid left to right. Each add method accepts a piece only while the row
         * stays narrower than textListWidth - 5. Otherwise it returns false and leaves the row
         * unchanged, so the caller opens a new row. Its items vector hides the list's own field of
         * the same name.
         */
        private class LineItem {
                private Vector items;
                public int width = 0;
                public int height = 0;

                public LineItem () {
                        super ();

                        items = new Vector ();
                }

                public boolean addImage (Image image) {
                        // The new total must be strictly below textListWidth - 5. Example: with
                        // textListWidth 117, the row can grow to at most 111 px.
                        if (width + image.getWidth () < textListWidth - 5) {
                                width += image.getWidth ();

                                items.addElement (new Item (image));

                                // Keeps every piece at the row height. A taller piece raises the
                                // row and every shorter piece, and otherwise the new piece is
                                // stretched to the row. Example: a 14 px text followed by a 20 px
                                // image makes both pieces 20 px high.
                                if (height < image.getHeight ()) {
                                        height = image.getHeight ();

                                        for (int i = 0; i < items.size (); i++)
                                                if (((Item) items.elementAt (i)).height < height)
                                                        ((Item) items.elementAt (i)).height = height;
                                } else
                                        ((Item) items.lastElement ()).height = height;

                                return true;
                        } else
                                return false;
                }

                /**
                 * Same rules as the Image version, but width and height come from images, which
                 * must not be null.
                 */
                public boolean addImage (int imageIndex) {
                        if (width + images.getWidth () < textListWidth - 5) {
                                width += images.getWidth ();

                                items.addElement (new Item (imageIndex));

                                if (height < images.getHeight ()) {
                                        height = images.getHeight ();

                                        for (int i = 0; i < items.size (); i++)
                                                if (((Item) items.elementAt (i)).height < height)
                                                        ((Item) items.elementAt (i)).height = height;
                                } else
                                        ((Item) items.lastElement ()).height = height;

                                return true;
                        } else
                                return false;
                }

                public boolean addText (String text, int fontColor, int bgColor, int fontStyle, int fontSize) {
                        // Uses the same face, style and size as Item, so the width tested here is
                        // the width Item stores and draws.
                        Font font = Font.getFont (Font.FACE_SYSTEM, fontStyle, fontSize);

                        if (width + font.stringWidth (text) < textListWidth - 5) {
                                width += font.stringWidth (text);

                                items.addElement (
                                                new Item (text, fontColor, bgColor, fontStyle, fontSize));

                                if (height < font.getHeight ()) {
                                        height = font.getHeight ();

                                        for (int i = 0; i < items.size (); i++)
                                                if (((Item) items.elementAt (i)).height < height)
                                                        ((Item) items.elementAt (i)).height = height;
                                } else
                                        ((Item) items.lastElement ()).height = height;

                                font = null;
                                return true;
                        } else
                                return false;

                }

                /**
                 * Same packing and height rules as the system-font version, measured with the
                 * bitmap font.
                 */
                public boolean addText (String text, SampleFont font) {
                        if (width + font.stringWidth (text) < textListWidth - 5) {
                                width += font.stringWidth (text);

                                items.addElement (new Item (text, font));

                                if (height < font.height) {
                                        height = font.height;

                                        for (int i = 0; i < items.size (); i++)
                                                if (((Item) items.elementAt (i)).height < height)
                                                        ((Item) items.elementAt (i)).height = height;
                                } else
                                        ((Item) items.lastElement ()).height = height;

                                return true;
                        } else
                                return false;

                }

                /**
                 * Each piece starts where the previous piece's width ends; all pieces share the
                 * row's top y and align to its bottom themselves.
                 */
                public void paint (Graphics g, int x, int y) {
                        int xOffset = x;

                        if (!items.isEmpty ())
                                for (int i = 0; i < items.size (); i++) {
                                        ((Item) items.elementAt (i)).paint (g, xOffset, y);

                                        xOffset += ((Item) items.elementAt (i)).width;
                                }

                }

        }

        /**
         * One list entry: a stack of rows plus the raw text added to it. height, the sum of the
         * row heights, is the value that scrolling, drawing and the scroll bar use.
         */
        private class ListItem {
                private Vector lines;
                /**
                 * Concatenation of every text passed to addText, returned by getItemText; images
                 * add nothing to it.
                 */
                public String text = "";
                public int height = 0;

                public int type = TYPE_PLAIN;

                public ListItem () {
                        super ();

                        lines = new Vector ();
                }

                /**
                 * Tries the last row first, then a new row, and recomputes height afterwards.
                 */
                public void addImage (Image image) {
                        if (lines.isEmpty ())
                                lines.addElement (new LineItem ());

                        if (!((LineItem) lines.lastElement ()).addImage (image)) {
                                lines.addElement (new LineItem ());

                                ((LineItem) lines.lastElement ()).addImage (image);
                        }

                        updateHeight ();
                }

                public void addImage (int imageIndex) {
                        if (lines.isEmpty ())
                                lines.addElement (new LineItem ());

                        if (!((LineItem) lines.lastElement ()).addImage (imageIndex)) {
                                lines.addElement (new LineItem ());

                                ((LineItem) lines.lastElement ()).addImage (imageIndex);
                        }

                        updateHeight ();
                }

                /**
                 * Text without line breaks continues the last row. Text with line breaks starts a
                 * new row for each non-empty segment. In this system-font version, empty segments
                 * such as blank lines add nothing.
                 */
                public void addText (String text, int fontColor, int bgColor, int fontStyle, int fontSize) {
                        this.text += text;

                        if (lines.isEmpty ())
                                lines.addElement (new LineItem ());

                        // Each "\r\n" and each lone "\r" become one "\n", so the split below works
                        // on "\n" only.
                        String[] items = Utils.splitString (Utils.replace (Utils.replace (text, "\r\n", "\n"), "\r", "\n"), "\n");

                        String[] words;

                        for (int i = 0; i < items.length; i++) {
                                if (!items[i].equals ("")) {
                                        // With more than one segment, even the first segment
                                        // starts a new row. A row created just above for an empty
                                        // entry then stays empty, with height 0, and adds nothing
                                        // to height or to the drawing.
                                        if (items.length > 1)
                                                lines.addElement (new LineItem ());

                                        // Each word is added with a trailing space, so a space is
                                        // measured and drawn after every word, including the last.
                                        words = Utils.splitString (items[i], " ");

                                        for (int j = 0; j < words.length; j++)
                                                if (!((LineItem) lines.lastElement ()).addText (words[j] + " ", fontColor, bgColor, fontStyle, fontSize)) {
                                                        lines.addElement (new LineItem ());

                                                        if (words[j].length () == 0)
                                                                ((LineItem) lines.lastElement ()).addText (" ", fontColor, bgColor, fontStyle, fontSize);
                                                        else if (!((LineItem) lines.lastElement ()).addText (words[j] + " ", fontColor, bgColor, fontStyle, fontSize)) {
                                                                // word wider than a line: break it into pieces
                                                                String[] pieces = Utils.splitString (words[j], Font.getFont (Font.FACE_SYSTEM, fontStyle, fontSize), textListWidth - 10);

                                                                // The pieces go onto the new row, and onto further
                                                                // rows as needed. Unlike the bitmap-font version, no
                                                                // space follows the last piece.
                                                                for (int k = 0; k < pieces.length; k++) {
                                                                        if (!((LineItem) lines.lastElement ()).addText (pieces[k], fontColor, bgColor, fontStyle, fontSize)) {
                                                                                lines.addElement (new LineItem ());

                                                                                ((LineItem) lines.lastElement ()).addText (pieces[k], fontColor, bgColor, fontStyle, fontSize);
                                                                        }
                                                                }
                                                        }

                                                }
                                }
                        }

                        updateHeight ();
                }

                /**
                 * Wraps like the system-font version, with two differences. Each empty segment
                 * opens a row holding one space, so a blank line keeps a visible height. A space
                 * is also added after a word that had to be broken into pieces.
                 */
                public void addText (String text, SampleFont font) {
                        this.text += text;

                        if (lines.isEmpty ())
                                lines.addElement (new LineItem ());

                        String[] items = Utils.splitString (Utils.replace (Utils.replace (text, "\r\n", "\n"), "\r", "\n"), "\n");

                        String[] words;

                        for (int i = 0; i < items.length; i++) {
                                if (items[i].equals ("")) {
                                        lines.addElement (new LineItem ());

                                        ((LineItem) lines.lastElement ()).addText (" ", font);
                                } else {
                                        if (items.length > 1)
                                                lines.addElement (new LineItem ());

                                        words = Utils.splitString (items[i], " ");

                                        for (int j = 0; j < words.length; j++)
                                                if (!((LineItem) lines.lastElement ()).addText (words[j] + " ", font)) {
                                                        lines.addElement (new LineItem ());

                                                        if (words[j].length () == 0)
                                                                ((LineItem) lines.lastElement ()).addText (" ", font);
                                                        else if (!((LineItem) lines.lastElement ()).addText (words[j] + " ", font)) {
                                                                // word wider than a line: break it into pieces
                                                                String[] pieces = Utils.splitString (words[j], font, textListWidth - 10);

                                                                for (int k = 0; k < pieces.length; k++) {
                                                                        if (!((LineItem) lines.lastElement ()).addText (pieces[k], font)) {
                                                                                lines.addElement (new LineItem ());

                                                                                ((LineItem) lines.lastElement ()).addText (pieces[k], font);
                                                                        }
                                                                }

                                                                ((LineItem) lines.lastElement ()).addText (" ", font);
                                                        }
                                                }
                                }
                        }

                        updateHeight ();
                }

                /**
                 * Indents the rows by 3 px and stacks them downward, each row starting below the
                 * previous row's height.
                 */
                public void paint (Graphics g, int x, int y) {
                        int yOffset = y;

                        x += 3;

                        if (!lines.isEmpty ())
                                for (int i = 0; i < lines.size (); i++) {
                                        ((LineItem) lines.elementAt (i)).paint (g, x, yOffset);

                                        yOffset += ((LineItem) lines.elementAt (i)).height;
                                }

                }

                /**
                 * Called after every add, so height always matches the current rows.
                 */
                private void updateHeight () {
                        height = 0;

                        for (int i = 0; i < lines.size (); i++)
                                height += ((LineItem) lines.elementAt (i)).height;
                }

        }


        /**
         * Reserves 3 px of the given width and height; all text and images are laid out against
         * the reduced textListWidth.
         */
        public TextList (int width, int height, int fontSize, int cursorStyle, ImageList images) {
                textListWidth = width - 3;
                textListHeight = height - 3;

                this.fontSize = fontSize;
                this.cursorStyle = cursorStyle;

                this.images = images;

                // a negative font size selects the bitmap font
                if (fontSize < 0)
                        sampleFont = new SampleFont ("/fonts/font.bin");

                items = new Vector ();
        }

        /**
         * Affects only content added later: existing entries keep the rows they were wrapped into
         * at the old width, and the bitmap font is loaded only if none exists yet.
         */
        public void setAttributes (int width, int height, int fontSize, int cursorStyle, ImageList images) {
                textListWidth = width - 3;
                textListHeight = height - 3;

                this.fontSize = fontSize;
                this.cursorStyle = cursorStyle;

                this.images = images;

                if (fontSize < 0 && sampleFont == null)
                        sampleFont = new SampleFont ("/fonts/font.bin");
        }

        /**
         * Entries built from indices keep the sizes measured from the previous list but draw from
         * this one.
         */
        public void setImageList (ImageList images) {
                this.images = images;
        }

        /**
         * No range check here: an index outside items makes Vector.elementAt throw
         * ArrayIndexOutOfBoundsException.
         */
        public int getItemType (int item) {
                return  ((ListItem) items.elementAt (item)).type;
        }

        /**
         * Returns "" for an index out of range, and also for an entry that holds only images.
         */
        public String getItemText (int item) {

                if (item > -1 && item < items.size ())
                        return ((ListItem) items.elementAt (item)).text;
                else
                        return "";

        }

        /**
         * Inserts a new entry and shifts later entries down without adjusting the scroll fields;
         * Vector.insertElementAt throws if index is negative or greater than the size.
         */
        public void insertImage (Image image, int index) {
                items.insertElementAt (new ListItem (), index);

                ((ListItem) items.elementAt (index)).addImage (image);
        }

        /**
         * Does nothing unless images exists and imageIndex is within it.
         */
        public void insertImage (int imageIndex, int index) {
                if (images != null && imageIndex > -1 && imageIndex < images.getSize ()) {
                        items.insertElementAt (new ListItem (), index);

                        ((ListItem) items.elementAt (index)).addImage (imageIndex);
                }
        }

        /**
         * Black text on white in plain style at the list's fontSize; unlike addText, empty text is
         * not skipped.
         */
        public void insertText (String text, int index) {
                items.insertElementAt (new ListItem (), index);

                if (fontSize < 0)
                        ((ListItem) items.elementAt (index)).addText (text, sampleFont);
                else
                        ((ListItem) items.elementAt (index)).addText (text, 0, 0xffffff, Font.STYLE_PLAIN, fontSize);
        }

        /**
         * Always appends a new entry holding the image.
         */
        public void addImage (Image image) {
                items.addElement (new ListItem ());

                ((ListItem) items.lastElement ()).addImage (image);
        }

        /**
         * An index below the size adds the image to the last row of that entry, wrapping if
         * needed, and any larger index appends a new entry. index must not be negative.
         */
        public void addImage (Image image, int index) {
                if (index < items.size ())
                        ((ListItem) items.elementAt (index)).addImage (image);
                else
                        addImage (image);

        }

        /**
         * Validated the same way as insertImage with an index; an invalid index adds nothing.
         */
        public void addImage (int imageIndex) {
                if (images != null && imageIndex > -1 && imageIndex < images.getSize ()) {
                        items.addElement (new ListItem ());

                        ((ListItem) items.lastElement ()).addImage (imageIndex);
                }

        }

        /**
         * An invalid imageIndex adds nothing; a valid one continues entry index if it exists, and
         * otherwise appends a new entry.
         */
        public void addImage (int imageIndex, int index) {
                if (images != null && imageIndex > -1 && imageIndex < images.getSize ()) {
                        if (index < items.size ())
                                ((ListItem) items.elementAt (index)).addImage (imageIndex);
                        else
                                addImage (imageIndex);
                }

        }

        /**
         * Black text on a white background in plain style at the list's fontSize, always as a new
         * entry.
         */
        public void addText (String text) {
                addText (text, 0, 0xffffff, Font.STYLE_PLAIN, fontSize);
        }

        /**
         * Same defaults as the one-argument version, but continues entry index when it exists.
         */
        public void addText (String text, int index) {
                addText (text, 0, 0xffffff, Font.STYLE_PLAIN, fontSize, index);
        }

        /**
         * Passes items.size() as the index, so the text always becomes a new entry.
         */
        public void addText (String text, int fontColor, int bgColor, int fontStyle, int fontSize) {
                addText (text, fontColor, bgColor, fontStyle, fontSize, items.size ());
        }

        /**
         * URL items are always appended, shown blue and underlined (plain in the bitmap font), and
         * marked TYPE_URL for getItemType.
         */
        public void addURL (String url, int bgColor) {
                // The list's fontSize field, not a parameter, decides whether the bitmap font is
                // used.
                items.addElement (new ListItem ());

                ((ListItem) items.lastElement ()).type = TYPE_URL;

                if (fontSize < 0)
                        ((ListItem) items.lastElement ()).addText (url, sampleFont);
                else
                        ((ListItem) items.lastElement ()).addText (url, 0x0000ff, bgColor, Font.STYLE_UNDERLINED, fontSize);
        }

        /**
         * The fontSize parameter hides the field of the same name, so the caller's value, not the
         * list's, chooses the font.
         */
        public void addText (String text, int fontColor, int bgColor, int fontStyle, int fontSize, int index) {

                // Empty text is ignored. A negative fontSize selects the bitmap font. An existing
                // index continues that item's last line, and otherwise a new item is appended.
                if (text.length () > 0)
                        if (index < items.size ())
                                if (fontSize < 0)
                                        ((ListItem) items.elementAt (index)).addText (text, sampleFont);
                                else
                                        ((ListItem) items.elementAt (index)).addText (text, fontColor, bgColor, fontStyle, fontSize);
                        else {
                                items.addElement (new ListItem ());

                                if (fontSize < 0)
                                        ((ListItem) items.lastElement ()).addText (text, sampleFont);
                                else
                                        ((ListItem) items.lastElement ()).addText (text, fontColor, bgColor, fontStyle, fontSize);
                        }
        }

        /**
         * Scans for links using the default colors and style, starting at a new entry.
         */
        public void addTextWithURL (String text) {
                addTextWithURL (text, 0, 0xffffff, Font.STYLE_PLAIN, fontSize, items.size ());
        }

        public void addTextWithURL (String text, int fontColor, int bgColor, int fontStyle, int fontSize, int index) {
                int position = -1;
                int i;
                char c;

                if (text.length () > 0) {
                        // Searching a lowered copy makes the prefix match case-insensitive, while
                        // substrings are cut from the original text.
                        position = text.toLowerCase ().indexOf ("http://");

                        if (position == -1)
                                position = text.toLowerCase ().indexOf ("ftp://");

                        if (position == -1)
                                position = text.toLowerCase ().indexOf ("mailto:");

                        if (position == -1)
                                position = text.toLowerCase ().indexOf ("https://");

                        if (position == -1)
                                position = text.toLowerCase ().indexOf ("www.");

                        if (position > -1) {
                                if (position > 1)
                                        addTextWithURL (text.substring (0, position - 1), fontColor, bgColor, fontStyle, fontSize, index);

                                String url = text.substring (position);

                                // find where the URL characters end
                                for (i = 0; i < url.length (); i++) {
                                        c = url.charAt (i);

                                        // Accepted characters are the range '-' to ':' (hyphen,
                                        // dot, slash, digits and colon), '@' to 'Z', 'a' to 'z',
                                        // and ? = _ & %. Any other character, such as a space,
                                        // ends the link, and if none does, i equals the length.
                                        if (!((c >= '-' && c <= ':') || (c >= '@' && c <= 'Z') || (c >= 'a' && c <= 'z') || c == '?' || c == '=' || c == '_' || c == '&' || c == '%'))
                                                break;

                                }

                                if (i > -1) {
                                        addURL (url.substring (0, i), bgColor);

                                        addTextWithURL (url.substring (i), fontColor, bgColor, fontStyle, fontSize, items.size ());
                                } else
                                        addURL (url, bgColor);
                        } else
                                addText (text, fontColor, bgColor, fontStyle, fontSize, index);

                }

        }

        /**
         * Appends an entry with no rows and height 0.
         */
        public void addItem () {
                items.addElement (new ListItem ());
        }

        /**
         * Removes the entry but leaves currentItem, topItem and topPosition as they are;
         * Vector.removeElementAt throws for an index outside items.
         */
        public void deleteItem (int index) {
                items.removeElementAt (index);
        }

        /**
         * Moves one step toward the start. It first moves the cursor up within the visible
         * entries, then scrolls a partly hidden top entry down 24 px at a time (stopping at offset
         * 0), and only then steps to the previous entry.
         */
        public void up () {
                if (currentItem > 0 || topPosition < 0) {

                        if (currentItem > topItem)
                                currentItem -= 1;
                        else if (topPosition < 0) {
                                topPosition += 24;

                                if (topPosition > 0)
                                        topPosition = 0;
                        } else {
                                // The previous entry is shown from its top, but an entry taller
                                // than the view is shown with its bottom on the view bottom.
                                // Example: a 100 px view and a 160 px entry give topPosition -60.
                                topPosition = 0;

                                topItem -= 1;
                                currentItem -= 1;

                                if (((ListItem) items.elementAt (currentItem)).height > textListHeight)
                                        topPosition = textListHeight - ((ListItem) items.elementAt (currentItem)).height;

                        }

                }

        }

        /**
         * Moves one step toward the end and does nothing on an empty list. The cursor advances
         * while the current entry ends inside the view. Once it reaches or passes the view bottom,
         * the view scrolls: 24 px at a time through an entry taller than the view, otherwise just
         * far enough to leave the entry's bottom 2 px above the view bottom.
         */
        public void down () {
                if (currentItem < items.size ()) {
                        // getItemsHeight(topItem, currentItem) + topPosition is the current
                        // entry's bottom edge measured from the view top.
                        if (getItemsHeight (topItem, currentItem) + topPosition < textListHeight)
                                if (currentItem < items.size () - 1)
                                        currentItem += 1;

                        // Example: view 100 with three 40 px entries, topItem 0, topPosition 0 and
                        // cursor 1. The bottom at 80 lets the cursor move to 2, whose bottom at
                        // 120 passes the view, so topPosition drops by 120 - 100 + 2 to -22.
                        if (getItemsHeight (topItem, currentItem) + topPosition >= textListHeight)
                                if (topPosition + ((ListItem) items.elementAt (currentItem)).height > textListHeight) {
                                        topPosition -= 24;

                                        // If a 24 px step would bring the entry's end above the
                                        // view bottom, the offset is set instead so the entry ends
                                        // 2 px short of the view bottom.
                                        if (topPosition + ((ListItem) items.elementAt (currentItem)).height < textListHeight)
                                                topPosition =
                                                                textListHeight - ((ListItem) items.elementAt (currentItem)).height - 2;

                                } else {
                                        // When the bottom lies exactly on the view edge, the
                                        // cursor moves on one more entry before the view scrolls.
                                        if (getItemsHeight (topItem, currentItem) + topPosition == textListHeight) {
                                                if (currentItem < items.size () - 1)
                                                        currentItem += 1;

                                                if (topPosition + ((ListItem) items.elementAt (currentItem)).height > textListHeight)
                                                        topPosition -= 24;
                                                else
                                                        topPosition -= (getItemsHeight (topItem, currentItem) + topPosition) - textListHeight + 2;

                                        } else
                                                topPosition -= (getItemsHeight (topItem, currentItem) + topPosition) - textListHeight + 2;


                                }

                        // Removes entries wholly above the view from the top and adds their height
                        // back to topPosition. Unless the last entry is reached, this keeps
                        // topPosition above minus the top entry's height. In the example, -22 + 40
                        // is positive, so topItem stays 0.
                        while (topPosition + ((ListItem) items.elementAt (topItem)).height <= 0 && topItem < items.size () - 1) {
                                topPosition += ((ListItem) items.elementAt (topItem)).height;

                                topItem += 1;

                        }

                }

        }

        /**
         * Acts only when the content is taller than textListHeight - 5. With at least two views of
         * content left from the view top, it scrolls by one full view height; otherwise it scrolls
         * just far enough to put the last entry's bottom on the view bottom. Then it moves the
         * cursor past the entries that end inside the view and makes the cursor entry the top
         * entry.
         */
        public void pageDown () {
                if (getItemsHeight (0, items.size () - 1) > (textListHeight - 5)) {
                        // getItemsHeight(topItem, size - 1) + topPosition is the content height
                        // remaining from the view top down.
                        if (getItemsHeight (topItem, items.size () - 1) + topPosition >= (textListHeight * 2)) {
                                topPosition -= textListHeight;

                                // Like down, this removes entries scrolled wholly above the view.
                                // It keeps an entry whose bottom lies exactly on the top edge, and
                                // stops two entries before the end.
                                while (topPosition + ((ListItem) items.elementAt (topItem)).height < 0
                                                & topItem < (items.size () - 2)) {
                                        topPosition += ((ListItem) items.elementAt (topItem)).height;

                                        topItem += 1;

                                }

                        } else {
                                // Example: 150 px remaining, a 100 px view and topPosition 0
                                // scroll by 50, so the last entry ends on the view bottom.
                                topPosition -=
                                                (getItemsHeight (topItem, items.size () - 1) + topPosition) -
                                                textListHeight;

                                while (topPosition + ((ListItem) items.elementAt (topItem)).height <= 0
                                                & topItem < (items.size () - 2)) {
                                        topPosition += ((ListItem) items.elementAt (topItem)).height;

                                        topItem += 1;

                                }

                        }

                        // Moves the cursor to the first entry whose bottom reaches the view
                        // bottom.
                        while (topPosition + getItemsHeight (topItem, currentItem) < textListHeight
                                        & currentItem < items.size ()) {
                                currentItem += 1;

                        }

                        topItem = currentItem;

                        topPosition -= 1;

                }

        }

        /**
         * Sets the scroll offset to 0 and moves the top back to the entry from which the entries
         * up to the old top fill at least one view; the cursor goes to the new top. Example: 30 px
         * entries, a 100 px view and old topItem 5 give sums of 30, 60 and 90, which are below
         * 100, then 120, which is not, so topItem and currentItem become 2.
         */
        public void pageUp () {
                int endItem = topItem;

                // If everything up to the old top fits in one view, the list jumps to the start
                // instead.
                if (getItemsHeight (0, topItem) > textListHeight) {
                        topPosition = 0;

                        while (getItemsHeight (topItem, endItem) < textListHeight & topItem > 0)
                                topItem -= 1;

                } else {
                        topPosition = 0;

                        topItem = 0;

                }

                currentItem = topItem;

        }

        /**
         * Puts the cursor on the last entry and, when the content is taller than the view, scrolls
         * so the last entry ends 2 px above the view bottom. Example: five 50 px entries in a 100
         * px view start at topPosition -152, and the loop moves topItem to 3 with topPosition -2,
         * so entries 3 and 4 fill 98 px. An empty list leaves currentItem at -1.
         */
        public void end () {
                topItem = 0;

                currentItem = (items.size () - 1);

                if (getItemsHeight (0, currentItem) > textListHeight) {
                        topPosition = textListHeight - getItemsHeight (0, currentItem) - 2;

                        while (topPosition + ((ListItem) items.elementAt (topItem)).height <= 0 & topItem < (items.size () - 2)) {
                                topPosition += ((ListItem) items.elementAt (topItem)).height;

                                topItem += 1;

                        }

                }

        }

        /**
         * Returns to the first entry with no scroll offset.
         */
        public void home () {
                topPosition = 0;

                currentItem = 0;

                topItem = 0;

        }

        /**
         * Empties the list and resets the scroll state; size, fonts and images stay as they are.
         */
        public void clear () {
                items.removeAllElements ();

                topPosition = 0;

                topItem = 0;

                currentItem = 0;

        }

        /**
         * Sum of entry heights from startItem to endItem, both included; it is 0 when startItem is
         * past endItem, and every index in between must be within items.
         */
        private int getItemsHeight (int startItem, int endItem) {
                int height = 0;

                for (int i = startItem; i <= endItem; i++)
                        height += ((ListItem) items.elementAt (i)).height;

                return height;
        }

        /**
         * y arrives already shifted by topPosition, so a partly scrolled top entry starts above
         * the view; entries are drawn 2 px below it.
         */
        private void drawItems (Graphics g, int x, int y) {
                y += 2;

                if (!items.isEmpty ()) {
                        int i = topItem;

                        // viewTop is y after the 2 px inset, minus the scroll offset, so y - viewTop
                        // is how far the next item starts below the view top. Example:
                        // y 10 and topPosition -30 make y -18 and viewTop 12, so the first item
                        // starts 30 px above the view. The loop stops once an item would start at
                        // or below textListHeight.
                        int viewTop = y - topPosition;

                        while (y - viewTop < textListHeight & i < items.size ()) {
                                if (i == currentItem & cursorStyle == CURSOR_RECT) {
                                        g.setColor (219, 225, 231);
                                        g.fillRect (x + 3, y, textListWidth - 6, ((ListItem) items.elementAt (i)).height);

                                        g.setColor (180, 180, 180);
                                        g.drawLine (x + 2, y, x + 2, y + ((ListItem) items.elementAt (i)).height - 1);
                                        g.drawLine (x + 3, y - 1, x + textListWidth - 4, y - 1);
                                        g.drawLine (x + 3, y + ((ListItem) items.elementAt (i)).height, x +
                                                        textListWidth - 4, y + ((ListItem) items.elementAt (i)).height);
                                        g.drawLine (x + textListWidth - 3, y, x + textListWidth - 3, y +
                                                        ((ListItem) items.elementAt (i)).height - 1);
                                }

                                ((ListItem) items.elementAt (i)).paint (g, x, y);

                                y += ((ListItem) items.elementAt (i)).height;

                                i += 1;

                        }

                }

        }

        /**
         * Draws a track at the right edge and a thumb whose size and position follow the visible
         * share of the content, using integers scaled by 1000.
         */
        private void drawScrollBar (Graphics g, int x, int y) {
                int heightRatio;

                x += textListWidth;

                g.setColor (180, 180, 180);
                g.drawRect (x - 1, y, 4, textListHeight);

                g.setColor (230, 230, 230);
                g.drawRect (x, y, 1, textListHeight);

                if (!items.isEmpty ()) {
                        // Content height per view height, in thousandths. Example: 400 px of
                        // content in a 100 px view gives 4000. The multiplication overflows int
                        // once content passes about 2,147,483 px.
                        heightRatio = ((getItemsHeight (0, items.size () - 1) * 1000) / (textListHeight));

                        int thumbY = y;

                        // The pixels scrolled above the view are the heights before topItem minus
                        // topPosition, and dividing by the ratio maps them onto the track; 200 px
                        // scrolled in the example gives thumbY = y + 50. A zero ratio, which
                        // happens when content is under a thousandth of the view, is skipped to
                        // avoid dividing by zero.
                        if (heightRatio != 0)
                                thumbY += (((-topPosition + getItemsHeight (0, topItem)) -
                                                ((ListItem) items.elementAt (topItem)).height) * 1000) / (heightRatio);

                        int thumbHeight = 0;

                        // The thumb takes the view's share of the track: 100 * 1000 / 4000 = 25 px
                        // in the example.
                        if (heightRatio != 0)
                                thumbHeight = (textListHeight * 1000) / (heightRatio);

                        // No thumb is drawn when the content fits the view, since it would fill
                        // the whole track.
                        if (thumbHeight < textListHeight) {
                                g.setColor (170, 200, 250);
                                g.fillRect (x, thumbY, 2, thumbHeight);

                                g.setColor (100, 130, 180);
                                g.fillRect (x + 1, thumbY, 1, thumbHeight);

                                g.setColor (100, 100, 100);
                                g.drawRect (x - 1, thumbY, 3, thumbHeight);

                        }

                }

        }

        /**
         * Saves the caller's clip and clips to the list rectangle. It then paints the white
         * background, the entries and the scroll bar, and restores the clip.
         */
        public void paint (Graphics g, int x, int y) {
                int clipX = g.getClipX ();
                int clipY = g.getClipY ();
                int clipWidth = g.getClipWidth ();
                int clipHeight = g.getClipHeight ();

                // The clip keeps entries that are partly out of view, such as a top entry with a
                // negative topPosition, from drawing outside the list.
                g.setClip (x, y, textListWidth + 3, textListHeight + 1);

                g.setColor (255, 255, 255);
                g.fillRect (x, y + 1, textListWidth + 3, textListHeight);

                // Entries start at y shifted by topPosition, so the hidden part of a partly
                // scrolled top entry lies above the clip.
                drawItems (g, x, y + topPosition);

                drawScrollBar (g, x, y + 1);

                g.setClip (clipX, clipY, clipWidth, clipHeight);

                // The border is drawn after the clip is restored, because its bottom edge at y +
                // textListHeight + 1 lies just outside the list clip.
                g.setColor (100, 100, 100);
                g.drawRect (x, y, textListWidth + 2, textListHeight + 1);

        }

        /**
         * Makes the same MultiME.classLoaded call as the static initializer.
         */
        public static void staticClinitSuperClone () {
                MultiME.classLoaded ("lib.GraphicControls.TextList");
        }

        /**
         * Empty body; it releases nothing.
         */
        public static void staticSuperCleaningRoutine () {}

}
