/*
 * Stand-in for MicroEmulator's own socket:// protocol class of the same name, which this one
 * replaces on the class path (target/classes comes before the emulator's jar). It opens the same
 * connections, but a client socket's getLocalAddress() gives the plain address ("127.0.0.1") as
 * MIDP's SocketConnection does; the emulator's gives Java's "/127.0.0.1", which FTP's active mode
 * (PORT h1,h2,h3,h4,p1,p2) cannot read. A host name that does not resolve ends in
 * ConnectionNotFoundException, as MIDP's Connector.open says, not in Java's UnknownHostException.
 */
package org.microemu.cldc.socket;

import java.io.IOException;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection {
	public javax.microedition.io.Connection open(String name) throws IOException {
		if (!org.microemu.cldc.http.Connection.isAllowNetworkConnection()) {
			throw new IOException("No network");
		}
		int portSep = name.lastIndexOf(':');
		int port = Integer.parseInt(name.substring(portSep + 1));
		String host = name.substring("socket://".length(), portSep);
		if (host.length() == 0) {
			return new ServerSocketConnection(port);
		}
		try {
			return new SocketConnection(host, port) {
				public String getLocalAddress() throws IOException {
					return socket.getLocalAddress().getHostAddress();
				}
			};
		} catch (java.net.UnknownHostException e) {
			throw new javax.microedition.io.ConnectionNotFoundException(host);
		}
	}
}
