package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import multime.MultiME;

/**
 * The controller of FtpMid: owns the two panels' file systems, the text editor's state, the
 * settings and the task manager. Menu callbacks arrive on the UI thread; file and network work,
 * prompts and confirmations run on the task manager's worker or on their own threads.
 */
public final class FileExplorer {
    // Record store that keeps the settings across restarts.
    private static final String STORE_NAME = "FileExplorer";
    // How long the "unregistered" screen stays before a guarded operation, in milliseconds.
    private static final long NAG_DELAY = 3000L;

    private static final String NAG_TEXT = "Программа не зарегистрирована.\n\n"
            + "Незарегистрированная версия показывает это сообщение перед каждым соединением, "
            + "переходом в папку и копированием файлов.";
    private static final String ABOUT_TEXT = "Файловый менеджер и FTP-клиент.\n\n"
            + "Две панели: локальные файлы телефона и FTP-сервер. Копирование, шифрование, "
            + "архивация GZip, текстовый редактор.\n\nПрограмма не зарегистрирована.";
    private static final String HELP_TEXT = "Левая софт-клавиша - меню.\n"
            + "2/8, вверх/вниз - выбор строки.\n"
            + "5 - открыть папку или отметить файл.\n"
            + "1 или C - в папку выше.\n"
            + "Влево/вправо - другая панель.\n"
            + "* - во весь экран.\n\n"
            + "Копировать и Вставить копируют отмеченные файлы в другую папку, Загрузить - "
            + "на другую панель. Как корневая - папка, которая открывается при запуске.";
    private static final String HTML_TEXT = "<html>\n<head>\n<title></title>\n</head>\n<body>\n\n</body>\n</html>\n";

    // The explorer's own jobs, run on the worker (see Job)
    private static final int JOB_DISCONNECT = 1;
    private static final int JOB_DELETE = 2;
    private static final int JOB_REGISTER = 3;
    private static final int JOB_NEW_FILE = 4;

    public FtpMid midlet;
    public AppSettings settings;
    private FileSystem[] panels;
    private TextEditor editor = null;
    private TaskManager taskManager;
    private FileEntry[] clipItems = null;
    private FileSystem clipPanel = null;
    private String clipPath = null;
    private boolean closed = false;

    static {
        MultiME.classLoaded("FileExplorer");
    }

    public FileExplorer(FtpMid midlet) {
        this.midlet = midlet;
        settings = new AppSettings();
        try {
            // Any failure while reading, including a damaged record, falls back to fresh defaults
            // rather than keeping half-read ones.
            DataInput in = LocalFileStorage.openRecordInput(STORE_NAME);
            settings.readFrom(in);
            LocalFileStorage.closeRecordInput(in, STORE_NAME);
        } catch (Exception e) {
            // no stored settings, or a damaged record: the defaults stay
            settings = new AppSettings();
        }
        panels = new FileSystem[2];
        taskManager = new TaskManager();
    }

