/*
 * Runs one editor or panel action off the UI thread, chosen by the action code given to the
 * constructor. Code 1 edits a selected text range through a text box. Codes 2, 3 and 6 save the
 * edited file, with 3 and 6 asking for a new name first, after keeping any existing copy as .BAK.
 * Code 4 closes the editor and code 5 stores a panel's current path as its home directory, all
 * reached through FileExplorer's static accessors on the owner, and load and save failures are
 * shown as error messages.
 */
package unnamed;

import multime.MultiME;

public final class EditorActionThread extends Thread {
	private final byte action;
	private final int index;
	private final int offset;
	private final FileExplorer owner;
	static {
		MultiME.classLoaded("at");
	}

	public EditorActionThread(FileExplorer owner_par, byte action_par, int index_par, int offset_par) {
		this.owner = owner_par;
		this.action = action_par;
		this.index = index_par;
		this.offset = offset_par;
	}

	public final void run() {
		try {
			if (this.action == 1) {
				// For action 1, index and offset are the text start and end; for the other
				// actions, index selects the panel.
				int start = this.index;
				int end = this.offset;
				String currentFindMatch = FileExplorer.getEditorState(this.owner).getTextRange(start, end);
				String answerString = FileExplorer.getMidlet(this.owner).getTBeditValue(
						FileExplorer.getEditorState(this.owner).file.name, currentFindMatch, false);
				// A null answer ends the action with the text unchanged.
				if (answerString == null) {
					return;
				}
				// The editor text is rebuilt only when the answer differs from the selected range.
				if (!answerString.equals(currentFindMatch)) {
					StringBuffer newTextForEditor = FileExplorer.getEditorState(this.owner).replaceRange(answerString,
							start, end);

					FileExplorer.getMidlet(this.owner).showTextEditor(newTextForEditor,
							FileExplorer.getEditorState(this.owner).file.name, false);
				}
			} else if ((this.action == 2) || (this.action == 3) || (this.action == 6)) {
				FileEntry fileEntry_newFile = null;
				int panelIndex = this.index;
				FileEntry currentFileEntry;
				if ((this.action == 3) || (this.action == 6)) {
					String answerString = FileExplorer.getMidlet(this.owner).getTBeditValue("Save File As",
							FileExplorer.getEditorState(this.owner).file.name, false);
					if (answerString == null) {
						return;
					}
					// An empty name abandons the save just as a null one does.
					if (answerString.length() == 0) {
						return;
					}
					currentFileEntry = new FileEntry(answerString, (byte) 2);
					currentFileEntry.attributes = FileExplorer.getEditorState(this.owner).file.attributes;
				} else {
					currentFileEntry = FileExplorer.getEditorState(this.owner).file;
				}
				// This copy keeps the untransformed name and attributes and becomes the editor's
				// new source, while currentFileEntry may be renamed by the output filter and is
				// what the .BAK name is built from.
				fileEntry_newFile = new FileEntry(currentFileEntry.name, (byte) 2);

				fileEntry_newFile.attributes = currentFileEntry.attributes;
				if (FileExplorer.getEditorState(this.owner).outputFilter != null) {
					FileExplorer.getEditorState(this.owner).outputFilter.enableEncryption();
					currentFileEntry = FileExplorer.getEditorState(this.owner).outputFilter.transformName(currentFileEntry);
				}
				// With no output filter, saving "a.txt" renames an existing "a.txt" to
				// "a.txt.BAK", deleting an older "a.txt.BAK" first so the rename has a free
				// target.
				FileEntry bakFileEntry = new FileEntry(currentFileEntry.name + ".BAK", (byte) 2);

				FileExplorer.getMidlet(this.owner).getProgressView(false).start();
				// keep the previous version as a .BAK file
				if (FileExplorer.getPanels(this.owner)[panelIndex].exists(currentFileEntry)) {
					if (FileExplorer.getPanels(this.owner)[panelIndex].exists(bakFileEntry)) {
						FileExplorer.getPanels(this.owner)[panelIndex].deleteEntry(bakFileEntry);
					}
					FileExplorer.getPanels(this.owner)[panelIndex].renameFile(currentFileEntry, bakFileEntry.name);
				}
				FileExplorer.getMidlet(this.owner).getProgressView(false).stop();
				FileEntry sourceFile = fileEntry_newFile;

				// The source must be set before the cipher or transfer call, since both receive
				// the editor state.
				FileExplorer.getEditorState(this.owner).setSource(sourceFile, FileExplorer.getPanels(this.owner)[panelIndex]);
				// Only action 6 without a container is encrypted directly; everything else goes
				// through a transfer.
				if ((FileExplorer.getEditorState(this.owner).outputFilter == null) && (this.action == 6)) {
					FileEntry[] entrySource = new FileEntry[1];
					entrySource[0] = sourceFile;
					FileExplorer.invokeCipher(this.owner, true, entrySource,
							FileExplorer.getEditorState(this.owner), FileExplorer.getPanels(this.owner)[panelIndex]);
				} else {
					FileEntry[] entrySource = new FileEntry[1];
					entrySource[0] = sourceFile;

					FileExplorer.invokeTransfer(this.owner, FileExplorer.getEditorState(this.owner),
							FileExplorer.getPanels(this.owner)[panelIndex], entrySource, null,
							FileExplorer.getEditorState(this.owner).outputFilter);
				}
				// Unlike action 1, the editor is reshown with null text and the final flag true.
				FileExplorer.getMidlet(this.owner).showTextEditor(null,
						FileExplorer.getEditorState(this.owner).file.name, true);
			} else if (this.action == 4) {
				// Without editor state, only the reset and garbage collection run.
				if (FileExplorer.getEditorState(this.owner) != null) {
					if ((FileExplorer.getEditorState(this.owner).modified)
							&& (!FileExplorer.getMidlet(this.owner).confirm("Text has been edited. Close anyway?"))) {
						return;
					}
					// Settings are saved before the editor disconnects and closes.
					FileExplorer.invokeSaveSettings(this.owner);

					FileExplorer.getEditorState(this.owner).disconnect();
					FileExplorer.getMidlet(this.owner).closeTextEditor();
				}
				FileExplorer.setEditorState(this.owner, null);
				System.gc();
			}
			if (this.action == 5) {
				int currentSelectedPanel = this.index;
				String path = FileExplorer.getPanels(this.owner)[currentSelectedPanel].getCurrentPath();
				if (FileExplorer.getMidlet(this.owner).confirm("Set current directory as_NewDir home directory:\n"
						+ path)) {
					FileExplorer.getHomeRecords(this.owner)[currentSelectedPanel].text = FileExplorer.getPanels(this.owner)[currentSelectedPanel]
							.getCurrentPath();
					FileExplorer.invokeSaveSettings(this.owner);
				}
			}
		} catch (LoadException localLoadException) {
			// Both failure kinds stop the progress view in case it is still running, then show the
			// exception message.
			FileExplorer.getMidlet(this.owner).getProgressView(false).stop();
			FileExplorer.getMidlet(this.owner).showError(localLoadException.getMessage());
			System.gc();
		} catch (SaveException localSaveException) {
			FileExplorer.getMidlet(this.owner).getProgressView(false).stop();
			FileExplorer.getMidlet(this.owner).showError(localSaveException.getMessage());
			System.gc();
		} catch (SecurityException localSecurityException) {
			// Access failures go to the owner's access-denied handler with -1 rather than to an
			// error dialog.
			FileExplorer.invokeAccessDenied(this.owner, -1);
		}
	}
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("at");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
