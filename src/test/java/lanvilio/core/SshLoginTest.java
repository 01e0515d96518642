/*
 * Starts one Apache MINA SSH server with a local interactive shell for the whole class. It checks
 * login through the SSH transport alone and through the LanviLio frame. Results are read from the
 * terminal screen, flattened to text by screen, and from the MessageDisplayer log file. Tests type
 * into the emulation as a user would and poll with waitFor, since the session answers on other
 * threads. The temp folder and server are static, so all tests share the key file and port while
 * each writes its own log.
 */
package lanvilio.core;

import static org.junit.jupiter.api.Assertions.*;

import com.sshtools.terminal.emulation.TerminalEmulation;
import com.sshtools.terminal.schemes.ssh.SshTerminalProtocolTransport;
import com.sshtools.terminal.vt.swing.SwingVirtualTerminal;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import net.sf.sshapi.SshException;
import net.sf.sshapi.util.SimplePasswordAuthenticator;

import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.writer.openssh.OpenSSHKeyEncryptionContext;
import org.apache.sshd.common.config.keys.writer.openssh.OpenSSHKeyPairResourceWriter;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.shell.InteractiveProcessShellFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zallavan.core.MessageDisplayer;

/***
 * Logs in to a MINA SSH server on 127.0.0.1 that takes the password "secret" or the key in keyFile
 */
public class SshLoginTest {

    @TempDir
    static Path dir;
    static Path keyFile;
    static SshServer server;

    @BeforeAll
    static void startServer() throws Exception {
        // The same EC generator makes the user key for the file and, below, a separate host key
        // for the server.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        KeyPair user = generator.generateKeyPair();
        OpenSSHKeyEncryptionContext encryption = new OpenSSHKeyEncryptionContext();
        encryption.setPassword("pass");
        encryption.setCipherType("256");
        keyFile = dir.resolve("id_ecdsa");
        try (OutputStream out = Files.newOutputStream(keyFile)) {
            // Writes the user key in OpenSSH format, encrypted with passphrase "pass", which the
            // key tests must supply.
            OpenSSHKeyPairResourceWriter.INSTANCE.writePrivateKey(user, "demo", encryption, out);
        }
        server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        // Port 0 lets the system pick a free port; tests read the chosen one from server.getPort()
        // after start.
        server.setPort(0);
        server.setKeyPairProvider(KeyPairProvider.wrap(generator.generateKeyPair()));
        server.setPasswordAuthenticator((name, password, session) -> "secret".equals(password));
        server.setPublickeyAuthenticator((name, key, session) -> KeyUtils.compareKeys(key, user.getPublic()));
        // Each shell runs as a process on the test machine, so the echo command below needs a
        // shell with arithmetic expansion.
        server.setShellFactory(InteractiveProcessShellFactory.INSTANCE);
        server.start();
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 s, then asserts once more, so a condition that
     * never holds fails instead of hanging.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    static String screen(TerminalEmulation t) {
        StringBuilder sb = new StringBuilder();
        for (int row = 0; row < t.height; row++) {
            for (int col = 0; col < t.width; col++) {
                // Cells below a space, such as empty zero cells, read as spaces; rows run together
                // without line breaks, so startsWith checks row 0.
                sb.append((char) Math.max(' ', (char) t.getCell(col, row)));
            }
        }
        return sb.toString();
    }

    static void type(TerminalEmulation t, String keys) {
        for (char c : keys.toCharArray()) {
            t.keyTyped(c);
        }
    }

    /**
     * Rethrows unchecked so it fits in a BooleanSupplier lambda; if the log does not exist yet,
     * the exception leaves waitFor and fails the test.
     */
    static String read(Path log) {
        try {
            return Files.readString(log);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    static void runCommand(TerminalEmulation t, Path log) throws InterruptedException {
        waitFor(() -> read(log).contains("OUT>> Connected"));
        // The shell turns $((6*7)) into 42, so "hi42" can appear only as command output, never as
        // the echo of the typed line.
        type(t, "echo hi$((6*7))\n");
        waitFor(() -> screen(t).contains("hi42"));
    }

    @Test
    public void transportLogsInOnlyWithRightKeyOrPassword() throws Exception {
        SshPublicKeyAuthenticatorImpl pk = new SshPublicKeyAuthenticatorImpl();
        pk.setPrvKeyFile(dir.resolve("missing").toString());
        SshTerminalProtocolTransport transport = new SshTerminalProtocolTransport(new SwingVirtualTerminal());
        // A missing key file and a wrong password must each make connect throw SshException; the
        // same transport then still connects with the right file and passphrase.
        assertThrows(SshException.class, () -> transport.connect("127.0.0.1", server.getPort(), "demo", pk));
        assertThrows(SshException.class, () -> transport.connect("127.0.0.1", server.getPort(), "demo", new SimplePasswordAuthenticator("wrong".toCharArray())));
        pk.setPrvKeyFile(keyFile.toString());
        pk.setPassPhrase("pass");
        transport.connect("127.0.0.1", server.getPort(), "demo", pk);
        transport.disconnect();
    }

    static LanviLio start(String password, MessageDisplayer md) throws Exception {
        // A one-element array carries the frame out of the lambda, because the frame is built on
        // the event thread.
        LanviLio[] frame = new LanviLio[1];
        SwingUtilities.invokeAndWait(() -> frame[0] = new LanviLio("127.0.0.1", server.getPort(), "demo", password, md));
        return frame[0];
    }

    static TerminalEmulation terminal(LanviLio frame) {
        // Expects the frame's first content component to be its SwingVirtualTerminal.
        return ((SwingVirtualTerminal) frame.getContentPane().getComponent(0)).getEmulation();
    }

    @Test
    public void lanvilioLogsInWithPassword() throws Exception {
        Path log = dir.resolve("password.log");
        LanviLio frame = start("secret", new MessageDisplayer(log.toString()));
        TerminalEmulation t = terminal(frame);
        runCommand(t, log);
        frame.disconnect();
        assertTrue(read(log).contains("OUT>> Disconnected"));
        frame.dispose();
    }

    @Test
    public void lanvilioAsksForKeyAtTerminal() throws Exception {
        Path log = dir.resolve("key.log");
        // An empty password makes the frame prompt at the terminal for a key file and passphrase
        // instead.
        LanviLio frame = start("", new MessageDisplayer(log.toString()));
        TerminalEmulation t = terminal(frame);
        waitFor(() -> screen(t).startsWith("Private key filename: "));
        type(t, keyFile + "\n");
        waitFor(() -> screen(t).contains("Passphrase: "));
        type(t, "pass\n");
        // The passphrase is typed but must not be echoed to the screen.
        assertFalse(screen(t).contains("pass"));
        runCommand(t, log);
        frame.disconnect();
        frame.dispose();
    }

    @Test
    public void refusedLoginReachesMessageWindow() throws Exception {
        Path log = dir.resolve("refused.log");
        MessageDisplayer md = new MessageDisplayer(log.toString());
        LanviLio frame = start("wrong", md);
        // A refused login is expected to show the message window and to log an ERR line.
        waitFor(() -> md.isVisible());
        assertTrue(read(log).contains("ERR>> Connection to 127.0.0.1 failed"));
        frame.dispose();
    }
}
