package com.sshtools.virtualsession;

/**
 * Holds the sessions and tells its listeners when one is added, selected, deselected or removed.
 */
public interface VirtualSessionManager {

	void addVirtualSessionManagerListener(VirtualSessionManagerListener listener);

	void removeVirtualSessionManagerListener(VirtualSessionManagerListener listener);
}
