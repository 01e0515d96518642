/*
 * A font's name, style and size, stored as given and read back through getters.
 */
package com.sshtools.terminal.emulation;

public class VDUFont {

	private String name;
	private int style, size;

	public VDUFont(String name, int style, int size) {
		this.name = name;
		this.style = style;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public int getStyle() {
		return style;
	}

	public int getSize() {
		return size;
	}
}
