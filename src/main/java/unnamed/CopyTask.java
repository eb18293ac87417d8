/*
 * Runs a file copy between two file systems as a task and then updates the explorer's panels.
 * execute finds the source and target among the owner's panels and hands the copy to the owner's
 * copyFiles along with the caller's progress listener. On failure it either reports access denied,
 * refreshes the target panel or clears it.
 */
package unnamed;

import multime.MultiME;

public final class CopyTask implements Task {
	private final FileExplorer owner;
	private final FileSystem target;
	private final FileSystem source;
	private final FileEntry[] files;
	private final String sourcePath;
	private final OutputFilter filter;

	static {
		MultiME.classLoaded("");
	}

	public CopyTask(FileExplorer owner, FileSystem target, FileSystem source, FileEntry[] files, String sourcePath, OutputFilter filter) {
		this.owner = owner;
		this.target = target;
		this.source = source;
		this.files = files;
		this.sourcePath = sourcePath;
		this.filter = filter;
	}

	public final void execute(ProgressListener progresslistener) {
		int var_panel;
		int var_from;
		var_panel = -1;
		var_from = -1;

		try {
			FileExplorer.invokeShowNag(owner);
			// Panels are compared by identity. A file system shown in no panel keeps index -1, and
			// if it appears twice the later index wins.
			for (int i = 0; i <= FileExplorer.getPanels(owner).length - 1; ++i) {
				if (FileExplorer.getPanels(owner)[i] == target) {
					var_panel = i;
				}
			}

			for (int var_index = 0; var_index <= FileExplorer.getPanels(owner).length - 1; ++var_index) {
				if (FileExplorer.getPanels(owner)[var_index] == source) {
					var_from = var_index;
				}
			}

			owner.copyFiles(source, target, files, progresslistener, sourcePath, filter);
			FileExplorer.invokeRefresh(owner, var_panel, true);
			return;
		} catch (SecurityException e) {
			FileExplorer.invokeAccessDenied(owner, var_panel);
		} catch (InterruptedException e) {
			try {
				if (var_panel == -1) {
					FileExplorer.invokeClearPanel(owner, var_panel);
				} else {
					FileExplorer.invokeRefresh(owner, var_panel, true);
				}
			} catch(SaveException | LoadException ex) {
			}
		} catch (SaveException e) {
			return;
		} catch (LoadException e) {
			return;
		}

		// Only the SecurityException and InterruptedException paths reach here, because success
		// and the save and load failures return earlier. The target panel is reset only when
		// source and target have different indices.
		if (var_from != var_panel) {
			owner.resetPanel(var_panel);
		}
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
