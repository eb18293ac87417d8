/*
 * Runs a two-panel file browser on the MIDlet framework in use here. startApp builds the
 * FileExplorer, both BrowserPanel objects, the TabbedPanel and the menu tree, so every other
 * method assumes it has run. Menu picks arrive in commandActionMenu as a menu id and item index
 * and become FileExplorer calls on the panel at browserState.panelIndex; the inTextEditor flag
 * decides whether the main or the editor menu ids are matched. Forms are built lazily by getters,
 * and several are set to null after use so the next use builds them anew. getPassword, confirm and
 * getTBeditValue show a screen and block the calling thread in waitForResponse until commandAction
 * calls notifyResponse, which passes the answer through confirmResult and inputCancelled.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import multime.FakeDisplay;
import multime.FakeMIDlet;
import multime.MultiME;

/**
 * Gets menu picks through commandActionMenu and LCDUI screen commands through commandAction; both
 * dispatch on identity (menu id or screen object) and not on labels.
 */
public class FtpMid extends FakeMIDlet implements CommandListener {
    /**
     * Root menu labels. Positions matter: getMainMenu hangs submenus on slots 0–5 and 7 of this
     * array, and commandActionMenu treats index 6 as properties and 8 as exit.
     */
    private static String[] mainMenuLabels;
    private static String[] panelLabels;
    /**
     * Default profile labels. startApp points profileUsers at this same array, so loadProfileUsers
     * overwrites these static entries with saved user names.
     */
    private static String[] profileNames;
    /**
     * Replaced by profileNames in startApp before any read; loadProfileUsers writes three entries,
     * so it must hold the three-element array by then.
     */
    private String[] profileUsers = new String[2];
    private static String[] fileMenuLabels;
    /**
     * Order matches the clipboard cases in commandActionMenu: 0 copy, 1 paste, 2 copySelected, 3
     * setAsHome, 4 and 5 select all or none.
     */
    private static String[] selectionMenuLabels;
    private static String[] cryptMenuLabels;
    private static String[] textMenuLabels;
    private static String[] helpMenuLabels;
    private static String[] createMenuLabels;
    /**
     * Four labels of the encoding submenu; the picked index is stored in kodirowka before openFile
     * runs.
     */
    private static String[] encodingNames;
    private static String[] archiveNames;
    /**
     * Parallel to createMenuLabels and passed to openTextEditor by index; entry 0 is null, so a
     * plain new file gets no preset name.
     */
    private static String[] createFileNames;
    private static String[] editorMenuLabels;
    private static String[] fontMenuLabels;
    private static String[] colorNames;
    /**
     * Each value is a 0xRRGGBB colour at the same index as its name in colorNames; both colour
     * submenus index it with the picked item.
     */
    private static int[] colorValues;
    private static String[] fontFaceNames;
    /**
     * LCDUI font face constants parallel to fontFaceNames; the style and size arrays below pair
     * with their names the same way.
     */
    private static int[] fontFaceValues;
    private static String[] fontStyleNames;
    private static int[] fontStyleValues;
    private static String[] fontSizeNames;
    private static int[] fontSizeValues;
    private FileExplorer explorer = null;
    private MenuCanvas mainMenu = null;
    private MenuCanvas editorMenu = null;
    private TextViewer textViewer = null;
    private ProgressView progressView = null;
    private boolean started = false;
    private BrowserPanel[] panels = new BrowserPanel[2];
    /**
     * Holds the active panel index that almost every file operation passes to the explorer.
     */
    private TabbedPanel browserState = null;
    /**
     * Taken from explorer.settings by fillConnectForm on first use. applyConnectionForm writes
     * into it, which works because the connect form is only shown after fillConnectForm.
     */
    private ConnectionSettings connectionSettings = null;
    /**
     * Answer of the confirm alert: true only for OK; back, cancel and an interrupted wait leave it
     * false.
     */
    private boolean confirmResult = false;
    /**
     * True when the last password or text entry ended by back, cancel or interruption; getPassword
     * returns it and getTBeditValue returns null when it is set.
     */
    private boolean inputCancelled = false;
    /**
     * Set by showAbout and cleared by closeAbout. While set, startApp leaves the info form on
     * screen, and the info form's OK also runs closeAbout.
     */
    private boolean aboutMode = false;
    /**
     * Read by the error alert's OK handler: when true the app leaves (exit or explorer.close)
     * instead of going back to the current menu.
     */
    private boolean fatalError = false;
    /**
     * Chosen with a fatal error: true exits via dispose, false hands over to explorer.close.
     */
    private boolean exitAfterError = false;
    private Thread waitThread = null;
    /**
     * Set under the monitor by notifyResponse and consumed by waitForResponse; it keeps an answer
     * that comes before the wait starts.
     */
    private boolean responded = false;
    /**
     * Entry shown in the properties form, kept so applyProperties can compare and write its flags;
     * null outside that form.
     */
    private FileEntry propertyEntry = null;
    /**
     * True from showTextEditor until closeTextEditor; routes menu picks to the editor ids and
     * makes restoreScreen and obtainProgressView use the editor menu.
     */
    private boolean inTextEditor = false;
    /**
     * Largest text the TextBox accepts, taken from setMaxSize(500). Zero means not yet measured;
     * the edit case measures it once before clamping.
     */
    private int maxEditSize = 0;
    /**
     * These ids start with fixed values and are overwritten with the real MenuNode ids when
     * getMainMenu builds the tree.
     */
    private int mainMenuId = 0;
    private int panelMenuId = 1;
    private int fileMenuId = 2;
    private int clipboardMenuId = 3;
    private int cryptMenuId = 4;
    private int textMenuId = 5;
    private int helpMenuId = 6;
    private int createMenuId = 7;
    private int archiveMenuId = 8;
    private int profileMenuId;
    /**
     * Editor menu ids, overwritten by getEditorMenu each time the editor menu is rebuilt.
     */
    public int iEditFile = 0;
    public int iFonColor = 2;
    public int iTextColor = 3;
    public int iFontType = 4;
    public int iFontStyle = 5;
    public int iFontSize = 6;
    private Command okCommand;
    private Alert errorAlert;
    private Command backCommand;
    private Alert confirmAlert;
    private Form connectForm;
    private TextField addressField;
    private TextField userField;
    private TextField passwordField;
    private ChoiceGroup anonymousChoice;
    private TextField portField;
    private Command cancelCommand;
    private TextBox textBox;
    private Form infoForm;
    private StringItem infoItem;
    private Form settingsForm;
    private TextField cacheSizeField;
    private ChoiceGroup settingsChoice;
    private TextField anonPasswordField;
    private Form propertiesForm;
    private StringItem propertiesItem;
    private ChoiceGroup attributeChoice;
    private Form passwordForm;
    private TextField passwordInput;
    private Form editorSettingsForm;
    private ChoiceGroup encodingChoice;
    private TextField maxFileSizeField;
    private int encodingMenuId;
    public static boolean blUTF;
    /**
     * Index of the encoding submenu item picked before the last openFile call (0 to 3 for the four
     * encoding labels).
     */
    public static int kodirowka;
    /**
     * Profile slot chosen in the profile submenu; applyConnectionForm passes it to selectProfile
     * after connecting.
     */
    private int selectedProfile;
    private Command editCommand;
    /**
     * When true, getInfoForm adds the edit command to the info form; showProperties sets it for
     * entries with permissions and the info form's OK clears it.
     */
    public static boolean blChmod;
    /**
     * Permissions text of the last entry whose properties showed permissions.
     */
    public String strChmod;

