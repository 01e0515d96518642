/*
 * Receives scroll events; the terminal panel moves its view on each.
 */
package com.sshtools.terminal.emulation;

public interface ScrollListener {

	void scrollEvent(ScrollEvent evt);
}
