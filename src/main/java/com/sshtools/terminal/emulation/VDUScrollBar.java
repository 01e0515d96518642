package com.sshtools.terminal.emulation;

public interface VDUScrollBar {

	void addScrollListener(ScrollListener listener);

	void removeScrollListener(ScrollListener listener);

	/**
	 * Called by the display to keep the bar in step with the buffer.
	 */
	void setValues(int value, int visible, int min, int max);
}
