/*
 * An icon loaded from a classpath resource, resolved through this class.
 */
package com.sshtools.ui.swing;

import javax.swing.ImageIcon;

public class ResourceIcon extends ImageIcon {

	public ResourceIcon(String path) {
		super(ResourceIcon.class.getResource(path));
	}
}
