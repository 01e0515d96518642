/*
 * Session lifecycle events; LanviLio fires added then selected when built, deselected then removed
 * on disconnect.
 */
package com.sshtools.virtualsession;

public interface VirtualSessionManagerListener {

	void virtualSessionAdded(VirtualSession session);

	void virtualSessionRemoved(VirtualSession session);

	void virtualSessionSelected(VirtualSession session);

	void virtualSessionDeselected(VirtualSession session);
}
