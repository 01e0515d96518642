/*
 * Lets a terminal add-on supply the AWT component to be laid out.
 */
package com.sshtools.terminal.vt.commonawt;

import com.sshtools.terminal.vt.VirtualTerminalComponent;

import java.awt.Component;

public interface CommonAWTVirtualTerminalComponent extends VirtualTerminalComponent {

	Component getComponent();
}
