/*
 * Demo launcher that opens a message window logging to LanviLio.log and then creates a LanviLio
 * terminal for a fixed user, host and port.
 */
package lanvilio.test;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import lanvilio.core.LanviLio;

import zallavan.core.MessageDisplayer;

public class Main {
    
    public static void main(String[] args) {
        try {
            // The UI is built on the Swing event dispatch thread.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    String username = "demo";
                    String host = "ssh-host.example";
                    String password = "";
                    int port = 22;
                    MessageDisplayer zallavan = new MessageDisplayer("LanviLio.log");
                    zallavan.show();

                    // Messages from the terminal go through the same displayer that writes the log
                    // file.
                    final LanviLio term = new LanviLio(host, port, username, password, zallavan);
                    // Closing the terminal window disconnects the session first.
                    term.addWindowListener(new WindowAdapter() {
                        @Override
                        public void windowClosing(WindowEvent e) {
                            term.disconnect();
                        }
                    });
                }
            });
        } catch(Exception ex) {
            System.err.println("Exception (LanviLio): "+ex.getMessage());
        }
    }

}
