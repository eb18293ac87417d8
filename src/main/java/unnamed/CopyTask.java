package unnamed;

import multime.MultiME;

public final class CopyTask implements Task {
	private final FileExplorer owner;
	private final EditorBase firstSource;
	private final EditorBase secondSource;
	private final FileEntry[] steps;
	private final String label;
	private final OutputFilter listener;

	static {
		MultiME.classLoaded("");
	}

	public CopyTask(FileExplorer owner, EditorBase firstSource, EditorBase secondSource, FileEntry[] steps, String label, OutputFilter listener) {
		this.owner = owner;
		this.firstSource = firstSource;
		this.secondSource = secondSource;
		this.steps = steps;
		this.label = label;
		this.listener = listener;
	}

	public final void execute(ProgressListener progresslistener) {
		int var_panel;
		int var_from;
		var_panel = -1;
		var_from = -1;

		try {
			// never taken; lets the InterruptedException handler below stand
			if (false) {
				throw (InterruptedException) null;
			}

			FileExplorer.invokeShowNag(owner);
			for (int i = 0; i <= FileExplorer.getPanels(owner).length - 1; ++i) {
				if (FileExplorer.getPanels(owner)[i] == firstSource) {
					var_panel = i;
				}
			}

			for (int var_index = 0; var_index <= FileExplorer.getPanels(owner).length - 1; ++var_index) {
				if (FileExplorer.getPanels(owner)[var_index] == secondSource) {
					var_from = var_index;
				}
			}

			owner.copyFiles(secondSource, firstSource, steps, progresslistener, label, listener);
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
