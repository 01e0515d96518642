package com.sshtools.terminal.emulation;

public interface VDUDisplay {

	VDUBuffer getVDUBuffer();

	void setScrollBar(VDUScrollBar bar);

	/**
	 * Paints the buffer's changes; may be called from any thread.
	 */
	void redraw();
}
