package com.sshtools.virtualsession;

/**
 * A session whose data and events its listeners hear of.
 */
public interface VirtualSession {

	void addVirtualSessionListener(VirtualSessionListener listener);

	void removeVirtualSessionListener(VirtualSessionListener listener);
}
