package unnamed;

import multime.MultiME;

/**
 * A simple class to parse some common UNIX and Windows directory listing formats.
 */
public final class FtpListParser {
    /**
     * Listing data is stored separately as arrays of types, permissions, owners, groups, sizes, dates, and names.
     */
    private long[] sizes;
    private String[] names, permissions, owners, groups, extraInfo;
    private byte[] rawTypes;

    /**
     * Constants which can be used to determine the type of a directory list entry:
     */
    private static final byte Directory = 1;
    private static final byte File = 2;
    private static final byte Link = 3;
    private static final byte Blk_Dev = 4, Char_dev = 5;
    private static final byte Other = 6;

    /**
     * This is the listing index of the current entry.
     */
    private int x = -1;

    static {
        MultiME.classLoaded("az");
        // Names of the entry types, indexed by type code
        String[] types = {"", "Directory", "File", "Link", "Blk_Dev", "Char_dev", "Other"};
    }

    /**
     * @return extraInfo[x], or "" if there is none
     */
    public final String getDate() {
        // extraInfo is built only by parseEntries; otherwise this returns "".
        if (extraInfo != null) {
            return extraInfo[x];
        } else {
            return "";
        }
    }

    /**
     * @return groups[x]
     */
    public final String getGroup() {
        return groups[x];
    }

    /**
     * @return names[x]
     */
    public final String getName() {
        return names[x];
    }

    /**
     * @return owners[x]
     */
    public final String getOwner() {
        return owners[x];
    }

    /**
     * @return permissions[x]
     */
    public final String getPermissions() {
        return permissions[x];
    }

    /**
     * @return sizes[x]
     */
    public final long getSize() {
        return sizes[x];
    }

    /**
     * @return rawTypes[x]
     */
    public final byte getType() {
        return rawTypes[x];
    }

    /**
     * Increases x.
     */
    public final boolean nextEntry() {
        // At the last entry this returns false and leaves x unchanged.
        if ((names != null) && (x < names.length - 1)) {
            x++;
            return true;
        }
        return false;
    }

    /**
     * @return  The number of items in the current listing.
     */
    public final int getEntryCount() {
        if (names != null) {
            return names.length;
        }
        return 0;
    }

    /**
     * Parses a directory listing and stores the entries.
     * <br><br>
     * @param list the listing text.
     * @param systemType the server system description; a windows system selects the windows format.
     */
    public final void parse(String list, String systemType) {
        x = -1;
        // An empty listing has no entries.
        if (list.length() <= 0) {
            names = null;
            return;
        }
        // Look for windows listing syntax
        if (systemType.toLowerCase().indexOf("windows") == -1) {
            // Choose a parsing routine based on entry type
            char type = list.charAt(0);
            // A first character that is a unix type letter means there is no summary line.
            // Anything else is taken as a leading line such as "total 12", which gets skipped.
            if ((type == 'd') || (type == '-') || (type == 'l') || (type == 'b') || (type == 'c')) {
                parseEntries(list, 0); // Standard listing
            } else {
                parseEntries(list, 1); // Long listing with total blocks
            }
            return;
        }
        // Windows
        // Choose a parsing routine based on entry type
        char type = list.charAt(0);
        // Unix-style lines from a Windows server are still parsed as unix entries.
        if ((type == 'd') || (type == '-') || (type == 'l') || (type == 'b') || (type == 'c')) {
            parseEntries(list, 0); // Standard listing
        } else {
            parseWindowsListing(list);
        }
        return;
    }

