/*
 * A session listener also told the new screen size, in characters.
 */
package com.sshtools.terminal.vt;

import com.sshtools.virtualsession.VirtualSessionListener;

public interface VirtualTerminalListener extends VirtualSessionListener {

	void screenResized(VirtualTerminal terminal, int w, int h, boolean resize);
}