    /**
     * Saves the settings, disconnects both panels and ends the MIDlet. Later calls do nothing
     * (the host calls destroyApp, and so this method, again while the MIDlet ends).
     */
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        try {
            // Settings are saved before the panels disconnect, and a failed save still lets the
            // rest of the shutdown run.
            saveSettings();
        } catch (SaveException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < panels.length; i++) {
            if (panels[i] != null) {
                panels[i].disconnect();
            }
        }
        taskManager.workerThread.interrupt();
        midlet.dispose();
    }

    // "Локально": connects panel p to the local file system at the home folder
    public void connectLocal(int p) {
        submit(new ConnectLocalTask(this, p));
    }

    // "Разъединиться"
    public void disconnect(int p) {
        submit(new Job(JOB_DISCONNECT, p, null));
    }

    public String getCurrentPath(int p) {
        // An unconnected panel reports an empty path.
        return panels[p] == null ? "" : panels[p].getCurrentPath();
    }

    public void goUp(int p) {
        navigateTo(p, "..", false);
    }

    public void navigateTo(int p, String name, boolean flag) {
        submit(new ListingTask(this, p, name, flag));
    }

    // "Удалить": asks, then deletes the given entries of panel p
    public void deleteFiles(FileEntry[] items, int p) {
        submit(new Job(JOB_DELETE, p, items));
    }

    // "Переименовать" (or CHMOD, see RenameAction)
    public void rename(FileEntry e, int p) {
        submit(new RenameAction(this, e, p));
    }

    // "Создать папку"
    public void createFolder(int p) {
        submit(new CreateFolderTask(this, p));
    }

    // "Обновить"
    public void refresh(int p) {
        submit(new RefreshDirectoryTask(this, p));
    }

    // "Копировать"
    public void copyToClipboard(FileEntry[] items, int p) {
        if (panels[p] == null) {
            return;
        }
        clipItems = items;
        clipPanel = panels[p];
        clipPath = panels[p].getCurrentPath();
    }

    // "Вставить": copies the clipboard into panel p's folder
    public void pasteFiles(int p) {
        if (clipItems == null) {
            midlet.showError("Буфер пуст");
        } else if (clipPanel != panels[0] && clipPanel != panels[1]) {
            midlet.showError("Панель, из которой копировали, отключена");
        } else if (panels[p] == null) {
            midlet.showError("Нет соединения");
        } else if (isSameFolder(clipPanel, clipPath, panels[p])) {
            midlet.showError("Нельзя вставить файлы в ту же папку");
        } else {
            invokeTransfer(this, clipPanel, panels[p], clipItems, clipPath, null);
        }
    }

    // "Загрузить": copies the entries of panel p to the other panel
    public void copySelected(int p, FileEntry[] items) {
        // 1 - p is the other panel: 0 gives 1, 1 gives 0.
        FileSystem target = panels[1 - p];
        if (panels[p] == null || target == null) {
            midlet.showError("Нет соединения на другой панели");
        } else if (isSameFolder(panels[p], panels[p].getCurrentPath(), target)) {
            midlet.showError("Нельзя копировать файлы в ту же папку");
        } else {
            invokeTransfer(this, panels[p], target, items, null, null);
        }
    }

    // "Как корневая"
    public void setAsHome(int p) {
        if (panels[p] == null) {
            midlet.showError("Нет соединения");
            return;
        }
        // Action 5 of EditorActionThread, with the panel index as its first argument.
        new EditorActionThread(this, (byte) 5, p, 0).start();
    }

    // OK of the connect form
    public void connect(ConnectionSettings cs, int p) {
        submit(new ConnectTask(this, cs, p));
    }

    // the progress box's cancel key
    public void cancelTask(ProgressView v) {
        taskManager.cancel(v);
    }

    // OK of the settings form
    public void setSettings(AppSettings s) {
        // Kept in memory even if the save below fails. Only remote panels take the cache size and
        // passive mode.
        settings = s;
        for (int i = 0; i < panels.length; i++) {
            if (panels[i] instanceof RemoteFileSystem) {
                panels[i].resizeCache(s.cacheSize);
                ((RemoteFileSystem) panels[i]).setPassive(s.passiveMode);
            }
        }
        try {
            saveSettings();
        } catch (SaveException e) {
            midlet.showError("Не удалось сохранить настройки");
        }
    }

    // OK of the editor settings form; the size comes in kilobytes
    public void setEncoding(String name, int kb) {
        settings.encodingName = name;
        // Stored in bytes: 64 gives 65536.
        settings.maxFileSize = kb * 1024;
        try {
            saveSettings();
        } catch (SaveException e) {
            midlet.showError("Не удалось сохранить настройки");
        }
    }

    /**
     * "Default" followed by the names of the application property read by
     * FtpMid.getEncodingProperty, a comma-separated list.
     */
    public String[] getEncodings() {
        Vector names = new Vector();
        names.addElement("Default");
        String list = midlet.getEncodingProperty();
        if (list != null) {
            int start = 0;
            // The loop runs while start <= length so the part after the last comma is read. Blanks
            // and repeats are dropped: "UTF-8, cp1251,,UTF-8" gives Default, UTF-8, cp1251. An
            // empty property adds nothing.
            while (start <= list.length()) {
                int end = list.indexOf(',', start);
                if (end == -1) {
                    end = list.length();
                }
                String name = list.substring(start, end).trim();
                if (name.length() != 0 && !names.contains(name)) {
                    names.addElement(name);
                }
                start = end + 1;
            }
        }
        String[] result = new String[names.size()];
        names.copyInto(result);
        return result;
    }

    // OK of the properties form: applies the hidden and read-only attributes
    public void setAttributes(FileEntry e, int p) {
        submit(new SetAttributesTask(this, p, e));
    }

    // "GZip" / "GUnzip"
    public void gzipFiles(boolean gzip, FileEntry[] items, int p) {
        if (!(panels[p] instanceof LocalFileStorage)) {
            midlet.showError("Архивация только для локальных файлов");
            return;
        }
        // The panel is both source and target; the filter chooses the written name.
        invokeTransfer(this, panels[p], panels[p], items, null, new GzipFilter(gzip));
    }

    // "Зашифровать" / "Разшифровать"
    public void cipherFiles(boolean encrypt, FileEntry[] items, int p) {
        if (!(panels[p] instanceof LocalFileStorage)) {
            midlet.showError("Шифрование только для локальных файлов");
            return;
        }
        // Runs on its own thread, not through the worker.
        new FileCipherThread(this, items, encrypt, panels[p], panels[p]).start();
    }

    // "Открыть": loads the file into the text editor; the text shows when the copy ends
    public void openEntry(FileEntry e, int p) {
        if (e.isDirectory()) {
            midlet.showError("Это папка");
            return;
        }
        if (panels[p] == null) {
            return;
        }
        // The editor is set first because it is the copy's target; invokeRefresh(-1) shows its
        // text afterwards.
        editor = new TextEditor(e, panels[p], settings);
        // Encrypted names are decrypted into the editor instead of copied.
        if (EncryptedFileWriter.isEncryptedName(e)) {
            new FileCipherThread(this, new FileEntry[]{e}, false, panels[p], editor).start();
        } else {
            invokeTransfer(this, panels[p], editor, new FileEntry[]{e}, null, null);
        }
    }

    /**
     * "Создать": a new text in the editor, saved later into panel p's folder. A null name is asked
     * for first.
     */
    public void openTextEditor(String name, int p) {
        if (panels[p] == null) {
            midlet.showError("Нет соединения");
        } else if (name == null) {
            submit(new Job(JOB_NEW_FILE, p, null));
        } else {
            // A name given here starts from the HTML skeleton, while a name asked for in
            // JOB_NEW_FILE starts empty.
            showNewText(name, p, new StringBuffer(HTML_TEXT));
        }
    }

    private void showNewText(String name, int p, StringBuffer text) {
        editor = new TextEditor(new FileEntry(name, (byte) 2), panels[p], settings, text);
        try {
            midlet.showTextEditor(text, name, false);
        } catch (LoadException e) {
            // Cleared so that a later invokeRefresh(-1) does not show a text that never opened.
            editor = null;
            midlet.showError(e.getMessage());
        }
    }

    // "Изменить": edits the text between start and end
    public void editText(int start, int end) {
        new EditorActionThread(this, (byte) 1, start, end).start();
    }

    // "Сохранить" (2), "Сохранить как" (3), "Перекодировать" (6)
    public void saveText(int p, boolean saveAs, boolean encrypted) {
        // encrypted takes precedence over saveAs.
        byte action = encrypted ? (byte) 6 : saveAs ? (byte) 3 : (byte) 2;
        new EditorActionThread(this, action, p, 0).start();
    }

    // "Закрыть": keeps the editor's full-screen state and closes it
    public void closeTextEditor(boolean fullScreen) {
        // savedSelection holds the full-screen state.
        settings.savedSelection = fullScreen;
        new EditorActionThread(this, (byte) 4, 0, 0).start();
    }

    // "Свойства": size, date and attributes of the entry
    public FileEntry getProperties(FileEntry e, int p) {
        if (panels[p] == null) {
            return e;
        }
        try {
            FileEntry item = panels[p].resolveFile(e, null);
            if (panels[p] instanceof RemoteFileSystem) {
                // Flag 5 marks a remote entry, so the properties show owner, group and
                // permissions.
                item.setFlag((byte) 5, true);
            }
            return item;
        } catch (RuntimeException ex) {
            // A failed lookup shows the entry as it was listed.
            return e;
        }
    }

    public long getFreeSpace(int p) {
        // -1 stands for no connection.
        return panels[p] == null ? -1L : panels[p].getFreeSpace();
    }

    /**
     * Runs what was put off while a start-up notice was shown. This explorer raises no notice at
     * start-up, so nothing is ever put off and the about screen's OK just returns.
     */
    public void runPendingAction() {
    }

    // "Регистрация": no code is accepted
    public void showRegistration() {
        submit(new Job(JOB_REGISTER, 0, null));
    }

    public void showHelp() {
        midlet.getShowfrmInfo("Помощь", HELP_TEXT);
    }

    public void showAbout() {
        midlet.showAbout(ABOUT_TEXT);
    }

    // Called by the tasks

    public void connectPanel(ConnectionSettings cs, int p) {
        // Passive mode always comes from the settings, whatever cs held.
        cs.passive = settings.passiveMode;
        // The old connection is dropped before the new one is tried, so a failure leaves the panel
        // empty, not on the old server.
        if (panels[p] != null) {
            panels[p].disconnect();
            panels[p] = null;
        }
        try {
            panels[p] = new RemoteFileSystem(cs, 0, settings.anonPassword, settings.cacheSize);
            invokeRefresh(this, p, true);
        } catch (SaveException e) {
            midlet.showError(e.getMessage());
        } catch (LoadException e) {
            midlet.showError(e.getMessage());
        } catch (RuntimeException e) {
            midlet.showError(String.valueOf(e));
        }
        if (panels[p] == null) {
            midlet.refreshFileSystem(p, null, "");
        }
    }

    // the directory change of ListingTask
    public void changeDirectory(int p, String dir, boolean flag) throws InterruptedException {
        if (panels[p] == null) {
            return;
        }
        try {
            // A failed change shows the error and leaves the listing unrefreshed;
            // InterruptedException passes to the caller.
            panels[p].changeDirectory(dir, flag);
            invokeRefresh(this, p, false);
        } catch (SaveException e) {
            midlet.showError(e.getMessage());
        } catch (LoadException e) {
            midlet.showError(e.getMessage());
        } catch (RuntimeException e) {
            midlet.showError(String.valueOf(e));
        }
    }

    /**
     * Copies files from src to dst inside a task, with the progress box. A filter that works on
     * the input side (isSeekable) reads the source, any other one writes the target; the target's
     * name is the filter's. Errors are shown here and passed on.
     */
    public void copyFiles(FileSystem src, FileSystem dst, FileEntry[] files, ProgressListener pl, String srcDir, OutputFilter f)
            throws SaveException, LoadException, InterruptedException {
        ProgressView view = midlet.getProgressView(true);
        try {
            pl.begin();
            if (f != null) {
                f.init();
            }
            // A seekable filter reads the source; any other filter writes the target. The side it
            // works on must be local.
            boolean inputSide = f != null && f.isSeekable();
            if (f != null && (inputSide ? src : dst) instanceof RemoteFileSystem) {
                throw new LoadException("Операция недоступна для FTP");
            }
            for (int i = 0; i < files.length; i++) {
                FileEntry e = files[i];
                // Resolving fills in e.size before it becomes the bar's maximum.
                src.resolveFile(e, srcDir);
                FileEntry target = f != null ? f.transformName(e) : e;
                view.bar.maxValue = e.size;
                view.bar.topText = e.name;
                view.bar.bottomText = (i + 1) + "/" + files.length;
                view.bar.setValue(0L);
                // The sink gets the filter only when the filter works on the output side.
                DataSink sink = dst.openForWrite(target, false, inputSide ? null : f);
                boolean copied = false;
                // copied stays false if transferEntry throws. The sink is then aborted, so a file
                // sink deletes a file it created, or it is closed. Errors from that are swallowed
                // so the original exception propagates.
                try {
                    src.transferEntry(e, sink, pl, srcDir, inputSide ? f : null);
                    copied = true;
                } finally {
                    if (!copied) {
                        try {
                            if (sink instanceof FileDataSink) {
                                ((FileDataSink) sink).abort();
                            } else {
                                sink.close();
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
                // Reached only after a successful transfer, so each sink is closed exactly once.
                sink.close();
            }
            // pl.end runs only when every file was copied; failures stop the view instead.
            pl.end();
        } catch (LoadException e) {
            view.stop();
            midlet.showError(e.getMessage());
            throw e;
        } catch (SaveException e) {
            view.stop();
            midlet.showError(e.getMessage());
            throw e;
        } catch (InterruptedException e) {
            // A cancel shows no error.
            view.stop();
            throw e;
        }
    }

    // after a cancelled or refused transfer between different panels
    public void resetPanel(int p) {
        // A negative p means the editor was the target, so only the editor is dropped.
        if (p < 0) {
            editor = null;
            return;
        }
        try {
            invokeRefresh(this, p, true);
        } catch (Exception e) {
            midlet.showError(e.getMessage());
        }
    }

    // Accessors for the tasks and threads

    static FtpMid getMidlet(FileExplorer owner) {
        return owner.midlet;
    }

    static FileSystem[] getPanels(FileExplorer owner) {
        return owner.panels;
    }

    /**
     * Shows panel p's listing; p = -1 shows the text loaded into the editor.
     */
    static void invokeRefresh(FileExplorer owner, int p, boolean force) throws SaveException, LoadException {
        if (p < 0) {
            if (owner.editor != null) {
                try {
                    owner.midlet.showTextEditor(owner.editor.text, owner.editor.file.name, false);
                } catch (LoadException e) {
                    owner.midlet.showError(e.getMessage());
                }
            }
            return;
        }
        FileSystem panel = owner.panels[p];
        if (panel == null) {
            owner.midlet.refreshFileSystem(p, null, "");
            return;
        }
        FileEntry[] entries = panel.listEntries(force, owner.settings.showHidden);
        String path = panel.getCurrentPath();
        // A panel with no path shows its display name instead.
        if (path == null || path.length() == 0) {
            path = panel.getDisplayName();
        }
        owner.midlet.refreshFileSystem(p, entries, path);
    }

    // A task that failed shows the error, then ends its progress.
    static void invokeShowFailure(FileExplorer owner, ProgressListener progress, String message) {
        owner.midlet.showError("Ошибка: " + message);
        try {
            // The error is shown before the progress ends.
            progress.end();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // The registration stays in force: shown before each guarded operation, on the worker.
    static void invokeShowNag(FileExplorer owner) {
        owner.midlet.showNagScreen(NAG_TEXT, NAG_DELAY);
    }

    static void invokeConnectLocal(FileExplorer owner, int p) {
        if (owner.panels[p] != null) {
            owner.panels[p].disconnect();
        }
        // header.text is the local home folder.
        owner.panels[p] = new LocalFileStorage(owner.settings.header.text);
        try {
            invokeRefresh(owner, p, true);
        } catch (Exception e) {
            owner.midlet.showError(e.getMessage());
        }
    }

    static void invokeAccessDenied(FileExplorer owner, int p) {
        owner.midlet.showError("Доступ запрещен");
        if (p >= 0) {
            // A failed refresh after the denial is ignored; the denial was already shown.
            try {
                invokeRefresh(owner, p, true);
            } catch (Exception e) {
            }
        }
    }

    static void invokeClearPanel(FileExplorer owner, int p) {
        owner.editor = null;
        if (p >= 0) {
            owner.midlet.refreshFileSystem(p, null, "");
        }
    }

    // Copies files from src to dst on the worker (CopyTask takes the target first)
    static void invokeTransfer(FileExplorer owner, FileSystem src, FileSystem dst, FileEntry[] files, String srcDir, OutputFilter f) {
        // CopyTask takes the target before the source.
        owner.submit(new CopyTask(owner, dst, src, files, srcDir, f));
    }

    static void invokeCipher(FileExplorer owner, boolean encrypt, FileEntry[] files, FileSystem src, FileSystem dst) {
        new FileCipherThread(owner, files, encrypt, src, dst).start();
    }

    static TextEditor getEditorState(FileExplorer owner) {
        return owner.editor;
    }

    static void setEditorState(FileExplorer owner, TextEditor editor) {
        owner.editor = editor;
    }

    static void invokeSaveSettings(FileExplorer owner) throws SaveException {
        owner.saveSettings();
    }

    // the home folder record of each panel: the FTP settings' for a remote panel, else the local one
    static TextRecord[] getHomeRecords(FileExplorer owner) {
        // One record per panel. An unconnected panel gets the local record.
        TextRecord[] items = new TextRecord[owner.panels.length];
        for (int i = 0; i < items.length; i++) {
            if (owner.panels[i] instanceof RemoteFileSystem) {
                items[i] = owner.settings.connectionSettings;
            } else {
                items[i] = owner.settings.header;
            }
        }
        return items;
    }

    private void saveSettings() throws SaveException {
        try {
            DataOutput out = LocalFileStorage.openRecordOutput(STORE_NAME);
            settings.writeTo(out);
            LocalFileStorage.saveRecord(out, STORE_NAME);
        } catch (IOException e) {
            throw new SaveException(e.getMessage());
        }
    }

    private static boolean isSameFolder(FileSystem src, String srcPath, FileSystem dst) {
        // Any two local storages count as one file system. Remote panels match only as the same
        // object. A null path never matches.
        boolean sameFs = src == dst || (src instanceof LocalFileStorage && dst instanceof LocalFileStorage);
        return sameFs && srcPath != null && srcPath.equals(dst.getCurrentPath());
    }

    /**
     * Hands a task to the worker with the progress box. One task runs at a time.
     */
    private void submit(Task task) {
        Job job = new Job(task);
        try {
            // An AppException is shown as the worker being busy with another operation.
            taskManager.runTask(taskManager.submit(job, midlet.getProgressView(true)));
        } catch (AppException e) {
            midlet.showError("Подождите, выполняется другая операция");
        } catch (SaveException e) {
            midlet.showError(e.getMessage());
        } catch (LoadException e) {
            midlet.showError(e.getMessage());
        }
    }

    /**
     * What the worker runs: a task class, or one of the explorer's own jobs. It keeps every
     * exception inside, since one that leaves execute ends the worker and leaves the task manager
     * busy for good.
     */
    private final class Job implements Task {
        private final Task task;
        private final int kind;
        private final int p;
        private final FileEntry[] items;

        Job(Task task) {
            this.task = task;
            this.kind = 0;
            this.p = 0;
            this.items = null;
        }

        Job(int kind, int p, FileEntry[] items) {
            // task == this marks one of the explorer's own jobs, run through runOwn.
            this.task = this;
            this.kind = kind;
            this.p = p;
            this.items = items;
        }

        public void execute(ProgressListener pl) {
            if (task != this) {
                try {
                    task.execute(pl);
                } catch (SaveException e) {
                    midlet.showError(e.getMessage());
                } catch (LoadException e) {
                    midlet.showError(e.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    // The task did not end its progress itself, so the box is stopped here before
                    // the error shows.
                    midlet.getProgressView(false).stop();
                    midlet.showError(String.valueOf(e));
                }
                return;
            }
            try {
                runOwn(pl);
            } catch (InterruptedException e) {
                // A cancelled own job closes the box and shows nothing.
                midlet.getProgressView(false).stop();
            } catch (Exception e) {
                midlet.getProgressView(false).stop();
                midlet.showError(e.getMessage() != null ? e.getMessage() : String.valueOf(e));
            }
        }

        private void runOwn(ProgressListener pl) throws Exception {
            if (kind == JOB_DISCONNECT) {
                pl.begin();
                if (panels[p] != null) {
                    panels[p].disconnect();
                    panels[p] = null;
                }
                midlet.refreshFileSystem(p, null, "");
                pl.end();
            } else if (kind == JOB_DELETE) {
                StringBuffer text = new StringBuffer("Удалить?");
                for (int i = 0; i < items.length; i++) {
                    text.append('\n').append(items[i].name);
                }
                // The question comes before pl.begin. Declining, or a panel disconnected
                // meanwhile, ends the job without any progress.
                if (panels[p] == null || !midlet.confirm(text.toString())) {
                    return;
                }
                pl.begin();
                // The first failure stops the loop and is kept so the listing is still refreshed.
                Exception failure = null;
                try {
                    for (int i = 0; i < items.length; i++) {
                        panels[p].deleteEntry(items[i]);
                    }
                } catch (SaveException e) {
                    failure = e;
                } catch (LoadException e) {
                    failure = e;
                }
                // what was deleted before a failure leaves the listing too
                invokeRefresh(FileExplorer.this, p, true);
                // Progress ends before the rethrow; execute then shows the message.
                pl.end();
                if (failure != null) {
                    throw failure;
                }
            } else if (kind == JOB_REGISTER) {
                String code = midlet.getTBeditValue("Регистрационный код", "", false);
                // Every entered code is refused. Cancelling (null) shows nothing.
                if (code != null) {
                    midlet.showError("Неверный регистрационный код");
                }
            } else if (kind == JOB_NEW_FILE) {
                String name = midlet.getTBeditValue("Имя нового файла", "", false);
                // A cancelled or empty name creates nothing.
                if (name != null && name.length() != 0) {
                    showNewText(name, p, new StringBuffer());
                }
            }
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("FileExplorer");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
