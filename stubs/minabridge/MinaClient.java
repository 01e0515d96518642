/*
 * Stand-in for SSHAPI's provider bridges: an SSHAPI client over the Apache MINA SSHD client.
 * Connects, logs in by password or public key, and opens shells; nothing more.
 */
package minabridge;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.EnumMap;
import java.util.Map;

import javax.net.SocketFactory;

import net.sf.sshapi.AbstractClient;
import net.sf.sshapi.SshConfiguration;
import net.sf.sshapi.SshException;
import net.sf.sshapi.SshExtendedStreamChannel;
import net.sf.sshapi.SshSCPClient;
import net.sf.sshapi.SshShell;
import net.sf.sshapi.auth.SshAuthenticator;
import net.sf.sshapi.auth.SshPasswordAuthenticator;
import net.sf.sshapi.auth.SshPublicKeyAuthenticator;
import net.sf.sshapi.forwarding.SshPortForward;
import net.sf.sshapi.sftp.SftpClient;

import org.apache.sshd.client.channel.ChannelShell;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.NamedResource;
import org.apache.sshd.common.channel.PtyMode;
import org.apache.sshd.common.keyprovider.KeyIdentityProvider;
import org.apache.sshd.common.util.security.SecurityUtils;

public class MinaClient extends AbstractClient {

    static final long TIMEOUT = 30000;

    private org.apache.sshd.client.SshClient client;
    private ClientSession session;

    public MinaClient(SshConfiguration configuration) {
        super(configuration);
    }

    public void connect(String username, String hostname, int port) throws SshException {
        client = org.apache.sshd.client.SshClient.setUpDefaultClient();
        client.setKeyIdentityProvider(KeyIdentityProvider.EMPTY_KEYS_PROVIDER);
        client.start();
        try {
            session = client.connect(username, hostname, port).verify(TIMEOUT).getSession();
        } catch (IOException ex) {
            client.stop();
            throw new SshException(SshException.IO_ERROR, ex);
        }
    }

    /**
     * Hands the password or the private key of each authenticator to the session, then logs in.
     * A public key with no key text, or a password with none, is left out.
     */
    public boolean authenticate(SshAuthenticator[] authenticators) throws SshException {
        boolean identities = false;
        try {
            for (SshAuthenticator authenticator : authenticators) {
                if (authenticator instanceof SshPasswordAuthenticator) {
                    char[] password = ((SshPasswordAuthenticator) authenticator).promptForPassword(this, "Password");
                    if (password != null) {
                        session.addPasswordIdentity(new String(password));
                        identities = true;
                    }
                } else if (authenticator instanceof SshPublicKeyAuthenticator) {
                    SshPublicKeyAuthenticator pk = (SshPublicKeyAuthenticator) authenticator;
                    byte[] key = pk.getPrivateKey();
                    if (key == null)
                        continue;
                    for (KeyPair kp : SecurityUtils.loadKeyPairIdentities(session, NamedResource.ofName("private key"), new ByteArrayInputStream(key), (s, r, i) -> {
                        char[] passphrase = pk.promptForPassphrase(this, "Passphrase");
                        return passphrase == null ? null : new String(passphrase);
                    })) {
                        session.addPublicKeyIdentity(kp);
                        identities = true;
                    }
                }
            }
            return identities && session.auth().await(TIMEOUT) && session.isAuthenticated();
        } catch (IOException | GeneralSecurityException ex) {
            throw new SshException(SshException.AUTHENTICATION_FAILED, ex);
        }
    }

    public SshShell createShell(String termType, int cols, int rows, int width, int height, byte[] terminalModes) throws SshException {
        try {
            ChannelShell channel = session.createShellChannel();
            channel.setPtyType(termType);
            channel.setPtyColumns(cols);
            channel.setPtyLines(rows);
            channel.setPtyWidth(width);
            channel.setPtyHeight(height);
            // Enter comes as CR, as from a terminal, and line ends go out as CR LF
            Map<PtyMode, Integer> modes = new EnumMap<>(channel.getPtyModes());
            modes.put(PtyMode.ICRNL, 1);
            modes.put(PtyMode.ONLCR, 1);
            channel.setPtyModes(modes);
            return new MinaShell(channel);
        } catch (IOException ex) {
            throw new SshException(SshException.FAILED_TO_OPEN_SHELL, ex);
        }
    }

    public void disconnect() throws SshException {
        try {
            session.close();
        } catch (IOException ex) {
            throw new SshException(SshException.IO_ERROR, ex);
        } finally {
            client.stop();
        }
    }

    public boolean isConnected() {
        return session != null && session.isOpen();
    }

    /**
     * Here isAuthenticated, getUsername and every method below only throw
     * UnsupportedOperationException, whereas SSHAPI's provider clients answer state queries such
     * as isAuthenticated and getUsername.
     */
    public boolean isAuthenticated() { throw new UnsupportedOperationException(); }

    public String getUsername() { throw new UnsupportedOperationException(); }

    public SshPortForward createLocalForward(String localAddress, int localPort, String remoteHost, int remotePort) { throw new UnsupportedOperationException(); }

    public SshPortForward createRemoteForward(String remoteHost, int remotePort, String localAddress, int localPort) { throw new UnsupportedOperationException(); }

    public SshExtendedStreamChannel createCommand(String command) { throw new UnsupportedOperationException(); }

    public SocketFactory createTunneledSocketFactory() { throw new UnsupportedOperationException(); }

    public SshSCPClient createSCPClient() { throw new UnsupportedOperationException(); }

    public SftpClient createSftpClient() { throw new UnsupportedOperationException(); }

    public String getRemoteIdentification() { throw new UnsupportedOperationException(); }

    public int getRemoteProtocolVersion() { throw new UnsupportedOperationException(); }

    public int getChannelCount() { throw new UnsupportedOperationException(); }
}
