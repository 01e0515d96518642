/*
 * A component shown beside a terminal, given it through init once added.
 */
package com.sshtools.terminal.vt;

public interface VirtualTerminalComponent {

	void init(VirtualTerminal terminal);
}
