/*
 * A status bar label whose weight, fixed when built, sets its share of the bar's spare width.
 */
package com.sshtools.virtualsession.status.swing;

import com.sshtools.virtualsession.status.StatusElement;

import javax.swing.JLabel;

public class SwingStatusLabel extends JLabel implements StatusElement {

	private double weight;

	public SwingStatusLabel(double weight) {
		this.weight = weight;
	}

	public double getWeight() {
		return weight;
	}
}
