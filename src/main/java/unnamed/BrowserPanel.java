/*
 * Shows a scrollable list of file entries on a canvas, with row 0 holding the current path and the
 * rows from 1 on being the entries the user can select. setEntries installs a listing and resets
 * the cursor. The key handlers move selectedIndex and scrollOffset, toggle marks on files, or pass
 * directory changes, parent navigation and deletion to the FtpMid object. paintContent draws rows
 * starting at scrollOffset and stores in visibleRows how many fit, which the key handlers then use
 * for scrolling. With no listing, a "Not Connected" message is drawn instead.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.MultiME;

public final class BrowserPanel extends BaseScreen {

	/**
	 * Soft-key codes copied from PhoneDetector in the constructor; being static, they are shared
	 * by every instance.
	 */
	private static int clearKey;
	private static int menuKey;
	private FtpMid ftp;
	/**
	 * Row under the cursor; the key handlers keep it at 1 or more, so the path row is never
	 * focused by keys.
	 */
	private int selectedIndex = 0;
	/**
	 * Index of the first row drawn.
	 */
	private int scrollOffset = 0;
	public FileEntry[] entries = null;
	private Font normalFont;
	private Font boldFont;
	private int visibleRows = 0;
	/**
	 * Both heights hold the taller of the small font and the document icon; for example, a
	 * 14-pixel font and a 16-pixel icon give 16.
	 */
	private int itemHeight;
	private int lineHeight;
	private boolean labelOverflows = false;

	static {
		MultiME.classLoaded("s");
	}

	/**
	 * Static icons, loaded by the constructor and set back to null by the two static cleanup
	 * methods.
	 */
	public static Image folderIcon = null;
	public static Image documentIcon = null;
	public static Image lockedFileIcon = null;
	public static Image zippedFileIcon = null;
	public static Image openFolderIcon = null;
	public static Image closeIcon = null;

	public BrowserPanel(DisplayHost host, FtpMid midlet) {
	      super(host, "No Conn");
		// An exception while loading is caught, so construction goes on with whichever icons were
		// assigned before it.
		try {
			clearKey = PhoneDetector.softKeyClear;
			menuKey = PhoneDetector.softKeyMenu;
			documentIcon = null;
			folderIcon = null;
			documentIcon = MultiME.createImage("/document.png", "s");
			folderIcon = MultiME.createImage("/folder_green.png", "s");
			openFolderIcon = MultiME.createImage("/folder_green_open.png", "s");
			lockedFileIcon = MultiME.createImage("/file_locked.png", "s");
			zippedFileIcon = MultiME.createImage("/file_zipped.png", "s");
			closeIcon  = MultiME.createImage("/fileclose.png", "s");
        } catch (Exception e) {
		}
        ftp = midlet;
        normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.lineHeight = normalFont.getHeight();
        if(documentIcon.getHeight() > lineHeight) lineHeight = documentIcon.getHeight();        
        this.itemHeight = lineHeight;
				
	}

	public final void setEntries(FileEntry[] newEntries, String path) {
		entries = newEntries;
		if (newEntries != null) {
			// Only row 0, the path, is measured. If it is wider than the space after the icon,
			// paintContent right-aligns it so its end stays visible. This needs at least one
			// entry.
			this.labelOverflows =  normalFont.stringWidth(newEntries[0].name) > this.host.getCanvas().getWidth() - (documentIcon.getWidth() + 7);
			this.title = path;
		} else {
			this.title = "No Conn";
		}
		// The cursor starts on the first entry below the path row, and the view returns to the
		// top.
		this.selectedIndex = 1;
		this.scrollOffset = 0;
		this.repaint();
	}

	public final void setSelectAll(boolean marked) {
		if (entries != null) {
			for (int i = 0; i <= entries.length - 1; ++i) {
				// Directories are never marked, so setSelectAll affects files only.
				if (!entries[i].isDirectory()) {
					entries[i].marked = marked;
				}
			}

		}
	}

	/**
	 * The clear key, key 1 and the menu key work even when the listing holds only the path row.
	 * Down wraps from the last row to row 1 at the top. Up wraps from row 1 to the last row. Fire
	 * opens a directory or toggles a file's mark.
	 */
	public final void handleKeyPress(int keyCode) {
		if (this.entries == null) return;
		int gameAction = this.host.getCanvas().getGameAction(keyCode);
		if (keyCode == clearKey || keyCode == Canvas.KEY_NUM1) {
			ftp.goParentDirectory(this);
		  } else if (keyCode == menuKey) {
			ftp.deleteSelectedFiles();
		  } else {
			if (this.entries.length <= 1)
				return;
			if(gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
				if(selectedIndex < entries.length - 1) {
					++selectedIndex;
					// visibleRows is set only by paintContent, so it is 0 until the first paint.
					if(scrollOffset <= selectedIndex - visibleRows) {
						++scrollOffset;
					}
				} else {
					scrollOffset = 0;
					selectedIndex = 1;
				}
			} else if(gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
				if(selectedIndex > 1) {
					--selectedIndex;
					if(selectedIndex < scrollOffset) {
						--scrollOffset;
						// Offset 1 is skipped in favour of 0, so the path row reappears once the
						// cursor reaches row 1.
						if(scrollOffset == 1) {
							scrollOffset = 0;
						}
					}
				} else {
					selectedIndex = entries.length - 1;
					// With 10 entries and visibleRows 4, the cursor goes to row 9 and scrollOffset
					// to 6, so the last row sits at the bottom. A shorter list gives a negative
					// offset, which is clamped to 0 below.
					scrollOffset = selectedIndex - visibleRows + 1;
					if(selectedIndex == 0) selectedIndex = 1;
					if(scrollOffset < 0) scrollOffset = 0;
				}
			} else if(gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
				if(entries[selectedIndex].isDirectory()) {
					ftp.changeDirectory(entries[selectedIndex].name, this);
					// Directories are opened rather than marked, and this path returns before the
					// repaint.
					return;
				}
				if(entries[selectedIndex].marked) {
					entries[selectedIndex].marked = false;
				} else {
					entries[selectedIndex].marked = true;
				}
			} else {
				return;
			  }
			this.repaint();
		  }

	  }

	/**
	 * Only up and down auto-repeat, so holding fire or another key does not toggle marks over and
	 * over.
	 */
	public final void handleKeyRepeat(int keyCode) {
		if (this.entries != null) {
			int gameAction;
			if ((gameAction = this.host.getCanvas().getGameAction(keyCode)) == Canvas.DOWN || keyCode == Canvas.KEY_NUM8 || gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
				this.handleKeyPress(keyCode);
			}
		}
	}
	
	/**
	 * Row 0 always gets the open-folder icon over a white fill. For other rows the directory test
	 * comes first, then flag 3 (locked), then flag 4 (zipped), so an entry carrying both flags
	 * shows as locked.
	 */
	private void drawEntryIcon(int index, int x, int y, Graphics g) {
			if(index == 0) {
				g.setColor(0xffffff);
				g.fillRect(x-1, y, x + documentIcon.getWidth()+1, lineHeight);
				g.drawImage(openFolderIcon, x, y, Graphics.TOP | Graphics.LEFT);
			} else
			if(entries[index].isDirectory()) {
				g.drawImage(folderIcon, x, y, Graphics.TOP | Graphics.LEFT);
			} else if(entries[index].hasFlag((byte) 3)) {
				g.drawImage(lockedFileIcon, x, y, Graphics.TOP | Graphics.LEFT);
			} else if(entries[index].hasFlag((byte) 4)) {
				g.drawImage(zippedFileIcon, x, y, Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawImage(documentIcon, x, y, Graphics.TOP | Graphics.LEFT);					
			}		
	}

	/**
	 * Centres the close icon just above the middle of the clip area and the bold text 2 pixels
	 * below it.
	 */
	private void drawNotConnected(Graphics g)
	{
		int x = g.getClipX() + g.getClipWidth()/2;
		int	y = g.getClipY() + g.getClipHeight()/2;

		g.drawImage(closeIcon, x, y, Graphics.HCENTER | Graphics.BOTTOM);
		y += 2;
		g.setFont(boldFont);
		g.setColor(0x565656);
		g.drawString("Not Connected", x, y, Graphics.HCENTER | Graphics.TOP);
	}
	
	public final void paintContent(Graphics g) {
		try {
		 if (entries != null) {

				int index;
				
				int cX = g.getClipX();
				int cY = g.getClipY();
				int cWidth = g.getClipWidth();
				int cHeight = g.getClipHeight();
				int iX = cX + 1;
				int lX = cX + documentIcon.getWidth() + 7;
				// Three pixels at the top are kept as a margin. A 200-pixel clip with 16-pixel
				// rows gives 12 visible rows.
				visibleRows = (cHeight - 3) / lineHeight;
				g.setFont(normalFont);
				cY+=3;
				for(index = scrollOffset; index < scrollOffset + visibleRows && index < entries.length; ++index) {
					// Selected rows get a dark fill with white text, bold when marked. Marked rows
					// get a green fill. Plain rows get no fill, and only a plain row 0 uses the
					// labelOverflows alignment.
					if(selectedIndex == index) {
						g.setColor(0x000040);
						g.fillRect(cX, cY, cWidth, itemHeight);						
						drawEntryIcon(index, iX, cY, g);
						g.setColor(0xffffff);
						if(entries[index].marked) g.setFont(boldFont);
						g.drawString(entries[index].name, lX, cY, Graphics.LEFT | Graphics.TOP);
						// Font and colour are restored so the next rows start from the plain
						// style.
						g.setFont(normalFont);
						g.setColor(0);
					} else if(entries[index].marked) {
						g.setColor(0x85e1b8);
						g.fillRect(cX, cY, cWidth, itemHeight);
						drawEntryIcon(index, iX, cY, g);
						g.setColor(0);
						g.drawString(entries[index].name, lX, cY, Graphics.LEFT | Graphics.TOP);
					} else {
						g.setColor(0);
						if(index == 0) {
							int rX,anchor;
							if(this.labelOverflows) {
								rX = cWidth;
								anchor = Graphics.RIGHT | Graphics.TOP;
							} else {
								rX = lX;
								anchor = Graphics.LEFT | Graphics.TOP;
							}
							g.drawString(entries[index].name, rX, cY, anchor);
						} else {
							g.drawString(entries[index].name, lX, cY, Graphics.LEFT | Graphics.TOP);
						}						
						// On plain rows the icon is drawn after the text. For row 0 its white fill
						// then covers the start of a right-aligned path that runs under it.
						drawEntryIcon(index, iX, cY, g);
					}
					cY+=lineHeight;
				}

		 } else {
				drawNotConnected(g);
		 }
		} catch (ArrayIndexOutOfBoundsException e) {
		 ;
		} catch (NullPointerException e) {
		 ;
		}

	}
   
		public final FileEntry getFocusedEntry()
      {
         // Returns null when there is no listing or the cursor lies past its end.
         return entries != null && selectedIndex < entries.length ? entries[selectedIndex] : null;
      }

      /**
       * Returns the marked entries in list order, or the focused entry alone when nothing is
       * marked. The first pass counts the marks so the result array has exactly that size.
       */
      public final FileEntry[] getSelectedEntries()
      {
         if(entries == null || selectedIndex >= entries.length)
         {
            return null;
         } else {
            int count = 0;
            int i;
            for(i = 0; i < entries.length; ++i)
            {
               if(entries[i].marked) count++;
            }

            FileEntry[] result;
            if(count == 0)
            {
               result = new FileEntry[]{entries[selectedIndex]};
            } else {
               result = new FileEntry[count];
               int j = 0;

               for(i = 0; i < entries.length; ++i)
               {
                  if(entries[i].marked)
                  {
                     result[j++] = entries[i];
                  }
               }
            }

            return result;
         }
      }

	/**
	 * Registers the class with MultiME again and clears every icon.
	 */
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("s");
		folderIcon = null;
		documentIcon = null;
		lockedFileIcon = null;
		zippedFileIcon = null;
		openFolderIcon = null;
		closeIcon = null;
	}

	/**
	 * Clears the key codes as well as the icons.
	 */
	public static void staticSuperCleaningRoutine() {
		clearKey = 0;
		menuKey = 0;
		folderIcon = null;
		documentIcon = null;
		lockedFileIcon = null;
		zippedFileIcon = null;
		openFolderIcon = null;
		closeIcon = null;
	}

}
