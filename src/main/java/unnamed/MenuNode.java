package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import multime.MultiME;

/**
 * One level of a MenuCanvas's pop-up menu: a list of labels, each slot either a leaf or a
 * submenu. The canvas knows only the root; the root keeps the chain of open submenus, and its
 * key handling, select, paint and redraw flag act on the deepest open one. A pick on a leaf
 * closes the whole menu and then calls FtpMid.commandActionMenu(slot, id of the node).
 */
public final class MenuNode
{
	private String[] labels;	// kept by reference: FtpMid rewrites the profile names later
	private MenuNode[] children;
	private MenuNode parent = null;
	private MenuNode openChild = null;	// the open submenu below this node
	private MenuCanvas canvas;
	private FtpMid midlet;
	private Font font;
	private int selected = 0;
	private boolean open = false;	// root only: the menu is shown
	private boolean redrawNeeded = false;	// root only
	public final int id;
	static
	{
		MultiME.classLoaded("MenuNode");
	}

	public MenuNode(String[] labels, MenuCanvas canvas, FtpMid midlet)
	{
		this.labels = labels;
		// One child slot per label, so a slot passed to addChild must be below labels.length.
		this.children = new MenuNode[labels.length];
		this.canvas = canvas;
		this.midlet = midlet;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// Ids follow creation order on each canvas, as FtpMid's menu id fields expect.
		id = canvas.nextCounter();
	}

	public final void addChild(MenuNode child, int slot)
	{
		children[slot] = child;
		// The parent link lets LEFT step back one level.
		child.parent = this;
	}

	public final boolean isOpen()
	{
		return open;
	}

	public final void show()
	{
		open = true;
		// Opening always starts at the first entry, and a submenu is reset the same way when
		// select opens it.
		selected = 0;
		redrawNeeded = true;
		canvas.repaint();
	}

	// Returns the flag and clears it, as ProgressBar.consumeRedraw does.
	public final boolean isRedrawNeeded()
	{
		boolean r = redrawNeeded;
		redrawNeeded = false;
		return r;
	}

	private MenuNode deepest()
	{
		MenuNode node = this;
		while(node.openChild != null)
		{
			node = node.openChild;
		}
		return node;
	}

	private void close()
	{
		// Clears the whole chain of open submenus below this node. The canvas calls it on the
		// root.
		MenuNode node = this;
		while(node != null)
		{
			MenuNode next = node.openChild;
			node.openChild = null;
			node = next;
		}
		open = false;
		redrawNeeded = true;
		canvas.repaint();
	}

	// A slot with a submenu opens it; a leaf closes the menu first, since the callback may show
	// another screen.
	public final void select()
	{
		MenuNode node = deepest();
		MenuNode child = node.children[node.selected];
		if(child != null)
		{
			child.selected = 0;
			node.openChild = child;
			canvas.repaint();
			return;
		}
		close();
		// The callback gets the slot index and the node id, not the label text.
		midlet.commandActionMenu(node.selected, node.id);
	}

	private int gameAction(int code)
	{
		try
		{
			return canvas.getGameAction(code);
		}
		catch(IllegalArgumentException e)
		{
			// getGameAction rejects invalid key codes with IllegalArgumentException. 0 matches no
			// action here.
			return 0;
		}
	}

	public final void onKey(int code)
	{
		MenuNode node = deepest();
		// The soft keys come first: on some phones their codes are also game action codes.
		if(code == PhoneDetector.softKeyLeft)
		{
			select();
			return;
		}
		if(code == PhoneDetector.softKeyRight)
		{
			close();
			return;
		}
		int action = gameAction(code);
		if(action == Canvas.UP || code == Canvas.KEY_NUM2)
		{
			// Wraps around: at 0 with 4 labels, UP gives 3. labels must not be empty, or the
			// modulo divides by zero.
			node.selected = (node.selected + node.labels.length - 1) % node.labels.length;
		}
		else if(action == Canvas.DOWN || code == Canvas.KEY_NUM8)
		{
			node.selected = (node.selected + 1) % node.labels.length;
		}
		else if(action == Canvas.FIRE || code == Canvas.KEY_NUM5)
		{
			select();
			return;
		}
		else if(action == Canvas.RIGHT)
		{
			if(node.children[node.selected] != null)
			{
				select();
				return;
			}
		}
		else if(action == Canvas.LEFT)
		{
			if(node.parent == null)
			{
				close();
				return;
			}
			// Closes only the deepest submenu. The root's flag makes the content behind it be
			// redrawn.
			node.parent.openChild = null;
			redrawNeeded = true;
		}
		canvas.repaint();
	}

	public final void onKeyRepeated(int code)
	{
		MenuNode node = deepest();
		int action = gameAction(code);
		if(action == Canvas.UP || code == Canvas.KEY_NUM2)
		{
			node.selected = (node.selected + node.labels.length - 1) % node.labels.length;
		}
		else if(action == Canvas.DOWN || code == Canvas.KEY_NUM8)
		{
			node.selected = (node.selected + 1) % node.labels.length;
		}
		else
		{
			return;
		}
		canvas.repaint();
	}

	// (x, y) is the bottom-left corner of the root's box, on top of the soft key bar. Each open
	// submenu is drawn beside its parent, its bottom level with the parent's highlighted row.
	public final void paint(Graphics g, int x, int y)
	{
		int rowHeight = font.getHeight() + 2;
		int arrowWidth = font.stringWidth(">") + 3;
		g.setFont(font);
		MenuNode node = this;
		while(node != null)
		{
			// Rows are measured here: labels can change after the menu was built.
			int w = 0;
			for(int i = 0; i < node.labels.length; i++)
			{
				int lw = font.stringWidth(node.labels[i]);
				if(node.children[i] != null)
				{
					lw += arrowWidth;
				}
				if(lw > w)
				{
					w = lw;
				}
			}
			// The 7 pixels cover 3 pixels of left text inset plus the border and the space before
			// the arrow.
			w += 7;
			int h = node.labels.length * rowHeight + 2;
			// The box is shifted left to stay on screen, but never past x 0.
			if(x + w > canvas.getWidth())
			{
				x = canvas.getWidth() - w;
			}
			if(x < 0)
			{
				x = 0;
			}
			// y is raised when needed so the box does not start above the top of the canvas.
			if(y < h)
			{
				y = h;
			}
			int top = y - h;
			g.setColor(0x85E1B8);
			g.fillRect(x, top, w, h);
			g.setColor(0xB3ECD2);
			g.fillRect(x + 1, top + 1 + node.selected * rowHeight, w - 2, rowHeight);
			g.setColor(0x565656);
			g.drawRect(x, top, w - 1, h - 1);
			g.setColor(0x0);
			for(int i = 0; i < node.labels.length; i++)
			{
				int rowY = top + 1 + i * rowHeight + 1;
				g.drawString(node.labels[i], x + 3, rowY, Graphics.LEFT|Graphics.TOP);
				if(node.children[i] != null)
				{
					g.drawString(">", x + w - 3, rowY, Graphics.RIGHT|Graphics.TOP);
				}
			}
			// The next box ends at the bottom of the highlighted row. For example, top 100,
			// rowHeight 16 and selected 1 give y 133.
			y = top + 1 + (node.selected + 1) * rowHeight;
			// The submenu overlaps its parent by 8 pixels.
			x = x + w - 8;
			node = node.openChild;
		}
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("MenuNode");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
