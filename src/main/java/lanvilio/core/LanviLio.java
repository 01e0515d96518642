/*
 * The constructor builds the window on the calling thread: a terminal with a scroll bar on its
 * east side and a status bar with two elements built on this frame, then packs and shows it. Only
 * then does a separate thread connect over SSH, and every outcome of connect and disconnect goes
 * to the MessageDisplayer instead of being thrown. The frame is the session manager for its single
 * terminal.
 */
package lanvilio.core;

import com.sshtools.terminal.schemes.ssh.SshTerminalProtocolTransport;
import com.sshtools.terminal.vt.swing.SwingDataLights;
import com.sshtools.terminal.vt.swing.SwingScrollBar;
import com.sshtools.terminal.vt.swing.SwingStatusScreenSizeMonitor;
import com.sshtools.terminal.vt.swing.SwingTerminalStatusBar;
import com.sshtools.terminal.vt.swing.SwingVirtualTerminal;
import com.sshtools.virtualsession.VirtualSessionManager;
import com.sshtools.virtualsession.VirtualSessionManagerListener;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JFrame;

import net.sf.sshapi.auth.SshAuthenticator;
import net.sf.sshapi.util.SimplePasswordAuthenticator;

import zallavan.core.MessageDisplayer;

/***
 * LanviLio - A terminal window on the shell of an SSH server, reporting to a MessageDisplayer
 */
public class LanviLio extends JFrame implements VirtualSessionManager {

    private SwingVirtualTerminal terminal;
    private SshTerminalProtocolTransport transport;
    /**
     * Receives every progress and error message; connect and disconnect call it without a null
     * check.
     */
    private MessageDisplayer zallavan;
    private Vector<VirtualSessionManagerListener> listeners = new Vector<>();

    public LanviLio(String host, int port, String username, String password, MessageDisplayer zallavan) {
        super("LanviLio - "+username+"@"+host);
        this.zallavan= zallavan;
        terminal= new SwingVirtualTerminal();
        terminal.addVirtualTerminalComponent(new SwingScrollBar(), BorderLayout.EAST, -1);
        SwingTerminalStatusBar statusBar= new SwingTerminalStatusBar();
        statusBar.init(this);
        statusBar.addElement(new SwingDataLights(this));
        statusBar.addElement(new SwingStatusScreenSizeMonitor(this));
        getContentPane().add(terminal, BorderLayout.CENTER);
        getContentPane().add(statusBar, BorderLayout.SOUTH);
        // Only listeners registered by this point hear these two events; any added later do not.
        for(VirtualSessionManagerListener l : getListeners()) {
            l.virtualSessionAdded(terminal);
            l.virtualSessionSelected(terminal);
        }
        // Closing disposes the frame; the SSH session ends only through disconnect.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setVisible(true);

        transport= new SshTerminalProtocolTransport(terminal);
        // Connecting blocks on the network and authentication, so it runs on its own thread, not
        // the caller's.
        new Thread(() -> connect(host, port, username, password), "LanviLio connect").start();
    }

    /***
     *  Logs in with the password, or with a private key asked for at the terminal when it is empty
     */
    private void connect(String host, int port, String username, String password) {
        zallavan.printOUT("Connecting to "+username+"@"+host+":"+port);
        SshAuthenticator auth;
        // Both null and empty pick SshPublicKeyAuthenticatorImpl, which is handed the terminal.
        if(password==null || password.isEmpty()) {
            SshPublicKeyAuthenticatorImpl pk= new SshPublicKeyAuthenticatorImpl();
            pk.setVT(terminal);
            auth= pk;
        } else {
            auth= new SimplePasswordAuthenticator(password.toCharArray());
        }
        try {
            // Returns once the shell is open and the reader thread started.
            transport.connect(host, port, username, auth);
            zallavan.printOUT("Connected to "+host+", shell opened");
        } catch(Exception ex) {
            zallavan.printERR("Connection to "+host+" failed: "+ex.getMessage());
        }
    }

    public void disconnect() {
        // Deselected then removed, the reverse of the constructor's order, and sent before the
        // connection closes, whatever its outcome.
        for(VirtualSessionManagerListener l : getListeners()) {
            l.virtualSessionDeselected(terminal);
            l.virtualSessionRemoved(terminal);
        }
        try {
            transport.disconnect();
            zallavan.printOUT("Disconnected");
        } catch(Exception ex) {
            zallavan.printERR("Disconnect failed: "+ex.getMessage());
        }
    }

    public void addVirtualSessionManagerListener(VirtualSessionManagerListener listener) {
        listeners.add(listener);
    }

    public void removeVirtualSessionManagerListener(VirtualSessionManagerListener listener) {
        listeners.remove(listener);
    }

    private VirtualSessionManagerListener[] getListeners() {
        return listeners.toArray(new VirtualSessionManagerListener[0]);
    }
}
