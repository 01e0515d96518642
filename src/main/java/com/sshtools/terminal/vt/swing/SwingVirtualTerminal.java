/*
 * Owns one 80 by 24 emulation and the panel showing it, and carries data both ways: receive
 * decodes bytes as UTF-8 into the emulation, and the stream given to setOutputStream is wrapped so
 * each array write the emulation makes is also reported. Listeners are copied to an array before
 * each notification, so one may add or remove listeners while being called.
 */
package com.sshtools.terminal.vt.swing;

import com.sshtools.terminal.emulation.TerminalEmulation;
import com.sshtools.terminal.vt.VirtualTerminalComponent;
import com.sshtools.terminal.vt.VirtualTerminalListener;
import com.sshtools.terminal.vt.commonawt.CommonAWTVirtualTerminal;
import com.sshtools.terminal.vt.commonawt.CommonAWTVirtualTerminalComponent;
import com.sshtools.virtualsession.VirtualSessionListener;

import java.awt.BorderLayout;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * A virtual terminal in a Swing panel: the emulation's display in the centre, and the components
 * added around it.
 */
public class SwingVirtualTerminal extends JPanel implements CommonAWTVirtualTerminal {

	private TerminalEmulation emulation = new TerminalEmulation(80, 24);
	private SwingTerminalPanel display;
	private Vector<VirtualSessionListener> listeners = new Vector<>();

	public SwingVirtualTerminal() {
		super(new BorderLayout());
		// The panel calls getEmulation in its constructor; the field initialiser has already set
		// emulation by then.
		display = new SwingTerminalPanel(this);
		add(display, BorderLayout.CENTER);
	}

	public SwingTerminalPanel getDisplay() {
		return display;
	}

	public TerminalEmulation getEmulation() {
		return emulation;
	}

	/**
	 * Container.add refuses an unknown alignment or a bad position with IllegalArgumentException.
	 */
	public void addVirtualTerminalComponent(VirtualTerminalComponent component, String align, int order) {
		// A component not of type CommonAWTVirtualTerminalComponent fails this cast with
		// ClassCastException.
		add(((CommonAWTVirtualTerminalComponent) component).getComponent(), align, order);
		component.init(this);
	}

	public void addVirtualSessionListener(VirtualSessionListener listener) {
		listeners.add(listener);
	}

	public void removeVirtualSessionListener(VirtualSessionListener listener) {
		listeners.remove(listener);
	}

	private VirtualSessionListener[] getListeners() {
		return listeners.toArray(new VirtualSessionListener[0]);
	}

	public void setOutputStream(final OutputStream out) {
		emulation.setOutputStream(new FilterOutputStream(out) {
			@Override
			public void write(byte[] data, int off, int len) throws IOException {
				// send's write(byte[]) reaches this method through FilterOutputStream; flush
				// passes straight through to out.
				out.write(data, off, len);
				for (VirtualSessionListener l : getListeners())
					l.dataSent(SwingVirtualTerminal.this, data, len);
			}
		});
	}

	public void receive(byte[] data, int len) {
		// Runs on the caller's thread; putString holds the emulation's lock while parsing.
		emulation.putString(new String(data, 0, len, StandardCharsets.UTF_8));
		for (VirtualSessionListener l : getListeners())
			l.dataReceived(this, data, len);
	}

	/**
	 * Called by the panel after it resizes the emulation; listeners of other kinds are skipped.
	 */
	void fireScreenResized(int w, int h) {
		for (VirtualSessionListener l : getListeners())
			if (l instanceof VirtualTerminalListener)
				((VirtualTerminalListener) l).screenResized(this, w, h, true);
	}
}
