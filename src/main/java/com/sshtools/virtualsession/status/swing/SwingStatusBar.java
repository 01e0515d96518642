package com.sshtools.virtualsession.status.swing;

import com.sshtools.virtualsession.status.StatusElement;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Lays out the status elements added to it in a row, each given room by its weight.
 */
public class SwingStatusBar extends JPanel {

	public SwingStatusBar() {
		super(new GridBagLayout());
	}

	public void addElement(StatusElement element) {
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = element.getWeight();
		c.fill = GridBagConstraints.BOTH;
		add((Component) element, c);
	}
}
