package com.sshtools.terminal.vt.swing;

import com.sshtools.terminal.vt.TerminalStatusBar;
import com.sshtools.virtualsession.VirtualSessionManager;
import com.sshtools.virtualsession.status.swing.SwingStatusBar;

import java.awt.Dimension;

public class SwingTerminalStatusBar extends SwingStatusBar implements TerminalStatusBar {

	private VirtualSessionManager display;
	
	static final Dimension ZERO_SIZE = new Dimension(0, 0);
	
	/**
	 *  Sets the display attribute of the TerminalStatusBar object
	 *
	 *@param  display  The new display value
	 */
	@Override
	public void init(VirtualSessionManager display) {
		// Only stores the manager. getTerminalDisplay returns null until this has been called.
		this.display = display;
	}
	
	/**
	 *  Gets the terminalDisplay attribute of the TerminalStatusBar object
	 *
	 *@return    The terminalDisplay value
	 */
	@Override
	public VirtualSessionManager getTerminalDisplay() {
		return display;
	}

}
