/*
 * Red, green and blue of a colour; the panel converts it to an AWT colour for selection.
 */
package com.sshtools.terminal.emulation;

public class VDUColor {

	private int red, green, blue;

	public VDUColor(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}
}
