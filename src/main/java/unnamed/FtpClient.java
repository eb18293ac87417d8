/*
 * Implements an FTP client over socket connections. connectAndLogin opens the control connection,
 * and every command then goes through sendRaw, which writes one CRLF-terminated line and calls
 * readReply. readReply keeps the final reply in lastReply and checks its first digit against the
 * codes FtpCommandTable lists for that command string. Transfers open a passive or active data
 * connection in openTransferWithPath. Each openUploadStream must be paired with closeUploadStream,
 * and each openDownloadStream with closeTransfer, because those closing calls read the transfer's
 * final reply. Public commands do nothing while controlWriter is null, which is before login and
 * after disconnect.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.ServerSocketConnection;
import javax.microedition.io.SocketConnection;

import multime.MultiME;

public final class FtpClient {
	/**
	 * Both settings are read at use: port when connectAndLogin builds the address, passiveMode on
	 * every data transfer.
	 */
	public int port = 21;
	public boolean passiveMode = true;
	private final FtpCommandTable responseTable = new FtpCommandTable();
	private SocketConnection controlConnection;
	private LineReader controlReader;
	private OutputStream controlWriter;
	/**
	 * Holds the last final reply line. It starts empty, so replyCode yields "0" before any reply
	 * arrives. openPassiveConnection overwrites it with the text inside the parentheses.
	 */
	private String lastReply = "";
	private String systemType = null;
	private SocketConnection dataConnection = null;
	private SocketConnection uploadConnection = null;

	static {
		MultiME.classLoaded("");
	}

	public final void login(String hostname, String username, String password) throws java.io.IOException, ProtocolException {
		this.connectAndLogin(hostname, username, password, "");
	}

	public final void connectAndLogin(String hostname, String username, String password, String account) throws java.io.IOException, ProtocolException {
		this.controlConnection = (SocketConnection) Connector.open(
				new StringBuffer().append("socket://").append(hostname).append(":").append(this.port).toString());
		this.controlReader = new LineReader(this.controlConnection.openInputStream());
		this.controlWriter = this.controlConnection.openOutputStream();
		// The server's greeting has to be consumed before USER is sent, or it would be read as the
		// reply to USER.
		this.readReply("FTP_INIT");
		this.sendLogin(username, password, account);
	}

	public final void disconnect() throws java.io.IOException, ProtocolException {
		try {
			this.sendCommand("QUIT");
		} finally {
			this.closeConnections();
		}
	}

	public final void deleteFile(String var_filename) throws java.io.IOException, ProtocolException {
		// This guard, repeated in each public command, makes the call a silent no-op when there is
		// no control connection.
		if (this.controlWriter == null) {
			return;
		} else {
			this.sendRaw("DELE ", var_filename);
		}
	}

	public final void setPermissions(String var_permissions, String var_filename) throws java.io.IOException, ProtocolException {
		if (this.controlWriter == null) {
			return;
		} else {
			// For example, "755" and "a.txt" send "SITE CHMOD 755 a.txt".
			this.sendRaw("SITE CHMOD ", new StringBuffer().append(var_permissions).append(" ").append(var_filename).toString());
		}
	}

	public final void renameFile(String var_from, String var_to) throws java.io.IOException, ProtocolException {
		if (this.controlWriter == null) {
			return;
		} else {
			// Each half goes through readReply, so an RNFR reply that is not accepted throws
			// before RNTO is sent.
			this.sendRaw("RNFR ", var_from);
			this.sendRaw("RNTO ", var_to);
		}
	}

	public final String getWorkingDirectory() throws java.io.IOException, ProtocolException {
		if (this.controlWriter == null) {
			return null;
		} else {
			this.sendCommand("PWD");
			// For a reply such as 257 "/home/user" is current, var_index points at the first
			// quote. The loop below leaves var_j at the last quote, giving /home/user.
			int var_index = this.lastReply.indexOf("\"");
			int var_i = this.lastReply.indexOf("\"");

			// text between the first and the last quote of the reply
			int var_j;
			for (var_j = var_i; var_i > -1; var_i = this.lastReply.indexOf("\"", var_j + 1)) {
				var_j = var_i;
			}

			return this.lastReply.substring(var_index + 1, var_j);
		}
	}

	public final void changeWorkingDirectory(String var_dirname) throws java.io.IOException, ProtocolException {
		if (this.controlWriter == null) {
			return;
		} else {
			this.sendRaw("CWD ", var_dirname);
		}
	}

	public final FtpListParser listDirectory() throws java.io.IOException, ProtocolException {
		if (this.controlWriter == null) {
			return null;
		} else {
			// The listing is parsed with the server's system type, which getSystemType fetches
			// once and caches.
			String var_directory_listing = this.listNames();
			FtpListParser var_listing;
			(var_listing = new FtpListParser()).parse(var_directory_listing, this.getSystemType());
			return var_listing;
		}
	}

	public final String listNames() throws java.io.IOException, ProtocolException {
		if (this.controlWriter == null) {
			return null;
		} else {
			StringBuffer var_directory_listing_buffer = new StringBuffer("");
			SocketConnection var_data_conn;
			// A restart of 0 means no REST command is sent before LIST.
			LineReader var_line_reader = new LineReader((var_data_conn = this.openTransfer("LIST", 0L)).openInputStream(), true, var_data_conn);

			for (String var_line = var_line_reader.readLine(); var_line != null; var_line = var_line_reader.readLine()) {
				var_directory_listing_buffer.append(var_line).append("\n");
			}

			// The data connection is drained and closed before the LIST completion reply is read
			// from the control connection.
			var_line_reader.close();
			var_data_conn.close();
			this.readReply("LIST");
			return var_directory_listing_buffer.toString();
		}
	}

	public final void makeDirectory(String var_directory_name) throws java.io.IOException, ProtocolException {
		if (this.controlWriter == null) {
			return;
		} else {
			this.sendRaw("MKD ", var_directory_name);
		}
	}

	public final void removeDirectory(String var_directory_name) throws java.io.IOException, ProtocolException {
		if (this.controlWriter == null) {
			return;
		} else {
			this.sendRaw("RMD ", var_directory_name);
		}
	}

	public final String getSystemType() throws java.io.IOException, ProtocolException {
		if (this.controlWriter == null) {
			return null;
		} else {
			if (this.systemType == null) {
				this.sendCommand("SYST");
				// substring(4) drops the three-digit code and its space, so "215 UNIX Type: L8" is
				// cached as "UNIX Type: L8".
				this.systemType = this.lastReply.substring(4);
			}

			return this.systemType;
		}
	}

	private void closeConnections() throws java.io.IOException {
		this.controlReader.close();
		this.controlWriter.close();
		this.controlConnection.close();
		// The fields are nulled so that the controlWriter checks treat the client as disconnected.
		this.controlReader = null;
		this.controlWriter = null;
		this.controlConnection = null;
	}

	/**
	 * Returns the reply's first character when it is 1 to 5, otherwise "0". For example, "230
	 * Logged in" gives "2", and null or empty gives "0".
	 */
	private String replyCode(String var_reply) {
		String var_response_code;
		if (var_reply == null || var_reply.length() <= 0 || !(var_response_code = var_reply.substring(0, 1)).equals("1")
				&& !var_response_code.equals("2") && !var_response_code.equals("3")
				&& !var_response_code.equals("4") && !var_response_code.equals("5")) {
			var_response_code = "0";
		}

		return var_response_code;
	}

	private void readReply(String var_command) throws java.io.IOException, ProtocolException {
		// Lines of a multi-line reply such as "220-Welcome" are skipped until a line with a space
		// after its three digits arrives.
		while (true) {
			String var_reply_line = this.controlReader.readLine();
			if (!this.isIncompleteReply(var_reply_line)) {
				this.lastReply = var_reply_line;
				String var_response_code = this.replyCode(this.lastReply);
				String[] var_response_codes = null;
				// The key is the exact string passed by the caller, trailing space included (for
				// example "DELE "). A command missing from the table throws even when the server
				// succeeded.
				if ((var_response_codes = this.responseTable.getReplyCodes(var_command)) == null) {
					throw new ProtocolException(
							new StringBuffer().append("Ответ для команды '").append(var_command).append("' не найден в ответах сервера").toString());
				}

				boolean var_handled = false;

				for (int var_j = 0; var_j < var_response_codes.length; ++var_j) {
					if (var_response_code.equals(var_response_codes[var_j])) {
						var_handled = true;
						break;
					}
				}

				if (!var_handled) {
					throw new ProtocolException(this.lastReply);
				}

				return;
			}

			// Reached only for a null line, since isIncompleteReply treats null as incomplete.
			if (var_reply_line == null) {
				throw new ProtocolException("Сервер вернул нулевой ответ");
			}
		}
	}

	/**
	 * Each step runs only if the previous reply was not 2xx. For example, a 331 after USER leads
	 * to PASS, and a 332 after PASS leads to ACCT. readReply still rejects codes the table does
	 * not allow.
	 */
	private void sendLogin(String var_username, String var_password, String var_account) throws java.io.IOException, ProtocolException {
		this.sendRaw("USER ", var_username);
		if (!this.replyCode(this.lastReply).equals("2")) {
			this.sendRaw("PASS ", var_password);
			if (!this.replyCode(this.lastReply).equals("2")) {
				this.sendRaw("ACCT ", var_account);
			}
		}
	}

	private void sendCommand(String var_command) throws java.io.IOException, ProtocolException {
		this.sendRaw(var_command, "");
	}

	private void sendRaw(String var_command, String var_parameter) throws java.io.IOException, ProtocolException {
		if (this.controlWriter == null) {
			return;
		} else {
			String command_line = new StringBuffer().append(var_command).append(var_parameter).append("\r\n").toString();
			this.controlWriter.write(command_line.getBytes());
			this.controlWriter.flush();
			this.readReply(var_command);
		}
	}

	/**
	 * A restart of -1 skips REST. The connection is kept so that closeUploadStream can close it
	 * before reading the final STOR reply.
	 */
	public final OutputStream openUploadStream(String var_remote_filename, boolean var_binary_transfer) throws java.io.IOException, ProtocolException {
		this.setTransferType(var_binary_transfer);
		this.uploadConnection = null;
		this.uploadConnection = this.openTransferWithPath("STOR ", var_remote_filename, -1L);
		return this.uploadConnection.openOutputStream();
	}

	public final void writeBytes(byte[] var_data, int var_buffer_offset, int var_buffer_length, OutputStream var_output_stream) throws java.io.IOException {
		var_output_stream.write(var_data, var_buffer_offset, var_buffer_length);
	}

	public final void closeUploadStream(OutputStream var_output_stream) throws java.io.IOException, ProtocolException {
		var_output_stream.flush();
		var_output_stream.close();
		if (this.uploadConnection != null) {
			this.uploadConnection.close();
			this.uploadConnection = null;
		}

		this.readReply("STOR ");
	}

	public final InputStream openDownloadStream(String var_remote_filename, boolean var_binary_transfer, String var_remote_directory)
			throws java.io.IOException, ProtocolException {
		// For example, directory "/pub" and name "a.zip" give "/pub/a.zip". A null directory
		// leaves the bare name.
		StringBuffer var_path_buffer = new StringBuffer();
		if (var_remote_directory != null) {
			var_path_buffer.append(var_remote_directory);
			var_path_buffer.append("/");
		}

		var_path_buffer.append(var_remote_filename);
		this.setTransferType(var_binary_transfer);
		this.dataConnection = null;
		this.dataConnection = this.openTransferWithPath("RETR ", var_path_buffer.toString(), -1L);
		return this.dataConnection.openInputStream();
	}

	public final void closeTransfer(InputStream var_input_stream, boolean var_abort) throws java.io.IOException, ProtocolException {
		if (var_input_stream != null) {
			var_input_stream.close();
		}

		if (this.dataConnection != null) {
			this.dataConnection.close();
			this.dataConnection = null;
		}

		// After the reply passes the table check, only a 226 reply is accepted as a completed
		// download.
		this.readReply("RETR ");
		if (!this.lastReply.substring(0, 3).equals("226")) {
			throw new ProtocolException(this.lastReply);
		}
	}

	private SocketConnection openTransfer(String var_command, long var_restart) throws java.io.IOException, ProtocolException {
		return this.openTransferWithPath(var_command, "", var_restart);
	}

	/**
	 * In passive mode the data socket is opened before the command is sent. In active mode a
	 * listening socket is announced with PORT first. A restart offset above 0 sends REST before
	 * the transfer command.
	 */
	private SocketConnection openTransferWithPath(String var_command, String var_path, long var_restart) throws java.io.IOException, ProtocolException {
		SocketConnection var_connection = null;
		ServerSocketConnection var_server_socket = null;
		if (this.passiveMode) {
			var_connection = this.openPassiveConnection();
		} else {
			var_server_socket = this.openActiveConnection();
		}

		if (var_restart > 0L) {
			this.sendRaw("REST ", Long.toString(var_restart));
		}

		// If the server rejects the command, whichever socket was opened is closed before the
		// exception is rethrown.
		try {
			this.sendRaw(var_command, var_path);
		} catch (ProtocolException e) {
			if (var_connection != null) {
				var_connection.close();
			} else {
				var_server_socket.close();
			}
			throw e;
		}
		// In active mode the server connects back only after receiving the transfer command, so
		// accept has to follow sendRaw. The listening socket is then closed.
		if (!this.passiveMode) {
			var_connection = (SocketConnection) var_server_socket.acceptAndOpen();
			var_server_socket.close();
		}

		return var_connection;
	}

	private SocketConnection openPassiveConnection() throws java.io.IOException, ProtocolException {
		this.sendCommand("PASV");
		String[] var_values = new String[6];
		// the reply carries h1,h2,h3,h4,p1,p2 in parentheses
		this.lastReply = this.lastReply.substring(this.lastReply.indexOf('(') + 1, this.lastReply.indexOf(')'));
		Tokenizer var_tokens = new Tokenizer(this.lastReply, ",");

		int var_i;
		for (var_i = 0; var_i < 6; ++var_i) {
			var_values[var_i] = var_tokens.nextToken();
		}

		String var_host = new StringBuffer().append(var_values[0]).append('.').append(var_values[1]).append('.').append(var_values[2]).append('.')
				.append(var_values[3]).toString();
		// The last two numbers are the port's high and low bytes. For example, 19 and 137 give 19
		// * 256 + 137 = 5001.
		int var_port = (Integer.parseInt(var_values[4]) << 8) + Integer.parseInt(var_values[5]);
		return (SocketConnection) Connector.open(new StringBuffer().append("socket://").append(var_host).append(":").append(var_port).toString());
	}

	private ServerSocketConnection openActiveConnection() throws java.io.IOException, ProtocolException {
		int[] var_arr_bytes = new int[6];
		String var_local_address = this.controlConnection.getLocalAddress();
		Tokenizer var_tokens = new Tokenizer(var_local_address, ".");

		for (int var_i = 0; var_i < 4; ++var_i) {
			var_arr_bytes[var_i] = Integer.parseInt(var_tokens.nextToken());
		}

		ServerSocketConnection var_server_socket;
		// Port 0 lets the system choose a free local port.
		int var_local_port = (var_server_socket = (ServerSocketConnection) Connector.open("socket://:0")).getLocalPort();
		// The port is split back into two bytes, so 5001 becomes 19 and 137. These follow the four
		// address parts in the PORT argument.
		var_arr_bytes[4] = (var_local_port & 0xff00) >> 8;
		var_arr_bytes[5] = var_local_port & 255;
		String var_address = "";

		for (int var_j = 0; var_j < var_arr_bytes.length; ++var_j) {
			var_address = var_address.concat(String.valueOf(var_arr_bytes[var_j]));
			if (var_j < var_arr_bytes.length - 1) {
				var_address = var_address.concat(",");
			}
		}

		this.sendRaw("PORT ", var_address);
		return var_server_socket;
	}

	private void setTransferType(boolean var_binary_transfer) throws java.io.IOException, ProtocolException {
		if (var_binary_transfer) {
			// "I" selects image (binary) transfer and "A" selects ASCII.
			this.sendRaw("TYPE ", "I");
		} else {
			this.sendRaw("TYPE ", "A");
		}
	}

	// true unless the line is a final "ddd " reply line
	private boolean isIncompleteReply(String var_reply) {
		// A null line counts as incomplete so that readReply reaches its null-reply check.
		if (var_reply == null) {
			return true;
		} else if (var_reply.length() > 3 && var_reply.charAt(3) == ' ' && Character.isDigit(var_reply.charAt(0)) && Character.isDigit(var_reply.charAt(1))
				&& Character.isDigit(var_reply.charAt(2))) {
			return false;
		} else {
			return true;
		}
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
