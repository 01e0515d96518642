/*
 * An event carrying one int, which the terminal panel takes as the first line to show.
 */
package com.sshtools.terminal.emulation;

import java.util.EventObject;

public class ScrollEvent extends EventObject {

	private int value;

	public ScrollEvent(Object source, int type, int value) {
		super(source);
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
