/*
 * Empty versions of the four session events, so a listener extends this and overrides only those
 * it uses.
 */
package com.sshtools.virtualsession;

public class VirtualSessionManagerAdapter implements VirtualSessionManagerListener {

	public void virtualSessionAdded(VirtualSession session) {
	}

	public void virtualSessionRemoved(VirtualSession session) {
	}

	public void virtualSessionSelected(VirtualSession session) {
	}

	public void virtualSessionDeselected(VirtualSession session) {
	}
}
