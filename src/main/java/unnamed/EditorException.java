package unnamed;

public final class EditorException extends BaseException {
    public EditorException() {
    }

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param message a detail message
     */
    public EditorException(String message) {
        super(message);
    }
    // StaticCode:
    static {
        multime.MultiME.classLoaded("be");
    }
    // StaticCode:
    public static void staticClinitSuperClone() {
        multime.MultiME.classLoaded("be");
    }
    // StaticCode:
    public static void staticSuperCleaningRoutine() {


    }
}
