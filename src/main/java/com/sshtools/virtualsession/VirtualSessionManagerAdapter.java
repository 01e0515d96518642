package com.sshtools.virtualsession;

/**
 * A VirtualSessionManagerListener that does nothing, to extend for the events wanted.
 */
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
