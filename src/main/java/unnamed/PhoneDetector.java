/*
 * Keeps four soft-key codes in public static fields, preset to the first row of platformKeyCodes.
 * detectPlatform looks for each entry of platformNames inside the microedition.platform system
 * property and copies the matching row. If several names match, the last one wins; if none match,
 * the fields keep their values. staticClinitSuperClone restores every static field to its initial
 * value, while staticSuperCleaningRoutine zeroes the codes and drops the property.
 */
package unnamed;

import multime.MultiME;

public final class PhoneDetector {
    static {
        MultiME.classLoaded("bc");
    }

    private static String[] platformNames = {"SIE", "SonyEricsson", "Nokia", "Motorola"};
    /**
     * Row i belongs to platformNames[i]; its columns fill softKeyLeft, softKeyRight, softKeyClear
     * and softKeyMenu in that order.
     */
    private static int[][] platformKeyCodes = {
            // Left     Right   Clear   Menu
            {-1, -4, -65535, -12}, //Siemens
            {-6, -7, -11, -8},     //SonyEricsson
            {-6, -7, -65535, -8},  //Nokia
            {-21, -22, -65535, 65535} //Motorola
    };

    public static int softKeyLeft = -1;
    public static int softKeyRight = -4;
    public static int softKeyClear = -65535;
    public static int softKeyMenu = -12;

    private static String platform = System.getProperty("microedition.platform");

    public static final void detectPlatform() {
        for (int i = 0; i < platformNames.length; i++) {
            if (isPlatform(platformNames[i])) {
                softKeyLeft = platformKeyCodes[i][0];
                softKeyRight = platformKeyCodes[i][1];
                softKeyClear = platformKeyCodes[i][2];
                softKeyMenu = platformKeyCodes[i][3];
            }
        }
    }

    public static final boolean isPlatform(String platformName) {
        // A substring match, so the name may sit anywhere in the property; with no property set
        // nothing matches.
        return platform != null && platform.indexOf(platformName) != -1;
    }

    public static final boolean hasFileConnection() {
        return classExists("com.siemens.mp.io.file.FileConnection");
    }

    // Check class existence
    private static boolean classExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            // A missing class is logged and reported as false rather than thrown.
            e.printStackTrace();
        }

        return false;
    }
    // StaticCode:
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("bc");
        platformNames = new String[]{"SIE", "SonyEricsson", "Nokia", "Motorola"};
        platformKeyCodes = new int[][]{
            // Left     Right   Clear   Menu
            {-1, -4, -65535, -12}, //Siemens
            {-6, -7, -11, -8},     //SonyEricsson
            {-6, -7, -65535, -8},  //Nokia
            {-21, -22, -65535, 65535} //Motorola
        };
        softKeyLeft = -1;
        softKeyRight = -4;
        softKeyClear = -65535;
        softKeyMenu = -12;

        platform = System.getProperty("microedition.platform");
    }
    // StaticCode:
    public static void staticSuperCleaningRoutine() {
        softKeyLeft = 0;
        softKeyRight = 0;
        softKeyClear = 0;
        softKeyMenu = 0;

        platform = null;
    }
}
