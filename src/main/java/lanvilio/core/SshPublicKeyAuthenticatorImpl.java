/*
 * Supplies the private key bytes and passphrase for SSH public-key login, falling back to prompts
 * on the attached virtual terminal when either value was not set. The setters store state that
 * getPrivateKey and promptForPassphrase read later, so they should be called before authentication
 * starts. setVT is needed whenever the key file or passphrase is left unset, because both prompts
 * write to and read from that terminal.
 */
package lanvilio.core;

import com.sshtools.terminal.schemes.ssh.SshTerminalProtocolTransport;
import com.sshtools.terminal.vt.VirtualTerminal;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.sshapi.SshClient;
import net.sf.sshapi.auth.SshPublicKeyAuthenticator;

public class SshPublicKeyAuthenticatorImpl implements SshPublicKeyAuthenticator {
    /**
     * Path of the private key file; null makes getPrivateKey ask for a filename on the terminal.
     */
    private String prvfile;
    /**
     * Stored passphrase; null or empty makes promptForPassphrase ask on the terminal instead.
     */
    private String passphrase;
    /**
     * Terminal used for both prompts; it is only touched when a value is missing.
     */
    private VirtualTerminal terminal;
    
    public SshPublicKeyAuthenticatorImpl() {
        
    }
    
    public void setPrvKeyFile(String prvfile) {
        this.prvfile = prvfile;
    }
    
    public void setPassPhrase(String passphrase) {
        this.passphrase = passphrase;
    }
    
    public void setVT(VirtualTerminal vt) {
        terminal = vt;
    }
    
    /**
     * Reads the whole key file as text and returns it as UTF-8 bytes. It returns null when the
     * file cannot be opened. A read error after opening returns an empty array, because prvK keeps
     * its empty starting value.
     */
    public byte[] getPrivateKey() {
        String prvK = "";
        String line;
        BufferedReader br = null;
        
        try {
            String prvF = prvfile;

            // No key file configured: ask for it on the terminal
            if(prvF == null) {
                // Local echo is switched on so the typed path is visible, then switched off again
                // after the line is read.
                terminal.getEmulation().setLocalEcho(true);
                terminal.getEmulation().putString("Private key filename: ");
                prvF = terminal.getEmulation().readLine();
                terminal.getEmulation().setLocalEcho(false);
            }
            // FileReader decodes the file with the platform default charset.
            br = new BufferedReader(new FileReader(prvF));
            try {
                StringBuilder sb = new StringBuilder();
                // Each line is re-terminated with "\n", so CRLF line endings come back as LF only.
                line = br.readLine();
                while (line != null) {
                    sb.append(line);
                    sb.append("\n");
                    line = br.readLine();
                }
                prvK = sb.toString();
            } catch (IOException ex) {
                Logger.getLogger(SshTerminalProtocolTransport.class.getName()).log(Level.SEVERE, null, ex);
            } finally {
                try {
                    br.close();
                } catch (IOException ex) {
                    Logger.getLogger(SshTerminalProtocolTransport.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            // Example: a file holding the lines "A" and "B" gives "A\nB\n", with a trailing
            // newline even if the file had none.
            return(str2byte(prvK));
        } catch (FileNotFoundException ex) {
            Logger.getLogger(SshTerminalProtocolTransport.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                    Logger.getLogger(SshTerminalProtocolTransport.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        return(null);
    }
    
    /**
     * The message argument is not used. The stored passphrase is returned as characters. Unlike
     * the key-file prompt, local echo is not changed before reading here.
     */
    public char [] promptForPassphrase(SshClient session,String message) {
        char [] passPhrase = (passphrase == null ? null : passphrase.toCharArray());
        if(passPhrase == null || passphrase.equals("")) {
            terminal.getEmulation().putString("Passphrase: ");
            passPhrase = terminal.getEmulation().readLine().toCharArray();
        }
        return(passPhrase);
    }
    
    /**
     * Authentication method name as used by the SSH protocol.
     */
    public String getTypeName() {
        return("publickey");
    }
    
    /**
     * Returns null for null input, and uses the platform default charset if the named encoding is
     * unsupported.
     */
    private byte[] str2byte(String str, String encoding) {
        if(str==null) {
            return(null);
        }
        try {
            return(str.getBytes(encoding));
        } catch(UnsupportedEncodingException e){
            return(str.getBytes());
        }
    }
    private byte[] str2byte(String str) {
        return(str2byte(str, "UTF-8"));
    }
    private String byte2str(byte[] bytes, String encoding) {
        try {
            return(new String(bytes, encoding));
        } catch(UnsupportedEncodingException e){
            return new String(bytes);
        }
    }
    private String byte2str(byte[] bytes) {
        return(byte2str(bytes, "UTF-8"));
    }
    
}
