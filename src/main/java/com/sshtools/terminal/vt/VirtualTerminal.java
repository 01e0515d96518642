package com.sshtools.terminal.vt;

import com.sshtools.terminal.emulation.TerminalEmulation;
import com.sshtools.terminal.emulation.VDUDisplay;
import com.sshtools.virtualsession.VirtualSession;

import java.io.OutputStream;

/**
 * A terminal session: the emulation, the display that shows it, and the transport's two ends.
 */
public interface VirtualTerminal extends VirtualSession {

	VDUDisplay getDisplay();

	TerminalEmulation getEmulation();

	/**
	 * Sets where the bytes typed in the terminal go.
	 */
	void setOutputStream(OutputStream out);

	/**
	 * Shows the bytes received from the remote side.
	 */
	void receive(byte[] data, int len);
}
