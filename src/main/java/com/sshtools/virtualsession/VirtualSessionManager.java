/*
 * A source of session events; LanviLio is one, for its terminal.
 */
package com.sshtools.virtualsession;

public interface VirtualSessionManager {

	void addVirtualSessionManagerListener(VirtualSessionManagerListener listener);

	void removeVirtualSessionManagerListener(VirtualSessionManagerListener listener);
}