    /**
     * Interprets standard unix listing entries.
     */
    private void parseEntries(String list, int offset) {
        // The count excludes the skipped summary line.
        int l = countLines(list) - offset;
        // Initialize arrays
        rawTypes = new byte[l];
        permissions = new String[l];
        owners = new String[l];
        groups = new String[l];
        sizes = new long[l];
        names = new String[l];
        extraInfo = new String[l];
        // Parse each line of list, interpreting structure
        int a = 0;
        String next, deviceToken;
        // Skip the first (summary) line
        if (offset == 1) {
            a = list.indexOf('\n') + 1;
        }
        // Parse all entries
        for (int x = 0; x < l; x++) {
            // A last line without a terminating '\n' ends at the end of the text.
            int lineEnd = list.substring(a).indexOf('\n');
            if (lineEnd == -1) {
                lineEnd = list.length() - a;
            }
            next = list.substring(a, a + lineEnd);
            a += lineEnd + 1;
            // Tokenize and interpret tokens
            int i = 3;
            Tokenizer t = new Tokenizer(next, " ");
            // type and permissions:
            int b;
            next = t.nextToken();
            this.rawTypes[x] = parseTypeChar(next);
            this.permissions[x] = stripTypeChar(next);
            //Links
            t.nextToken();
            // owner and group
            owners[x] = t.nextToken();
            groups[x] = t.nextToken();
            deviceToken = ""; // extra token for devices
            // Device entries carry an extra "major, minor" token before the date.
            if ((this.rawTypes[x] == Blk_Dev) || (this.rawTypes[x] == Char_dev)) {
                deviceToken = t.nextToken();
            }
            // Size or date
            this.extraInfo[x] = "";
            try {
                next = t.nextToken();
                sizes[x] = Long.parseLong(next);
            } catch (NumberFormatException e) {
                // No group column: the group token holds the size
                try {
                    sizes[x] = Long.parseLong(groups[x]);
                } catch (NumberFormatException ne) {
                    sizes[x] = Long.parseLong(deviceToken);
                }
                this.extraInfo[x] = next.concat(" ");
                groups[x] = "";
                i = 2;
            }
            // Date
            for (b = 0; b < i; b++) {
                if (b > 0) {
                    this.extraInfo[x] = this.extraInfo[x].concat(" ");
                }
                // Tokens are joined with single spaces, giving "Jan 5 12:00" on both paths.
                this.extraInfo[x] = this.extraInfo[x].concat(t.nextToken());
            }
            // Name
            names[x] = t.rest("\n").trim();
            // Adjust name to remove the link target if this is a link
            if (this.rawTypes[x] == Link) {
                int c;
                // The last "->" is used, so "a -> b -> c" becomes "a -> b".
                b = c = names[x].indexOf("->");
                while (c > -1) {
                    b = c;
                    c = names[x].indexOf("->", b + 1);
                }
                if (b > -1) {
                    names[x] = names[x].substring(0, b).trim();
                }
            }
        }
        return;
    }

    /**
     * Parses a typical windows listing.
     */
    private void parseWindowsListing(String list) {
        int l = countLines(list);
        // Initialize arrays
        rawTypes = new byte[l];
        permissions = new String[l];
        owners = new String[l];
        groups = new String[l];
        sizes = new long[l];
        names = new String[l];
        extraInfo = null;
        // Parse line by line
        String next;
        int a = 0, b = 0;
        for (int x = 0; x < l; x++) {
            int lineEnd = list.substring(a).indexOf('\n');
            if (lineEnd == -1) {
                lineEnd = list.length() - a;
            }
            next = list.substring(a, a + lineEnd);
            a += lineEnd + 1;
            // Unused entries
            permissions[x] = "";
            owners[x] = "";
            groups[x] = "";
            // Tokenize
            Tokenizer t = new Tokenizer(next, " ");
            // Blindly read dates
            for (b = 0; b < 2; b++) {
                t.nextToken();
            }
            // Check type
            next = t.nextToken();
            // "<DIR>" marks a directory with size 0; otherwise the token must parse as a number.
            if (next.equals("<DIR>")) {
                this.rawTypes[x] = Directory;
                sizes[x] = 0;
            } else {
                this.rawTypes[x] = File;
                sizes[x] = Long.parseLong(next);
            }
            // Read name
            names[x] = t.rest("\n").trim();
        }
        return;
    }

    /**
     * Maps the first character of a unix entry to its type code.
     */
    private byte parseTypeChar(String permissions) {
        char type = permissions.charAt(0);
        byte rawType;
        if (type == 'd') {
            rawType = Directory;
        } else if (type == '-') {
            rawType = File;
        } else if (type == 'l') {
            rawType = Link;
        } else if (type == 'b') {
            rawType = Blk_Dev;
        } else if (type == 'c') {
            rawType = Char_dev;
        } else {
            rawType = Other;
        }
        return rawType;
    }

    /**
     * Removes the first character of a permissions string.
     */
    private String stripTypeChar(String permissions) {
        // For example, "drwxr-xr-x" becomes "rwxr-xr-x".
        return permissions.substring(1, permissions.length());
    }

    /**
     * Counts the number of lines in a list.
     */
    private int countLines(String list) {
        int offset = 0;
        int count = 0;
        int np;
        // Count lines
        while ((np = list.substring(offset).indexOf("\n")) != -1) {
            count++;
            offset += np + 1;
        }
        if (list.substring(offset).length() > 0) {
            count++;
        }
        return count;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("az");
        // Names of the entry types, indexed by type code
        String[] types = {"", "Directory", "File", "Link", "Blk_Dev", "Char_dev", "Other"};
    }

    public static void staticSuperCleaningRoutine() {
    }
}
