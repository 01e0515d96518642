/*
 * Shows two status icons that light up when a session sends or receives data, each staying lit for
 * 500 ms. The constructor registers a session manager listener that attaches one shared
 * DataListener to each session as it is added and detaches it when the session is removed. Data
 * callbacks switch an icon on and start a one-shot timer, and the timer's Swing action switches
 * the icon back to idle. cleanUp detaches only the manager listener.
 */
package com.sshtools.terminal.vt.swing;

import com.sshtools.terminal.vt.VirtualTerminalAdapter;
import com.sshtools.ui.swing.ResourceIcon;
import com.sshtools.virtualsession.VirtualSession;
import com.sshtools.virtualsession.VirtualSessionManager;
import com.sshtools.virtualsession.VirtualSessionManagerAdapter;
import com.sshtools.virtualsession.status.StatusElement;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 *  A device to show data transfer occuring between client and server
 */
public class SwingDataLights extends JPanel implements StatusElement {

	public static final Icon IDLE1 = new ResourceIcon("/images/idle-16x16.png");
	public static final Icon IDLE2 = new ResourceIcon("/images/idle-16x16.png");

	public static final Icon SEND = new ResourceIcon("/images/sent-16x16.png");
	public static final Icon RECEIVED = new ResourceIcon("/images/received-16x16.png");

	private JLabel sending;
	private JLabel receiving;
	private Timer sendTimer;
	private Timer receiveTimer;
	private VirtualSessionManager terminal;
	
	private DataListener dataListener;
	private VirtualSessionManagerAdapter listener;

	/**
	 *  Constructor for the DataLights object
	 *
	 * @param  terminal  the session manager whose sessions are watched
	 */
	public SwingDataLights(VirtualSessionManager terminal) {
		// One row with two cells: the send light on the left and the receive light on the right.
		super(new GridLayout(1, 2));
		dataListener = new DataListener();
		this.terminal = terminal;

		sending = new JLabel(IDLE2);
		sending.setHorizontalAlignment(SwingConstants.CENTER);
		receiving = new JLabel(IDLE2);
		receiving.setHorizontalAlignment(SwingConstants.CENTER);
	
		add(sending);
		add(receiving);
		setBorder(BorderFactory.createLoweredBevelBorder());

		// One-shot 500 ms timer. Under steady traffic the light turns off when the timer fires and
		// is relit by the next data event.
		sendTimer = new Timer(500, new SendingActionListener());
		sendTimer.setRepeats(false);
		sendTimer.setCoalesce(true);

		receiveTimer = new Timer(500, new ReceivingActionListener());
		receiveTimer.setRepeats(false);
		receiveTimer.setCoalesce(true);
		
		listener = new VirtualSessionManagerAdapter() {
			@Override
			public void virtualSessionAdded(VirtualSession terminal) {
				terminal.addVirtualSessionListener(dataListener);
			}

			@Override
			public void virtualSessionRemoved(VirtualSession terminal) {
				terminal.removeVirtualSessionListener(dataListener);
			}
		};
		terminal.addVirtualSessionManagerListener(listener);
	}
	
	/**
	 * Removes only the manager listener; DataListener stays registered on sessions that were
	 * already hooked.
	 */
	public void cleanUp() {
		terminal.removeVirtualSessionManagerListener(listener);
	}

	/**
	 * @see com.sshtools.virtualsession.status.StatusElement#getWeight()
	 */
	public double getWeight() {
		// A weight of 0 gives this element no share of spare status bar space.
		return 0d;
	}

	
	void setSending(boolean b) {
		sending.setIcon(b ? SEND : IDLE1);
	}

	void setReceiving(boolean b) {
		receiving.setIcon(b ? RECEIVED : IDLE2);
	}

	class SendingActionListener implements ActionListener {

		public void actionPerformed(ActionEvent evt) {
			synchronized (sendTimer) {
				setSending(false);
			}
		}
	}

	class ReceivingActionListener implements ActionListener {

		public void actionPerformed(ActionEvent evt) {
			setReceiving(false);
		}
	}

	/**
	 *  A listener specifically for capturing data length changes to the client
	 *
	 */
	class DataListener extends VirtualTerminalAdapter {

		@Override
		public void dataSent(VirtualSession terminal, byte[] data, int len) {
			// Events that arrive while the timer is running are ignored, so a burst of data does
			// not keep restarting the 500 ms period.
			if (!sendTimer.isRunning()) {
				setSending(true);
				sendTimer.start();
			}
		}

		@Override
		public void dataReceived(VirtualSession terminal, byte[] data, int len) {
			if (!receiveTimer.isRunning()) {
				setReceiving(true);
				receiveTimer.start();
			}
		}
	}

}
