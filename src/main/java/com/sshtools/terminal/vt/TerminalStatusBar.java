/*
 * A status bar tied through init to a session manager, which getTerminalDisplay returns.
 */
package com.sshtools.terminal.vt;

import com.sshtools.virtualsession.VirtualSessionManager;

public interface TerminalStatusBar {

	void init(VirtualSessionManager display);

	VirtualSessionManager getTerminalDisplay();
}
