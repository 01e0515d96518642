/*
 * Stand-in for SSHAPI's provider bridges: an SSHAPI shell over a MINA SSHD shell channel with a
 * pseudo-terminal.
 */
package minabridge;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.sf.sshapi.AbstractDataProducingComponent;
import net.sf.sshapi.SshException;
import net.sf.sshapi.SshShell;

import org.apache.sshd.client.channel.ChannelShell;

public class MinaShell extends AbstractDataProducingComponent implements SshShell {

    private ChannelShell channel;

    public MinaShell(ChannelShell channel) {
        this.channel = channel;
    }

    @Override
    protected void onOpen() throws SshException {
        try {
            channel.open().verify(MinaClient.TIMEOUT);
        } catch (IOException ex) {
            throw new SshException(SshException.FAILED_TO_OPEN_SHELL, ex);
        }
    }

    @Override
    protected void onClose() throws SshException {
        channel.close(false);
    }

    public void requestPseudoTerminalChange(int cols, int rows, int width, int height) throws SshException {
        try {
            channel.sendWindowChange(cols, rows, height, width);
        } catch (IOException ex) {
            throw new SshException(SshException.IO_ERROR, ex);
        }
    }

    public InputStream getInputStream() {
        return channel.getInvertedOut();
    }

    public OutputStream getOutputStream() {
        return channel.getInvertedIn();
    }

    /**
     * Both throw in this stub, while an SSHAPI shell gives the extended data stream and the exit
     * code.
     */
    public InputStream getExtendedInputStream() { throw new UnsupportedOperationException(); }

    public int exitCode() { throw new UnsupportedOperationException(); }
}
