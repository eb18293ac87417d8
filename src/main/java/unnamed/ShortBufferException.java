package unnamed;

public final class ShortBufferException extends BaseException {
    /**
     * Without a message, getMessage returns null.
     */
    public ShortBufferException() {
    }

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param message a detail message
     */
    public ShortBufferException(String message) {
        super(message);
    }
    // StaticCode:
    static {
        // Registers under "be"; staticClinitSuperClone must pass the same name.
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
