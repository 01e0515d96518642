/*
 * Told of bytes sent and received; only the first len count.
 */
package com.sshtools.virtualsession;

public interface VirtualSessionListener {

	void dataSent(VirtualSession session, byte[] data, int len);

	void dataReceived(VirtualSession session, byte[] data, int len);
}
