/*
 * Stand-in for the device's file API (com.siemens.mp.io.file): the roots are the sub-folders of
 * the folder named by the system property "file.root" (folder "0:" is root "0:/").
 */
package com.siemens.mp.io.file;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public final class FileSystemRegistry {
	private FileSystemRegistry() {
	}

	public static Enumeration listRoots() {
		Vector roots = new Vector();
		File[] folders = new File(System.getProperty("file.root", ".")).listFiles();
		for (int i = 0; folders != null && i < folders.length; i++) {
			if (folders[i].isDirectory()) {
				roots.addElement(folders[i].getName() + "/");
			}
		}
		return roots.elements();
	}
}
