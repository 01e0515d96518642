package com.sshtools.ui.swing;

import javax.swing.ImageIcon;

/**
 * An icon loaded from a classpath resource.
 */
public class ResourceIcon extends ImageIcon {

	public ResourceIcon(String path) {
		super(ResourceIcon.class.getResource(path));
	}
}
