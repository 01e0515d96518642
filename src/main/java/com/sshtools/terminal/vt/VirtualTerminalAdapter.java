/*
 * Empty listener methods, so a subclass overrides only what it needs, as the SSH transport does
 * with screenResized.
 */
package com.sshtools.terminal.vt;

import com.sshtools.virtualsession.VirtualSession;

public class VirtualTerminalAdapter implements VirtualTerminalListener {

	public void dataSent(VirtualSession session, byte[] data, int len) {
	}

	public void dataReceived(VirtualSession session, byte[] data, int len) {
	}

	public void screenResized(VirtualTerminal terminal, int w, int h, boolean resize) {
	}
}
