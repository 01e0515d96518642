/*
 * Adds to the VDU display the AWT component, background colour and XOR selection colour that the
 * AWT renderers use.
 */
package com.sshtools.terminal.vt.commonawt;

import com.sshtools.terminal.emulation.VDUColor;
import com.sshtools.terminal.emulation.VDUDisplay;

import java.awt.Color;
import java.awt.Component;

public interface CommonAWTTerminalPanel extends VDUDisplay {

	public Component getComponent();

	public Color getBackground();

	public abstract void setSelectionXOR(VDUColor selectionXOR);
}
