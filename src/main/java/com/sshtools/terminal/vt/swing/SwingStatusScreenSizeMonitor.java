/*
 * Status label showing the selected terminal's size as "columns x rows". A resize listener is
 * attached when a terminal session is selected and removed when it is deselected. The label is
 * blanked whenever no terminal is selected.
 */
package com.sshtools.terminal.vt.swing;

import com.sshtools.terminal.vt.VirtualTerminal;
import com.sshtools.terminal.vt.VirtualTerminalAdapter;
import com.sshtools.virtualsession.VirtualSession;
import com.sshtools.virtualsession.VirtualSessionManager;
import com.sshtools.virtualsession.VirtualSessionManagerAdapter;
import com.sshtools.virtualsession.status.swing.SwingStatusLabel;

public class SwingStatusScreenSizeMonitor extends SwingStatusLabel {

	private ScreenSizeListener screenSizeListener = new ScreenSizeListener();

	public SwingStatusScreenSizeMonitor(final VirtualSessionManager terminal) {
		super(0d);
		terminal.addVirtualSessionManagerListener(new VirtualSessionManagerAdapter() {

			@Override
			public void virtualSessionSelected(VirtualSession session) {
				if(session instanceof VirtualTerminal) {
					session.addVirtualSessionListener(screenSizeListener);
					// Shows the size at once on selection, without waiting for a resize event.
					setSizeText((VirtualTerminal)session);
				}
			}

			@Override
			public void virtualSessionAdded(VirtualSession session) {
			}

			@Override
			public void virtualSessionRemoved(VirtualSession session) {
			}

			@Override
			public void virtualSessionDeselected(VirtualSession session) {
				if(session instanceof VirtualTerminal) {
					session.removeVirtualSessionListener(screenSizeListener);
					// Six spaces keep the label's width while it is blank.
					setText("      ");
				}
			}			
		});
		setText("      ");
	}
	
	private void setSizeText(VirtualTerminal vt) {
		// The width comes from the display's VDU buffer and the height from the emulation, for
		// example "80x24".
		setText(vt.getDisplay().getVDUBuffer().width + "x" + vt.getEmulation().height);
	}
	
	class ScreenSizeListener extends VirtualTerminalAdapter {
		@Override
		public void screenResized(VirtualTerminal terminal, int w, int h, boolean resize) {
			setSizeText(terminal);
		}
	}
}
