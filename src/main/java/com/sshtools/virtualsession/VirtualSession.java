/*
 * A session whose traffic is reported to the listeners registered here.
 */
package com.sshtools.virtualsession;

public interface VirtualSession {

	void addVirtualSessionListener(VirtualSessionListener listener);

	void removeVirtualSessionListener(VirtualSessionListener listener);
}
