package com.sshtools.terminal.vt.swing;

import com.sshtools.terminal.emulation.ScrollEvent;
import com.sshtools.terminal.emulation.ScrollListener;
import com.sshtools.terminal.emulation.VDUScrollBar;
import com.sshtools.terminal.vt.VirtualTerminal;
import com.sshtools.terminal.vt.commonawt.CommonAWTVirtualTerminalComponent;

import java.awt.Component;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Vector;

import javax.swing.JScrollBar;

/**
 *  Implementation of VDUScrollBar using standard Swing objects.
 */
public class SwingScrollBar extends JScrollBar implements VDUScrollBar, AdjustmentListener,CommonAWTVirtualTerminalComponent {

	private VirtualTerminal terminal;
	private Vector listenerList = new Vector();


	/**
	 *  Constructor for the SwingScrollBar object
	 */
	public SwingScrollBar() {
		// The bar listens to its own adjustments so it can forward them as scroll events.
		addAdjustmentListener(this);
	}


	/**
	 *  Adds a ScrollListener to the SwingScrollBar
	 *
	 * @param  listener  The listener to be added
	 */
	public void addScrollListener(ScrollListener listener) {
		listenerList.addElement(listener);
	}


	/**
	 *  Removes a ScrollListener from the SwingScrollBar
	 *
	 * @param  listener  The listener to be removed
	 */
	public void removeScrollListener(ScrollListener listener) {
		listenerList.removeElement(listener);
	}


	/**
	 *  Passes the new scroll bar value on to the scroll listeners
	 *
	 * @param  adjust  the adjustment event
	 */
	public void adjustmentValueChanged(AdjustmentEvent adjust) {
		ScrollEvent evt = null;
		// Listeners run newest first. Iterating downward lets a listener remove itself during
		// dispatch without skipping others. One event is created lazily and shared, and none is
		// created when there are no listeners.
		for (int i = listenerList.size() - 1; i >= 0; i--) {
			if (evt == null)
				evt = new ScrollEvent(this, 0, adjust.getValue());

			((ScrollListener) listenerList.elementAt(i)).scrollEvent(evt);
		}
	}


	/**
	 *  Sets the terminal attribute of the SwingScrollBar object
	 *
	 * @param  terminal  The new terminal value
	 */
	public void init(VirtualTerminal terminal) {
		this.terminal = terminal;
		// The terminal must already have a display, since the bar registers itself with it here.
		terminal.getDisplay().setScrollBar(this);
	}
	
	public Component getComponent() {
		return this;
	}
}
