/*
 * Maps FTP command strings to arrays of single-digit strings, the leading digits of reply codes.
 * The table is static but is filled only by the constructor, so lookups return null until an
 * instance exists. staticClinitSuperClone replaces it with an empty table.
 */
package unnamed;

import java.util.Hashtable;

import multime.MultiME;

public final class FtpCommandTable {
	public static Hashtable replyCodes;
	static {
		MultiME.classLoaded("as");
		replyCodes = new Hashtable();
	}

	public FtpCommandTable() {
		// Keys carry a trailing space wherever the command takes an argument, so a lookup for
		// "CWD" finds nothing while "CWD " finds {"2"}.
		replyCodes.put("SITE CHMOD ", new String[] { "1", "2" });
		replyCodes.put("FTP_INIT", new String[] { "2" });
		replyCodes.put("ACCT ", new String[] { "2" });
		replyCodes.put("APPE ", new String[] { "1", "2" });
		replyCodes.put("CDUP", new String[] { "2" });
		replyCodes.put("CWD ", new String[] { "2" });
		replyCodes.put("DELE ", new String[] { "2" });
		replyCodes.put("LIST", new String[] { "1", "2" });
		replyCodes.put("MKD ", new String[] { "2" });
		replyCodes.put("PASV", new String[] { "2" });
		replyCodes.put("PASS ", new String[] { "2", "3" });
		replyCodes.put("PORT ", new String[] { "2" });
		replyCodes.put("PWD", new String[] { "2" });
		replyCodes.put("QUIT", new String[] { "2" });
		replyCodes.put("RETR ", new String[] { "1", "2" });
		replyCodes.put("RNFR ", new String[] { "3" });
		replyCodes.put("RNTO ", new String[] { "2" });
		replyCodes.put("REST ", new String[] { "3" });
		replyCodes.put("RMD ", new String[] { "2" });
		replyCodes.put("SITE ", new String[] { "2" });
		replyCodes.put("STOR ", new String[] { "1", "2" });
		replyCodes.put("SYST", new String[] { "2" });
		replyCodes.put("TYPE ", new String[] { "2" });
		replyCodes.put("USER ", new String[] { "3", "2" });
		replyCodes.put("ABOR", new String[] { "2" });
	}

	/**
	 * Returns null for any string the constructor did not put.
	 */
	public final String[] getReplyCodes(String command) {
		return (String[]) replyCodes.get(command);
	}
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("as");
		replyCodes = new Hashtable();
	}

	public static void staticSuperCleaningRoutine() {
	}
}
