/*
 * Stand-in for the device's file API (com.siemens.mp.io.file), which no host here provides.
 * Only the members the project calls. The host-side implementation, backed by real files, is
 * org.microemu.cldc.file.Connection.
 */
package com.siemens.mp.io.file;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.StreamConnection;

public interface FileConnection extends StreamConnection {
	boolean isDirectory();

	/** The directory holding the target, e.g. "/0:/" for file:///0:/dir/ and for the root file:///0:/. */
	String getPath();

	/** The target's name, directories ending with '/'; "" for a root. */
	String getName();

	String getURL();

	/** Moves to the child directory name (ending with '/') or to "..". */
	void setFileConnection(String name) throws IOException;

	/** Names in the directory, directories ending with '/'. */
	Enumeration list(String filter, boolean includeHidden) throws IOException;

	long directorySize(boolean includeSubDirs) throws IOException;

	long fileSize() throws IOException;

	long lastModified();

	long availableSize();

	long totalSize();

	boolean canWrite();

	boolean isHidden();

	boolean exists();

	void setHidden(boolean hidden) throws IOException;

	void setWritable(boolean writable) throws IOException;

	void create() throws IOException;

	void delete() throws IOException;

	void rename(String newName) throws IOException;

	void mkdir() throws IOException;

	void truncate(long size) throws IOException;

	void close();
}
