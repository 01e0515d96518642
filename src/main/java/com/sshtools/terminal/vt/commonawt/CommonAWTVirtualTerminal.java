/*
 * Extends the virtual terminal with a way to attach extra components at a named alignment and
 * order; invalid arguments may be signalled with IllegalArgumentException.
 */
package com.sshtools.terminal.vt.commonawt;

import com.sshtools.terminal.vt.VirtualTerminal;
import com.sshtools.terminal.vt.VirtualTerminalComponent;

public interface CommonAWTVirtualTerminal extends VirtualTerminal {

	void addVirtualTerminalComponent(VirtualTerminalComponent component, String align, int order) throws IllegalArgumentException;
}
