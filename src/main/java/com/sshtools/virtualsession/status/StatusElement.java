package com.sshtools.virtualsession.status;

/**
 * An element of a status bar, given room by its weight.
 */
public interface StatusElement {

	double getWeight();
}
