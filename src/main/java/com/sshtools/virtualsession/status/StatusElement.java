/*
 * An item of a status bar; its weight sets its share of spare width.
 */
package com.sshtools.virtualsession.status;

public interface StatusElement {

	double getWeight();
}