    static {
        // Fills all label and value tables once when the class loads; staticClinitSuperClone
        // repeats the same assignments.
        MultiME.classLoaded("FtpMid");
        mainMenuLabels = new String[]{"Соединиться", "Операции", "Правка", "Шифровать", "Архивация", "Текст.Редактор ", "Свойства", "MobyExplorer", "Выход"};
        panelLabels = new String[]{"Локально", "Удаленно", "Разъединиться", "Встр. Браузер"};
        profileNames = new String[]{"Профиль1      ", "Профиль2", "Профиль3"};
        fileMenuLabels = new String[]{"Назад", "Удалить", "Переименовать", "Создать папку", "Обновить"};
        selectionMenuLabels = new String[]{"Копировать", "Вставить", "Загрузить", "Как корневая", "Выделить всё", "Отм. выделение"};
        cryptMenuLabels = new String[]{"Зашифровать", "Разшифровать"};
        textMenuLabels = new String[]{"Открыть", "Создать", "Настройки"};
        helpMenuLabels = new String[]{"Настройки", "Регистрация", "Помощь", "О программе"};
        createMenuLabels = new String[]{"Новый файл", "HTML док."};
        encodingNames = new String[]{"Win", "UTF8", "KOI8-R", "ISO-8"};
        archiveNames = new String[]{"GZip ", "GUnzip "};
        createFileNames = new String[]{null, "new_file.html"};
        editorMenuLabels = new String[]{"Изменить", "Сохранить", "Сохранить как", "Перекодировать", "Во весь экран", "Оформление", "Закрыть"};
        fontMenuLabels = new String[]{"Цвет фона", "Цвет текста", "Тип шрифта", "Стиль шрифта", "Размер шрифта"};
        colorNames = new String[]{"Черный", "Белый", "Серый", "Синий", "Розовый", "Оливковый", "Золотой", "Серебро", "Красный", "Зеленый"};
        colorValues = new int[]{0x0, 0xFFFFFF, 0x5A5A5A, 0x191970, 0xFF9DBF, 0x6B8E23, 0xFFD700, 0xB0C4DE, 0x8B0000, 0xAFFF50};
        fontFaceNames = new String[]{"System", "Proportional", "Mono Space"};
        fontFaceValues = new int[]{Font.FACE_SYSTEM, Font.FACE_PROPORTIONAL, Font.FACE_MONOSPACE};
        fontStyleNames = new String[]{"Plain", "Bold", "Italic"};
        fontStyleValues = new int[]{Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC};
        fontSizeNames = new String[]{"Мелкий", "Средний", "Большой"};
        fontSizeValues = new int[]{Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
    }

    /**
     * Handles every LCDUI command: screens are told apart by identity and commands by the shared
     * Command objects. When previewCommandAction returns true, nothing here runs.
     */
    public void commandAction(Command command, Displayable d) {
        if (!MultiME.previewCommandAction(this, command, d)) {
            // The confirm answer is stored before notifyResponse, so the thread blocked in confirm
            // reads the final value once it wakes.
            if (d == confirmAlert) {
                if (command == backCommand) {
                    confirmResult = false;
                    notifyResponse();
                    return;
                } else if (command == cancelCommand) {
                    confirmResult = false;
                    notifyResponse();
                    return;
                } else if (command == okCommand) {
                    confirmResult = true;
                    notifyResponse();
                    return;
                }
            } else if (d == connectForm) {
                if (command == backCommand) {
                    restoreScreen();
                    return;
                } else if (command == okCommand) {
                    restoreScreen();
                    applyConnectionForm();
                    loadProfileUsers();
                    getMainMenu();
                    return;
                }
            } else if (d == errorAlert) {
                if (command == okCommand) {
                    // Clearing the display first hides the alert before the app exits or the
                    // explorer closes.
                    if (fatalError) {
                        FakeDisplay.getDisplay(this).setCurrent(null);
                        if (exitAfterError) {
                            dispose();
                            return;
                        } else {
                            explorer.close();
                            return;
                        }
                    } else {
                        restoreScreen();
                        return;
                    }
                }
            } else if (d == infoForm) {
                // OK always clears blChmod, so the next info form comes without the edit command;
                // in about mode it also resumes the explorer's pending action.
                if (command == okCommand) {
                    blChmod = false;
                    restoreScreen();
                    if (aboutMode) {
                        closeAbout();
                        return;
                    }
                } else if (command == editCommand) {
                    // The edit command renames the focused entry of the active panel; nothing
                    // happens when no entry has focus.
                    FileEntry pe = null;
                    if ((pe = panels[browserState.panelIndex].getFocusedEntry()) != null) {
                        explorer.rename(pe, browserState.panelIndex);
                    }
                    return;
                }
            } else if (d == textBox) {
                if (command == backCommand) {
                    inputCancelled = true;
                    notifyResponse();
                    return;
                } else if (command == cancelCommand) {
                    inputCancelled = true;
                    notifyResponse();
                    return;
                } else if (command == okCommand) {
                    inputCancelled = false;
                    notifyResponse();
                    return;
                }
            } else if (d == propertiesForm) {
                // Back and cancel both discard the attribute changes; applyProperties still resets
                // the form state.
                if (command == backCommand || command == cancelCommand) {
                    applyProperties(true);
                    return;
                } else if (command == okCommand) {
                    applyProperties(false);
                    return;
                }
            } else if (d == passwordForm) {
                if (command == backCommand) {
                    inputCancelled = true;
                    notifyResponse();
                    return;
                } else if (command == cancelCommand) {
                    inputCancelled = true;
                    notifyResponse();
                    return;
                } else if (command == okCommand) {
                    inputCancelled = false;
                    notifyResponse();
                    return;
                }
            } else if (d == settingsForm) {
                if (command == backCommand) {
                    applySettings(true);
                    return;
                } else if (command == cancelCommand) {
                    applySettings(true);
                    return;
                } else if (command == okCommand) {
                    applySettings(false);
                    return;
                }
            } else if (d == editorSettingsForm) {
                if (command == backCommand) {
                    applyEncoding(true);
                    return;
                } else if (command == cancelCommand) {
                    applyEncoding(true);
                    return;
                } else if (command == okCommand) {
                    applyEncoding(false);
                    return;
                }
            }
        }
    }

    /**
     * One shared OK command is placed on every screen, which lets commandAction match it by
     * identity on each of them.
     */
    private Command getOkCommand() {
        if (okCommand == null) {
            okCommand = new Command("OK", Command.OK, 1);
        }
        return okCommand;
    }

    private Alert getErrorAlert() {
        if (errorAlert == null) {
            // A FOREVER timeout with a listener keeps the alert up until OK, so commandAction
            // decides what follows it.
            errorAlert = new Alert("Ошибка", "", null, AlertType.ALARM);
            errorAlert.addCommand(getOkCommand());
            errorAlert.setCommandListener(this);
            errorAlert.setTimeout(Alert.FOREVER);
        }
        return errorAlert;
    }

    private Command getEditCommand() {
        if (editCommand == null) {
            // Uses the BACK command type but is a separate object from backCommand, so
            // commandAction can tell the two apart.
            editCommand = new Command("Правка", Command.BACK, 2);
        }
        return editCommand;
    }

    private Command getBackCommand() {
        if (backCommand == null) {
            backCommand = new Command("Назад", Command.BACK, 2);
        }
        return backCommand;
    }

    private Alert getConfirmAlert() {
        if (confirmAlert == null) {
            // Carries OK, cancel and back; only OK makes confirm return true.
            confirmAlert = new Alert("Confirm", "", null, AlertType.CONFIRMATION);
            confirmAlert.addCommand(getOkCommand());
            confirmAlert.addCommand(getCancelCommand());
            confirmAlert.addCommand(getBackCommand());
            confirmAlert.setCommandListener(this);
            confirmAlert.setTimeout(Alert.FOREVER);
        }
        return confirmAlert;
    }

    private Form getConnectForm() {
        if (connectForm == null) {
            // Item order fixes what the user sees: address, anonymous box, user, password, port.
            connectForm = new Form("Соединиться", new Item[]{getAddressField(), getAnonymousChoice(), getUserField(), getPasswordField(), getPortField()});
            connectForm.addCommand(getOkCommand());
            connectForm.addCommand(getBackCommand());
            connectForm.setCommandListener(this);
        }
        return connectForm;
    }

    private TextField getAddressField() {
        if (addressField == null) {
            addressField = new TextField("Адрес:", "", 120, TextField.NON_PREDICTIVE);
        }
        return addressField;
    }

    private TextField getUserField() {
        if (userField == null) {
            userField = new TextField("Пользователь:", "", 120, TextField.ANY);
        }
        return userField;
    }

    private TextField getPasswordField() {
        if (passwordField == null) {
            passwordField = new TextField("Пароль:", "", 120, TextField.NON_PREDICTIVE | TextField.PASSWORD);
        }
        return passwordField;
    }

    private ChoiceGroup getAnonymousChoice() {
        if (anonymousChoice == null) {
            // A single-box MULTIPLE group used as a checkbox; index 0 holds the anonymous flag.
            anonymousChoice = new ChoiceGroup("", Choice.MULTIPLE, new String[]{"Анонимно"}, new Image[]{null});
            anonymousChoice.setSelectedFlags(new boolean[]{false});
        }
        return anonymousChoice;
    }

    private TextField getPortField() {
        if (portField == null) {
            // NUMERIC with room for five digits and 21 as the default; applyConnectionForm still
            // rejects values above 65535.
            portField = new TextField("Порт:\n", "21", 5, TextField.NUMERIC);
        }
        return portField;
    }

    private Command getCancelCommand() {
        if (cancelCommand == null) {
            cancelCommand = new Command("Отмена", Command.CANCEL, 2);
        }
        return cancelCommand;
    }

    private TextBox getTextBox() {
        if (textBox == null) {
            // Built with ANY; getTBeditValue changes the constraints and size for each prompt.
            textBox = new TextBox("", "", 120, TextField.ANY);
            textBox.addCommand(getOkCommand());
            textBox.addCommand(getCancelCommand());
            textBox.addCommand(getBackCommand());
            textBox.setCommandListener(this);
        }
        return textBox;
    }

    private Form getInfoForm() {
        if (infoForm == null) {
            infoForm = new Form("", new Item[]{getInfoItem()});
            infoForm.addCommand(getOkCommand());
            infoForm.setCommandListener(this);
        }
        // Evaluated on every call, so the edit command follows the current blChmod value; adding a
        // command already on the form has no effect in LCDUI.
        if (blChmod) infoForm.addCommand(getEditCommand()); else infoForm.removeCommand(getEditCommand());
        return infoForm;
    }

    private StringItem getInfoItem() {
        if (infoItem == null) {
            infoItem = new StringItem("", "");
        }
        return infoItem;
    }

    private Form getSettingsForm() {
        if (settingsForm == null) {
            settingsForm = new Form("Настройки", new Item[]{getSettingsChoice(), getAnonPasswordField(), getCacheSizeField()});
            settingsForm.addCommand(getOkCommand());
            settingsForm.addCommand(getBackCommand());
            settingsForm.addCommand(getCancelCommand());
            settingsForm.setCommandListener(this);
        }
        return settingsForm;
    }

    private TextField getCacheSizeField() {
        if (cacheSizeField == null) {
            // Two digits keep the cache size at 0–99, which fits the byte cast in applySettings.
            cacheSizeField = new TextField("Размер кеша", "", 2, TextField.NUMERIC);
        }
        return cacheSizeField;
    }

    private ChoiceGroup getSettingsChoice() {
        if (settingsChoice == null) {
            // Index 0 is passive mode and index 1 is show hidden; loadSettingsForm and
            // applySettings use these indices.
            settingsChoice = new ChoiceGroup("", Choice.MULTIPLE, new String[]{"Пассивный режим", "Показывать скрытые"}, new Image[]{null, null});
            settingsChoice.setSelectedFlags(new boolean[]{false, false});
        }
        return settingsChoice;
    }

    private TextField getAnonPasswordField() {
        if (anonPasswordField == null) {
            anonPasswordField = new TextField("Анонимный Pwd", "", 120, TextField.NON_PREDICTIVE);
        }
        return anonPasswordField;
    }

    private Form getPropertiesForm() {
        // On any exception during construction the trace is printed and the field is returned as
        // it stands, which can be null.
        try {
            if (propertiesForm == null) {
                propertiesForm = new Form("Свойства", new Item[]{getPropertiesItem(), getAttributeChoice()});
                propertiesForm.addCommand(getOkCommand());
                propertiesForm.addCommand(getBackCommand());
                propertiesForm.addCommand(getCancelCommand());
                propertiesForm.setCommandListener(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return propertiesForm;
    }

    private StringItem getPropertiesItem() {
        if (propertiesItem == null) {
            propertiesItem = new StringItem("", "");
        }
        return propertiesItem;
    }

    private ChoiceGroup getAttributeChoice() {
        if (attributeChoice == null) {
            // Box 0 mirrors flag 2 of the entry; box 1 is shown as the inverse of flag 1, and
            // applyProperties writes it back inverted the same way.
            attributeChoice = new ChoiceGroup("", Choice.MULTIPLE, new String[]{"Скрытый", "Только чтение"}, new Image[]{null, null});
            attributeChoice.setSelectedFlags(new boolean[]{false, false});
        }
        return attributeChoice;
    }

    private Form getPasswordForm() {
        if (passwordForm == null) {
            passwordForm = new Form("Введите пароль", new Item[]{getPasswordInput()});
            passwordForm.addCommand(getOkCommand());
            passwordForm.addCommand(getBackCommand());
            passwordForm.addCommand(getCancelCommand());
            passwordForm.setCommandListener(this);
        }
        return passwordForm;
    }

    private TextField getPasswordInput() {
        if (passwordInput == null) {
            passwordInput = new TextField("Пароль", "", 120, TextField.PASSWORD);
        }
        return passwordInput;
    }

    private Form getEditorSettingsForm() {
        if (editorSettingsForm == null) {
            // Its items are built empty; loadEncodingForm must fill them before the form is shown.
            editorSettingsForm = new Form("Текстовый Редактор", new Item[]{getEncodingChoice(), getMaxFileSizeField()});
            editorSettingsForm.addCommand(getOkCommand());
            editorSettingsForm.addCommand(getBackCommand());
            editorSettingsForm.addCommand(getCancelCommand());
            editorSettingsForm.setCommandListener(this);
        }
        return editorSettingsForm;
    }

    private ChoiceGroup getEncodingChoice() {
        if (encodingChoice == null) {
            // Starts with no choices. applyEncoding sets it to null, so each loadEncodingForm
            // appends into a fresh popup and the list does not repeat.
            encodingChoice = new ChoiceGroup("Закодировать", Choice.POPUP, new String[0], new Image[0]);
            encodingChoice.setSelectedFlags(new boolean[0]);
        }
        return encodingChoice;
    }

    private TextField getMaxFileSizeField() {
        if (maxFileSizeField == null) {
            // Holds kilobytes: loadEncodingForm shows the byte limit divided by 1024, and two
            // digits cap input at 99.
            maxFileSizeField = new TextField("Мах размер файла(Kb)", "", 2, TextField.NUMERIC);
        }
        return maxFileSizeField;
    }

    /**
     * Builds the main menu tree once. The second argument of addChild is the label slot of the
     * parent that opens the child; for example the panel submenu opens from slot 0 and the profile
     * submenu from panel slot 1. After building, each node's id is stored in a field so
     * commandActionMenu can tell which submenu a pick came from.
     */
    private MenuCanvas getMainMenu() {
        if (mainMenu == null) {
            mainMenu = new MenuCanvas(this);
            MenuNode item = new MenuNode(mainMenuLabels, mainMenu, this);
            mainMenu.rootItem = item;
            MenuNode panelItem = new MenuNode(panelLabels, mainMenu, this);
            item.addChild(panelItem, 0);
            MenuNode fileItem = new MenuNode(fileMenuLabels, mainMenu, this);
            item.addChild(fileItem, 1);
            MenuNode clipboardItem = new MenuNode(selectionMenuLabels, mainMenu, this);
            item.addChild(clipboardItem, 2);
            MenuNode cryptItem = new MenuNode(cryptMenuLabels, mainMenu, this);
            item.addChild(cryptItem, 3);
            MenuNode textItem = new MenuNode(textMenuLabels, mainMenu, this);
            item.addChild(textItem, 5);
            MenuNode helpItem = new MenuNode(helpMenuLabels, mainMenu, this);
            item.addChild(helpItem, 7);
            MenuNode createItem = new MenuNode(createMenuLabels, mainMenu, this);
            // The create and encoding submenus hang under the "Открыть/Создать" node, not the
            // root. Their slot numbers follow textMenuLabels order.
            textItem.addChild(createItem, 1);
            MenuNode archItem = new MenuNode(archiveNames, mainMenu, this);
            item.addChild(archItem, 4);
            MenuNode encodingItem = new MenuNode(encodingNames, mainMenu, this);
            // Built from profileUsers, which startApp fills through loadProfileUsers before this
            // method first runs.
            MenuNode profileItem = new MenuNode(profileUsers, mainMenu, this);
            panelItem.addChild(profileItem, 1);
            textItem.addChild(encodingItem, 0);
            // The ids are copied only after every node exists; before this the fields hold their
            // fixed starting values.
            mainMenuId = item.id;
            panelMenuId = panelItem.id;
            fileMenuId = fileItem.id;
            clipboardMenuId = clipboardItem.id;
            cryptMenuId = cryptItem.id;
            textMenuId = textItem.id;
            helpMenuId = helpItem.id;
            createMenuId = createItem.id;
            archiveMenuId = archItem.id;
            encodingMenuId = encodingItem.id;
            profileMenuId = profileItem.id;
        }
        return mainMenu;
    }

    /**
     * Builds the editor menu once per editor session: the options submenu opens from slot 5, and
     * its five children set colours and the font. The ids are stored afterwards because the menu
     * is rebuilt after closeTextEditor drops it.
     */
    private MenuCanvas getEditorMenu() {
        if (editorMenu == null) {
            editorMenu = new MenuCanvas(this);
            MenuNode item = new MenuNode(editorMenuLabels, editorMenu, this);
            editorMenu.rootItem = item;
            MenuNode optionsItem = new MenuNode(fontMenuLabels, editorMenu, this);
            MenuNode _fonColorItem, _textColorItem, _fontTypeItem, _fontStyleItem, _fontSizeItem;
            item.addChild(optionsItem, 5);
            optionsItem.addChild(_fonColorItem = new MenuNode(colorNames, editorMenu, this), 0);
            optionsItem.addChild(_textColorItem = new MenuNode(colorNames, editorMenu, this), 1);
            optionsItem.addChild(_fontTypeItem = new MenuNode(fontFaceNames, editorMenu, this), 2);
            optionsItem.addChild(_fontStyleItem = new MenuNode(fontStyleNames, editorMenu, this), 3);
            optionsItem.addChild(_fontSizeItem = new MenuNode(fontSizeNames, editorMenu, this), 4);
            iEditFile = item.id;
            iFonColor = _fonColorItem.id;
            iTextColor = _textColorItem.id;
            iFontType = _fontTypeItem.id;
            iFontStyle = _fontStyleItem.id;
            iFontSize = _fontSizeItem.id;
        }
        return editorMenu;
    }

    private TextViewer getTextViewer() {
        if (textViewer == null) {
            // Needs explorer to exist, so it only works after startApp has created it.
            textViewer = new TextViewer(getEditorMenu(), this, "", explorer.settings);
        }
        return textViewer;
    }

    /**
     * The started flag makes a later call (for example after a pause) do nothing. Order matters
     * here: explorer must exist before loadProfileUsers reads its settings, the labels must be
     * loaded before getMainMenu builds the profile submenu, and both panels must be added before
     * connectLocal(0) fills panel 0.
     */
    public void startApp() {
        if (!started) {
            started = true;
            SplashCanvas splash = new SplashCanvas("© Example Studio");
            FakeDisplay.getDisplay(this).setCurrent(splash);
            // Forces the splash to paint before the thread sleeps; otherwise the screen could stay
            // blank during the pause.
            splash.serviceRepaints();
            pause(20);
            profileUsers = profileNames;
            if (PhoneDetector.hasFileConnection()) {
                explorer = new FileExplorer(this);
                loadProfileUsers();
                browserState = new TabbedPanel(getMainMenu());
                panels[0] = new BrowserPanel(browserState, this);
                panels[1] = new BrowserPanel(browserState, this);
                getMainMenu().setCurrentItem(browserState);
                browserState.addPanel(panels[0]);
                browserState.addPanel(panels[1]);
                explorer.connectLocal(0);
                pause(100);
                // If showAbout ran meanwhile, its info form stays on screen instead of being
                // covered by the menu.
                if (!aboutMode) {
                    FakeDisplay.getDisplay(this).setCurrent(getMainMenu());
                }
            } else {
                // Set before showError so the alert's OK ends the app through dispose.
                exitAfterError = true;
                showError("Ваш телефон не поддерживает Sie65 FileConnection API, необходимые для работы MobyExplorera.\nВыход..", true);
            }
        }
    }

    /**
     * Each profile is an Object[] with the user name at index 2. A non-empty name replaces the
     * label in that slot; an empty one keeps the label already there. For example user "user1" in
     * profile 1 makes the second label "user1". The loop assumes the vector holds at least three
     * profiles.
     */
    private String[] loadProfileUsers() {
        Vector profiles = explorer.settings.connectionSettings.profiles;
        for (int i = 0; i < 3; i++) {
            String user = (String) ((Object[]) profiles.elementAt(i))[2];
            if (!user.equals("")) {
                profileUsers[i] = user;
            }
        }
        return profileUsers;
    }

    private void openInPlatform() {
        FileEntry[] items = panels[browserState.panelIndex].getSelectedEntries();
        if (items == null || items.length == 0) {
            return;
        }
        try {
            String location = explorer.getCurrentPath(browserState.panelIndex);
            explorer.midlet.platformRequest("file://" + (location.length() == 0 ? "/" : location) + items[0].name);
        } catch (ConnectionNotFoundException cnfe) {
            cnfe.printStackTrace();
        }
    }

    /**
     * Routes a menu pick given as item index and menu id. While the editor is open only the editor
     * ids are checked; otherwise the main menu ids are. Indices that open a submenu, or have no
     * action, fall to an empty return.
     */
    public void commandActionMenu(int itemIndex, int menuId) {
        if (inTextEditor) {
            int start, end;
            if (menuId == iEditFile) {
                switch(itemIndex) {
                    default:
                        return;
                
                    case 0:
                        // The edit range is the visible page clamped to what the text box holds:
                        // with start 100, end 900 and maxEditSize 500, end becomes 600.
                        start = getTextViewer().getPageStart();
                        end = getTextViewer().getPageEnd();
                        if (maxEditSize == 0) {
                            maxEditSize = getTextBox().setMaxSize(500);
                        }
                        if (end - start > maxEditSize) {
                            end = start + maxEditSize;
                        }
                        explorer.editText(start, end);
                        return;
                
                    case 1:
                        explorer.saveText(browserState.panelIndex, false, false);
                        return;
                
                    // The three save cases call saveText with different flag pairs: (false,
                    // false), (true, false) and (true, true).
                    case 2:
                        explorer.saveText(browserState.panelIndex, true, false);
                        return;
                
                    case 3:
                        explorer.saveText(browserState.panelIndex, true, true);
                        return;
                
                    // Closing goes through the explorer with the full-screen state, and the
                    // explorer then ends the session.
                    case 6:
                        disposeTextEditor();
                        return;
                
                    case 4:
                        getEditorMenu().toggleFullScreen();
                        return;
                
                    // Slot 5 has the options submenu as its child, so there is nothing to do here.
                    case 5:
                        return;
                
                }
            } else {
                if (menuId == iFonColor) {
                    getTextViewer().setBackgroundColor(colorValues[itemIndex]);
                    return;
                } 
                if (menuId == iTextColor) {
                    getTextViewer().setTextColor(colorValues[itemIndex]);
                    return;
                } 
                // Each font submenu sets one of the three font arguments and passes -1 for the
                // other two. A LoadException from the viewer is shown as a non-fatal error.
                if (menuId == iFontType) {
                    try {
                        getTextViewer().setFont(fontFaceValues[itemIndex], -1, -1);
                    } catch (LoadException ex) {
                        showError(ex.getMessage());
                    }
                    return;
                    
                } 
                if (menuId == iFontStyle) {
                    try {
                        getTextViewer().setFont(-1, fontStyleValues[itemIndex], -1);
                    } catch (LoadException ex) {
                        showError(ex.getMessage());
                    }
                    return;
                    
                }
                if (menuId == iFontSize) {
                    try {
                        getTextViewer().setFont(-1, -1, fontSizeValues[itemIndex]);
                    } catch (LoadException ex) {
                        showError(ex.getMessage());
                    }
                    return;
                    
                } else {
                    return;
                }
            }
        } else {
            if (menuId == mainMenuId) {
                switch(itemIndex) {
                    default:
                        return;
                
                    case 8:
                        // The display is cleared before the explorer closes, so no menu stays on
                        // screen during shutdown.
                        FakeDisplay.getDisplay(this).setCurrent(null);
                        explorer.close();
                        return;
                
                    case 6:
                        showProperties();
                        return;
                
                    case 7:
                        return;
                
                }
            } else if (menuId == profileMenuId) {
                // The slot is kept so applyConnectionForm can pass it to selectProfile after
                // connecting.
                selectedProfile = itemIndex;
                fillConnectForm(itemIndex);
                FakeDisplay.getDisplay(this).setCurrent(getConnectForm());
                return;
            } else if (menuId == panelMenuId) {
                switch(itemIndex) {
                    default:
                        return;
                
                    case 0:
                        explorer.connectLocal(browserState.panelIndex);
                        return;
                
                    // Opens the entry with the platform and then falls through to the empty return
                    // of case 1, which only opens the profile submenu.
                    case 3:
                        openInPlatform();
                    
                    case 1:
                        return;
                
                    case 2:
                        explorer.disconnect(browserState.panelIndex);
                        return;
                
                }
            } else if (menuId == fileMenuId) {
                FileEntry item = null;
                switch(itemIndex) {
                    default:
                        return;
                
                    case 0:
                        explorer.goUp(browserState.panelIndex);
                        return;
                
                    case 1:
                        deleteSelectedFiles();
                        return;
                
                    case 2:
                        if ((item = panels[browserState.panelIndex].getFocusedEntry()) != null) {
                            explorer.rename(item, browserState.panelIndex);
                        } 
                        return;
                    
                    case 3:
                        explorer.createFolder(browserState.panelIndex);
                        return;
                
                    case 4:
                        explorer.refresh(browserState.panelIndex);
                        return;
                
                }
            } else if (menuId == clipboardMenuId) {
                FileEntry items[] = null;
                switch(itemIndex) {
                    default:
                        return;
                
                    case 0:
                        // Copy and the download case at index 2 need at least one selected entry;
                        // an empty or null selection does nothing.
                        if ((items = panels[browserState.panelIndex].getSelectedEntries()) != null && items.length != 0) {
                            explorer.copyToClipboard(items, browserState.panelIndex);
                        } 
                        return;
                    
                    case 1:
                        explorer.pasteFiles(browserState.panelIndex);
                        return;
                
                    case 2:
                        if ((items = panels[browserState.panelIndex].getSelectedEntries()) != null && items.length != 0) {
                            explorer.copySelected(browserState.panelIndex, items);
                        } 
                        return;
                    
                    case 3:
                        explorer.setAsHome(browserState.panelIndex);
                        return;
                
                    case 4:
                        panels[browserState.panelIndex].setSelectAll(true);
                        return;
                
                    case 5:
                        panels[browserState.panelIndex].setSelectAll(false);
                        return;
                
                }
            } else if (menuId == cryptMenuId) {
                switch(itemIndex) {
                    default:
                        return;
                
                    case 0:
                        cryptSelected(true);
                        return;
                
                    case 1:
                        cryptSelected(false);
                        return;
                
                }
            } else if (menuId == archiveMenuId) {
                switch(itemIndex) {
                    default:
                        return;
                
                    case 0:
                        archiveSelected(true);
                        return;
                
                    case 1:
                        archiveSelected(false);
                        return;
                
                }
            } else if (menuId == encodingMenuId) {
                // The encoding index is stored before openFile, so the explorer can read it while
                // opening the focused entry.
                kodirowka = itemIndex;
                openFile();
                return;
            } else if (menuId == textMenuId) {
                switch(itemIndex) {
                    default:
                        return;
                
                    case 2:
                        // The form must be filled before it is shown, because applyEncoding
                        // dropped the previous one.
                        loadEncodingForm();
                        FakeDisplay.getDisplay(this).setCurrent(getEditorSettingsForm());
                        return;
                
                    case 1:
                        return;
                
                }
            } else if (menuId == helpMenuId) {
                switch(itemIndex) {
                    default:
                        return;
                
                    case 0:
                        // Same pattern as the editor settings: fill from current settings, then
                        // show; applySettings discards the form afterwards.
                        loadSettingsForm();
                        FakeDisplay.getDisplay(this).setCurrent(getSettingsForm());
                        return;
                
                    case 1:
                        explorer.showRegistration();
                        return;
                
                    case 2:
                        explorer.showHelp();
                        return;
                    case 3:
                        explorer.showAbout();
                        return;
                
                }
            } else if (menuId == createMenuId) {
                // The create menu passes a preset name by index: null for a plain new file,
                // "new_file.html" for the HTML document.
                explorer.openTextEditor(createFileNames[itemIndex], browserState.panelIndex);
                return;
            } else {
                return;
            }
        }
    }

    /**
     * A custom descriptor property wins over the default one; the result is null when neither is
     * set.
     */
    public String getEncodingProperty() {
        String encText = getAppProperty("Moby-Encoding-Custom");
        if (encText == null) {
            encText = getAppProperty("MobyEncodingDefault");
        }
        return encText;
    }

    public void progressBarCancel() {
        explorer.cancelTask(obtainProgressView());
    }

    /**
     * Keeps one ProgressView and rebinds its bar to the popup of whichever menu is current, editor
     * or main, each time it is fetched.
     */
    private ProgressView obtainProgressView() {
        ProgressBar barItem = inTextEditor ? getEditorMenu().popup : getMainMenu().popup;
        if (progressView == null) {
            progressView = new ProgressView(barItem);
        } else {
            progressView.bar = barItem;
        }
        return progressView;
    }

    /**
     * Copies the connect form into the shared settings. A port is taken only when it parses and is
     * at most 65535: "70000" or an empty field leaves the previous port. selectProfile is called
     * only after connect has been started.
     */
    private void applyConnectionForm() {
        connectionSettings.host = getAddressField().getString();
        connectionSettings.user = getUserField().getString();
        connectionSettings.password = getPasswordField().getString();
        try {
            int port;
            if ((port = Integer.parseInt(getPortField().getString())) <= 0xffff) {
                connectionSettings.port = port;
            }
        } catch (NumberFormatException nfe) {
        }
        connectionSettings.anonymous = getAnonymousChoice().isSelected(0);
        explorer.connect(connectionSettings, browserState.panelIndex);
        connectionSettings.selectProfile(selectedProfile);
    }

    /**
     * Shows the main menu first, so a number error alert appears over it. The flags and password
     * go into the settings object before the cache size is parsed; if parsing fails, those three
     * are already changed but setSettings is skipped. The form and its items are dropped in every
     * case so loadSettingsForm fills new ones.
     */
    private void applySettings(boolean cancel) {
        FakeDisplay.getDisplay(this).setCurrent(getMainMenu());
        if (!cancel) {
            AppSettings settings;
            (settings = explorer.settings).passiveMode = getSettingsChoice().isSelected(0);
            settings.showHidden = getSettingsChoice().isSelected(1);
            settings.anonPassword = getAnonPasswordField().getString();
            try {
                settings.cacheSize = (byte) Integer.parseInt(getCacheSizeField().getString());
                explorer.setSettings(settings);
            } catch (NumberFormatException nfe) {
                showError("Некорректное число");
            }
        }
        cacheSizeField = null;
        settingsChoice = null;
        anonPasswordField = null;
        settingsForm = null;
    }

    private void applyEncoding(boolean cancel) {
        FakeDisplay.getDisplay(this).setCurrent(getMainMenu());
        if (!cancel) {
            // The encoding name is the label at the selected index; loadEncodingForm always
            // selects one, so an index is present.
            String encoding = getEncodingChoice().getString(getEncodingChoice().getSelectedIndex());
            try {
                // The number is passed as typed, in the kilobytes the form shows.
                int maxFileSize = Integer.parseInt(getMaxFileSizeField().getString());
                explorer.setEncoding(encoding, maxFileSize);
            } catch (NumberFormatException nfe) {
                showError("Неразрешенное число");
            }
        }
        // Dropping the form and popup makes the next loadEncodingForm start from an empty list.
        maxFileSizeField = null;
        encodingChoice = null;
        editorSettingsForm = null;
    }

    private void applyProperties(boolean cancel) {
        // Shown first, so the error of a refused attribute change is not covered by it.
        FakeDisplay.getDisplay(this).setCurrent(getMainMenu());
        // The attributes are written only when a box differs from the entry: box 0 against flag 2,
        // and box 1 against the inverse of flag 1. Example: flag 1 set and box 1 then ticked gives
        // !true = false, which differs from true, so both flags are written and sent. On cancel
        // the check stops at !cancel, so propertyEntry is not read.
        if (!cancel && 
                (propertyEntry.hasFlag((byte) 2) != getAttributeChoice().isSelected(0) || 
                        propertyEntry.hasFlag((byte) 1) != !getAttributeChoice().isSelected(1))) {
            propertyEntry.setFlag((byte) 2, getAttributeChoice().isSelected(0));
            propertyEntry.setFlag((byte) 1, !getAttributeChoice().isSelected(1));
            explorer.setAttributes(propertyEntry, browserState.panelIndex);
        }
        // All properties state, the entry included, is cleared so the next showProperties starts
        // fresh.
        attributeChoice = null;
        propertiesItem = null;
        propertiesForm = null;
        propertyEntry = null;
    }

    private void archiveSelected(boolean gzip) {
        FileEntry[] items = panels[browserState.panelIndex].getSelectedEntries();
        if (items == null || items.length == 0) {
            return;
        }
        explorer.gzipFiles(gzip, items, browserState.panelIndex);
    }

    /**
     * Does nothing when the active panel has no focused entry.
     */
    public void openFile() {
        if (panels[browserState.panelIndex].getFocusedEntry() != null) {
            explorer.openEntry(panels[browserState.panelIndex].getFocusedEntry(), browserState.panelIndex);
        }
    }

    /**
     * When titleOnly is true, only the title (the file name) is updated and the screen stays as
     * it is. Otherwise the text is loaded and the editor is shown. Full-screen is toggled on first
     * entry when its state differs from the saved one.
     */
    public void showTextEditor(StringBuffer text, String title, boolean titleOnly) throws LoadException {
        // The title is set even in title-only mode, which lets a save-as rename show without
        // reloading the text.
        getTextViewer().title = title;
        if (!titleOnly) {
            getTextViewer().setText(text);
            if (!inTextEditor) {
                // The viewer is installed and the full-screen state matched only on first entry;
                // later calls keep the user's current layout.
                getEditorMenu().setCurrentItem(getTextViewer());
                if (getEditorMenu().isTitleHidden() != explorer.settings.savedSelection) {
                    getEditorMenu().toggleFullScreen();
                }
            }
            // Set before the editor is shown, so commands during the display already route to the
            // editor ids.
            inTextEditor = true;
            FakeDisplay.getDisplay(this).setCurrent(getEditorMenu());
            pause(10);
            System.gc();
        }
    }

    /**
     * An interruption is ignored, so the sleep can end early without notice.
     */
    private void pause(long pauseTime) {
        try {
            Thread.sleep(pauseTime);
        } catch (InterruptedException ie) {
        }
    }

    /**
     * Dropping the viewer and menu makes the next edit build them anew. The font and colour menu
     * ids are also reassigned when that happens.
     */
    public void closeTextEditor() {
        // Cleared before the switch so restoreScreen and menu routing use the main menu again.
        inTextEditor = false;
        FakeDisplay.getDisplay(this).setCurrent(getMainMenu());
        textViewer = null;
        editorMenu = null;
    }

    /**
     * Profile layout as read here: index 0 address, 2 user, 3 password, 4 port (any object, shown
     * via String.valueOf) and 6 a Boolean for anonymous login. The connection settings are taken
     * from the explorer on first use.
     */
    private void fillConnectForm(int index) {
        if (connectionSettings == null) {
            connectionSettings = explorer.settings.connectionSettings;
        }
        getAddressField().setString((String) ((Object[]) connectionSettings.profiles.elementAt(index))[0]);
        getUserField().setString((String) ((Object[]) connectionSettings.profiles.elementAt(index))[2]);
        getPasswordField().setString((String) ((Object[]) connectionSettings.profiles.elementAt(index))[3]);
        getPortField().setString(String.valueOf(((Object[]) connectionSettings.profiles.elementAt(index))[4]));
        Boolean anonymous = (Boolean) ((Object[]) connectionSettings.profiles.elementAt(index))[6];
        getAnonymousChoice().setSelectedIndex(0, anonymous.booleanValue());
    }

    private void loadSettingsForm() {
        AppSettings settings = explorer.settings;
        getSettingsChoice().setSelectedIndex(0, settings.passiveMode);
        getSettingsChoice().setSelectedIndex(1, settings.showHidden);
        getAnonPasswordField().setString(settings.anonPassword);
        getCacheSizeField().setString(String.valueOf(settings.cacheSize));
    }

    /**
     * Appends each encoding the explorer reports and selects the one equal to the saved name; with
     * no match the first entry stays selected. The byte limit is shown in whole kilobytes: 20480
     * becomes "20", 1500 becomes "1".
     */
    private void loadEncodingForm() {
        String[] encodings = explorer.getEncodings();
        AppSettings settings = explorer.settings;
        int selected = 0;
        for (int i = 0; i <= encodings.length - 1; i++) {
            int n = getEncodingChoice().append(encodings[i], null);
            if (encodings[i].equals(settings.encodingName)) {
                selected = n;
            }
        }
        getEncodingChoice().setSelectedIndex(selected, true);
        getMaxFileSizeField().setString(String.valueOf(explorer.settings.maxFileSize / 1024));
    }

    public void pauseApp() {
    }

    public void dispose() {
        notifyDestroyed();
    }

    /**
     * explorer is null when the app is destroyed before startApp created it or when the file API
     * check failed.
     */
    public void destroyApp(boolean unconditional) {
        if (explorer != null) explorer.close();
    }

    public void refreshFileSystem(int panelIndex, FileEntry[] entries, String path) {
        panels[panelIndex].setEntries(entries, path);
    }

    /**
     * Any browser other than panels[0] is treated as panel 1.
     */
    public void changeDirectory(String name, BrowserPanel browser) {
        if (browser == panels[0]) {
            explorer.navigateTo(0, name, false);
        } else {
            explorer.navigateTo(1, name, false);
        }
    }

    public void goParentDirectory(BrowserPanel browser) {
        if (browser == panels[0]) {
            explorer.goUp(0);
        } else {
            explorer.goUp(1);
        }
    }

    /**
     * An empty or null selection does nothing; otherwise the explorer gets the whole selection of
     * the active panel.
     */
    public final void deleteSelectedFiles() {
        FileEntry[] selectedFiles = panels[browserState.panelIndex].getSelectedEntries();
        if (selectedFiles == null || selectedFiles.length == 0) {
            return;
        }
        explorer.deleteFiles(selectedFiles, browserState.panelIndex);
    }

    /**
     * The fatal flag is stored for the alert's OK handler; the main menu is given as the screen
     * after the alert.
     */
    public void showError(String message, boolean fatal) {
        fatalError = fatal;
        getErrorAlert().setString(message);
        FakeDisplay.getDisplay(this).setCurrent(getErrorAlert(), getMainMenu());
    }

    public void showError(String message) {
        showError(message, false);
    }

    /**
     * getInfoForm rereads blChmod here, so a caller must set that flag before this call for the
     * edit command to appear.
     */
    public void getShowfrmInfo(String title, String text) {
        getInfoForm().setTitle(title);
        getInfoItem().setText(text);
        FakeDisplay.getDisplay(this).setCurrent(getInfoForm());
    }

    /**
     * Same shared view as obtainProgressView, with visibility set before it is returned.
     */
    public ProgressView getProgressView(boolean isVisible) {
        ProgressView view;
        (view = obtainProgressView()).setVisible(isVisible);
        return view;
    }

    // Formats a byte count with a unit suffix, truncated to the given number of decimals
    private String formatSize(long size, int decimals) {
        String abbr = null;
        double scaled;
        // Thresholds are 1024 for Kb, 1024000 for Mb and 1024000000 for Gb. Example: 3000000 bytes
        // gives 2.9296875, and with 2 decimals the text is cut to "2.92 Mb" (cut, not rounded);
        // 500 gives "500 Bytes".
        if ((scaled = size) >= 1024000000L) {
            abbr = " Gb";
            scaled /= 1024000000D;
        } else if (scaled >= 1024000L) {
            abbr = " Mb";
            scaled /= 1024000D;
        } else if (scaled >= 1024L) {
            abbr = " Kb";
            scaled /= 1024D;
        } else {
            abbr = " Bytes";
        }
        String result = null;
        if (!abbr.equals(" Bytes")) {
            result = String.valueOf(scaled);
            int dot;
            if ((dot = result.indexOf('.')) != -1) {
                int chars;
                // chars counts the digits before the dot, the dot and the decimals; with dot at 1
                // and 2 decimals it is 4, so "2.9296875" becomes "2.92".
                if ((chars = dot + decimals + 1) < result.length()) {
                    result = result.substring(0, chars);
                }
            }
        } else {
            result = String.valueOf(size);
        }
        return new StringBuffer().append(result).append(abbr).toString();
    }

    public void refreshFavorites(int panelIndex) {
    }

    /**
     * Does nothing without a focused entry. The entry from getProperties replaces the focused one
     * and is kept in propertyEntry for applyProperties.
     */
    public void showProperties() {
        if (panels[browserState.panelIndex].getFocusedEntry() == null) {
            return;
        }
        FileEntry entry = explorer.getProperties(panels[browserState.panelIndex].getFocusedEntry(), browserState.panelIndex);
        long freeSpace = explorer.getFreeSpace(browserState.panelIndex);
        propertyEntry = entry;
        StringBuffer infoBuf;
        (infoBuf = new StringBuffer()).append("Имя: ").append(entry.name).append("\nТип: ");
        if (entry.isDirectory()) {
            infoBuf.append("Папка");
        } else {
            infoBuf.append("Файл");
        }
        infoBuf.append("\nДата: ").append(entry.date).append("\nРазмер: ").append(formatSize(entry.size, 2));
        // -1 from getFreeSpace leaves the free-space line out.
        if (freeSpace != -1L) {
            infoBuf.append("\nДоступно: ").append(formatSize(freeSpace, 2));
        }
        // Entries with flag 5 get a read-only info form that shows owner, group and permissions.
        // Others get the editable attribute form. When permissions are present, blChmod adds
        // "Правка" to the info form; its OK or RenameAction clears the flag.
        if (entry.hasFlag((byte) 5)) {
            // Empty owner or group strings leave their lines out.
            if (entry.owner.length() != 0) {
                infoBuf.append("\nВладелец: ").append(entry.owner);
            }
            if (entry.group.length() != 0) {
                infoBuf.append("\nГруппа: ").append(entry.group);
            }
            if (entry.permissions.length() != 0) {
                infoBuf.append("\nРазрешения: ").append(entry.permissions);
                strChmod = entry.permissions;
                blChmod = true;            
            }
            getShowfrmInfo("Свойства", infoBuf.toString());
        } else {
            getPropertiesItem().setText(infoBuf.toString());
            getAttributeChoice().setSelectedIndex(0, entry.hasFlag((byte) 2));
            getAttributeChoice().setSelectedIndex(1, !entry.hasFlag((byte) 1));
            FakeDisplay.getDisplay(this).setCurrent(getPropertiesForm());
        }
    }

    /**
     * The flag makes the info form's OK resume the explorer's pending action through closeAbout.
     */
    public void showAbout(String text) {
        aboutMode = true;
        getShowfrmInfo("О программе", text);
    }

    private void closeAbout() {
        aboutMode = false;
        explorer.runPendingAction();
    }

    /**
     * OK is removed so the form cannot be dismissed while the calling thread sleeps for showTime
     * milliseconds; it is added back before the screen is restored.
     */
    public void showNagScreen(String text, long showTime) {
        getInfoForm().removeCommand(getOkCommand());
        getShowfrmInfo("Незарегистрированная", text);
        pause(showTime);
        getInfoForm().addCommand(getOkCommand());
        restoreScreen();
    }

    /**
     * An empty or null selection does nothing; otherwise encrypt picks the direction for the whole
     * selection.
     */
    private void cryptSelected(boolean encrypt) {
        FileEntry[] items = panels[browserState.panelIndex].getSelectedEntries();
        if (items == null || items.length == 0) {
            return;
        }
        explorer.cipherFiles(encrypt, items, browserState.panelIndex);
    }

    /**
     * Shows the password form and blocks until an answer. For encryption a second confirm field is
     * appended, and password must then have room for two entries. The text is read even on cancel;
     * the caller checks the returned flag, true meaning cancelled. The form is dropped afterwards
     * so the extra field is not kept for the next call.
     */
    public boolean getPassword(String text, String[] password, boolean isCrypt) {
        getPasswordForm().setTitle(text);
        getPasswordInput().setString("");
        TextField tf = null;
        if (isCrypt) {
            tf = new TextField("Подтвердите", "", 120, TextField.PASSWORD);
            getPasswordForm().append(tf);
        }
        FakeDisplay.getDisplay(this).setCurrent(getPasswordForm());
        System.gc();
        waitForResponse();
        restoreScreen();
        password[0] = getPasswordInput().getString();
        if (isCrypt) {
            password[1] = tf.getString();
        }
        passwordInput = null;
        passwordForm = null;
        return inputCancelled;
    }

    /**
     * Blocks until OK, cancel or back; an interrupted wait also returns false.
     */
    public boolean confirm(String text) {
        getConfirmAlert().setString(text);
        FakeDisplay.getDisplay(this).setCurrent(getConfirmAlert());
        waitForResponse();
        restoreScreen();
        return confirmResult;
    }

    /**
     * Returns the typed text, or null when cancelled.
     */
    public String getTBeditValue(String title, String content, boolean numeric) {
        getTextBox().setString("");
        int inputType = numeric ? TextField.NUMERIC : TextField.INITIAL_CAPS_SENTENCE;
        // A fresh box built with ANY is given the needed constraints, numeric or sentence caps.
        if (getTextBox().getConstraints() != inputType) {
            textBox = null;
            getTextBox().setConstraints(inputType);
        }
        getTextBox().setTitle(title);
        // The device may grant less than 500 characters; the granted size also becomes the edit
        // limit used by the editor.
        maxEditSize = getTextBox().setMaxSize(500);
        getTextBox().setString(content);
        FakeDisplay.getDisplay(this).setCurrent(getTextBox());
        System.gc();
        waitForResponse();
        restoreScreen();
        String text = null;
        if (inputCancelled) {
            text = null;
        } else {
            text = getTextBox().getString();
        }
        // Dropped so the next call starts from a new box.
        textBox = null;
        return text;
    }

    // Blocks the calling thread until a command handler calls notifyResponse(). An answer given
    // before the wait begins is kept in responded, so it is not lost; an interrupted wait (the
    // explorer closing) counts as Cancel.
    private void waitForResponse() {
        synchronized (this) {
            waitThread = Thread.currentThread();
            try {
                while (!responded) {
                    wait();
                }
            } catch (InterruptedException ie) {
                inputCancelled = true;
                confirmResult = false;
            }
            responded = false;
            waitThread = null;
        }
    }

    /**
     * Sets the flag and wakes the waiter under one lock, so waitForResponse either sees the flag
     * before waiting or gets the notify.
     */
    private void notifyResponse() {
        synchronized (this) {
            responded = true;
            notify();
        }
    }

    /**
     * Goes back to the editor while it is open, otherwise to the main menu.
     */
    private void restoreScreen() {
        if (inTextEditor) {
            FakeDisplay.getDisplay(this).setCurrent(getEditorMenu());
        } else {
            FakeDisplay.getDisplay(this).setCurrent(getMainMenu());
        }
    }

    /**
     * Passes the current full-screen state to the explorer, which compares it with savedSelection
     * in showTextEditor next time.
     */
    public void disposeTextEditor() {
        explorer.closeTextEditor(getEditorMenu().isTitleHidden());
    }

    /**
     * Sets every static table to the same values as the static initializer, so calling it also
     * restores the profileNames entries that loadProfileUsers overwrote.
     */
    public static void staticClinitSuperClone() {
      MultiME.classLoaded("FtpMid");
      mainMenuLabels = new String[]{"Соединиться", "Операции", "Правка", "Шифровать", "Архивация", "Текст.Редактор ", "Свойства", "MobyExplorer", "Выход"};
      panelLabels = new String[]{"Локально", "Удаленно", "Разъединиться", "Встр. Браузер"};
      profileNames = new String[]{"Профиль1      ", "Профиль2", "Профиль3"};
      fileMenuLabels = new String[]{"Назад", "Удалить", "Переименовать", "Создать папку", "Обновить"};
      selectionMenuLabels = new String[]{"Копировать", "Вставить", "Загрузить", "Как корневая", "Выделить всё", "Отм. выделение"};
      cryptMenuLabels = new String[]{"Зашифровать", "Разшифровать"};
      textMenuLabels = new String[]{"Открыть", "Создать", "Настройки"};
      helpMenuLabels = new String[]{"Настройки", "Регистрация", "Помощь", "О программе"};
      createMenuLabels = new String[]{"Новый файл", "HTML док."};
      encodingNames = new String[]{"Win", "UTF8", "KOI8-R", "ISO-8"};
      archiveNames = new String[]{"GZip ", "GUnzip "};
      createFileNames = new String[]{null, "new_file.html"};
      editorMenuLabels = new String[]{"Изменить", "Сохранить", "Сохранить как", "Перекодировать", "Во весь экран", "Оформление", "Закрыть"};
      fontMenuLabels = new String[]{"Цвет фона", "Цвет текста", "Тип шрифта", "Стиль шрифта", "Размер шрифта"};
      colorNames = new String[]{"Черный", "Белый", "Серый", "Синий", "Розовый", "Оливковый", "Золотой", "Серебро", "Красный", "Зеленый"};
      colorValues = new int[]{0x0, 0xFFFFFF, 0x5A5A5A, 0x191970, 0xFF9DBF, 0x6B8E23, 0xFFD700, 0xB0C4DE, 0x8B0000, 0xAFFF50};
      fontFaceNames = new String[]{"System", "Proportional", "Mono Space"};
      fontFaceValues = new int[]{Font.FACE_SYSTEM, Font.FACE_PROPORTIONAL, Font.FACE_MONOSPACE};
      fontStyleNames = new String[]{"Plain", "Bold", "Italic"};
      fontStyleValues = new int[]{Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC};
      fontSizeNames = new String[]{"Мелкий", "Средний", "Большой"};
      fontSizeValues = new int[]{Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
    }

    /**
     * Resets the three mutable static flags to their defaults; the label tables are left as they
     * are.
     */
    public static void staticSuperCleaningRoutine() {
      blUTF = false;
      kodirowka = 0;
      blChmod = false;
    }
}
