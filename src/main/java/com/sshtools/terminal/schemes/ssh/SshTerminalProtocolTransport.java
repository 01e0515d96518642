/*
 * connect creates a client from a default configuration and logs in; on refused authentication it
 * disconnects and throws, otherwise it opens a vt100 shell sized in characters from the emulation.
 * The shell's output stream becomes the terminal's, a listener forwards later resizes to the
 * server, and a daemon thread feeds the shell's input to the terminal until end of stream or an
 * error. disconnect does nothing unless connected.
 */
package com.sshtools.terminal.schemes.ssh;

import com.sshtools.terminal.vt.VirtualTerminal;
import com.sshtools.terminal.vt.VirtualTerminalAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.sshapi.SshClient;
import net.sf.sshapi.SshConfiguration;
import net.sf.sshapi.SshException;
import net.sf.sshapi.SshShell;
import net.sf.sshapi.auth.SshAuthenticator;

/**
 * Joins a virtual terminal to the shell of an SSH server, through SSHAPI.
 */
public class SshTerminalProtocolTransport {

	private VirtualTerminal terminal;
	private SshClient client;
	private SshShell shell;

	public SshTerminalProtocolTransport(VirtualTerminal terminal) {
		this.terminal = terminal;
	}

	/**
	 * Opens a vt100 shell of the terminal's size; what it sends is fed to the terminal on a thread
	 * of its own.
	 */
	public void connect(String host, int port, String username, SshAuthenticator authenticator) throws SshException, IOException {
		client = new SshConfiguration().createClient();
		client.connect(username, host, port);
		if (!client.authenticate(authenticator)) {
			client.disconnect();
			throw new SshException(SshException.AUTHENTICATION_FAILED, "Authentication of " + username + " failed");
		}
		shell = client.createShell("vt100", terminal.getEmulation().width, terminal.getEmulation().height, 0, 0, null);
		shell.open();
		terminal.setOutputStream(shell.getOutputStream());
		terminal.addVirtualSessionListener(new VirtualTerminalAdapter() {
			@Override
			public void screenResized(VirtualTerminal vt, int w, int h, boolean resize) {
				try {
					// A refused size change is only logged; the session carries on.
					shell.requestPseudoTerminalChange(w, h, 0, 0);
				} catch (SshException ex) {
					Logger.getLogger(SshTerminalProtocolTransport.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		});
		final InputStream in = shell.getInputStream();
		Thread reader = new Thread(() -> {
			byte[] buf = new byte[4096];
			try {
				// Only the n bytes read are passed on; read returns -1 at end of stream, which
				// ends the loop.
				for (int n; (n = in.read(buf)) > 0;)
					terminal.receive(buf, n);
			} catch (IOException ex) {
				Logger.getLogger(SshTerminalProtocolTransport.class.getName()).log(Level.FINE, null, ex);
			}
		}, "SSH shell");
		// A daemon thread, so an open shell does not keep the JVM alive.
		reader.setDaemon(true);
		reader.start();
	}

	public void disconnect() throws SshException {
		if (client != null && client.isConnected())
			client.disconnect();
	}
}
