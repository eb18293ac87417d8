/*
 * Runs as a Task that asks the user for either a new name or a permission string for one entry of
 * one panel, applies it through that panel's file system and refreshes the panel. The static
 * FtpMid.blChmod flag picks which prompt is used, and output.begin and output.end bracket the
 * work. Errors are shown to the user through the midlet instead of being thrown.
 */
package unnamed;

import multime.MultiME;

public final class RenameAction implements Task {
	private final FileEntry entry;
	private final int index;
	private final FileExplorer controller;

	static {
		MultiME.classLoaded("q");
	}

	public RenameAction(FileExplorer controller, FileEntry item, int index) {
		this.controller = controller;
		this.entry = item;
		this.index = index;
	}

	public final void execute(ProgressListener output) throws SaveException, LoadException {
		try {
			output.begin();
			String oldName = this.entry.name;
			// A trailing slash is dropped so the prompt shows the bare name; e.g. "docs/" is
			// offered as "docs".
			if (oldName.endsWith("/")) {
				oldName = oldName.substring(0, oldName.length() - 1);
			}
			String newName;
			// FtpMid.blChmod switches this action from renaming to editing permissions and is
			// cleared when the mode is asked for.
			if (!FtpMid.blChmod) {
				newName = FileExplorer.getMidlet(controller).getTBeditValue(
					"Переименовать", oldName, false);
				// A cancelled, empty or unchanged name sends nothing to the server and skips the
				// refresh.
				if (newName != null && newName.length() != 0
						&& !newName.equals(oldName)) {
					FileExplorer.getPanels(controller)[this.index].renameFile(this.entry, newName);
					FileExplorer.invokeRefresh(controller, this.index, false);
				}
			} else {
				newName = FileExplorer.getMidlet(controller).getTBeditValue(
					"Редактировать CHMOD", FileExplorer.getMidlet(controller).strChmod,
					false);
				// Cleared whether or not the user confirms, so the next run renames again unless
				// the flag is set anew.
				FtpMid.blChmod = false;
				if (newName != null && newName.length() != 0) {
					FileExplorer.getPanels(controller)[this.index].changeMode(this.entry, newName);
					FileExplorer.invokeRefresh(controller, this.index, true);
				}
			}
			output.end();
		} catch (InterruptedException ie) {
			FileExplorer.getMidlet(this.controller).showError(ie.getMessage());
		} catch (SaveException se) {
			FileExplorer.getMidlet(this.controller).showError(
				"Ошибка: " + se.getMessage());
			// The progress display is still closed after an error; an interruption while closing
			// is only printed.
			try {
				output.end();
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		} catch (LoadException le) {
			FileExplorer.getMidlet(this.controller).showError(
				"Ошибка: " + le.getMessage());
			try {
				output.end();
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("q");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
