/*
 * Stand-in for SSHAPI's provider bridges, none of which is served: a provider that hands the
 * work on to the Apache MINA SSHD client. Registered in sshapi-providers.properties.
 */
package minabridge;

import java.util.Collections;
import java.util.List;

import net.sf.sshapi.AbstractProvider;
import net.sf.sshapi.SshClient;
import net.sf.sshapi.SshConfiguration;

public class MinaProvider extends AbstractProvider {

    public MinaProvider() {
        super("MINA SSHD");
    }

    @Override
    protected void doSupportsConfiguration(SshConfiguration config) {
    }

    @Override
    protected SshClient doCreateClient(SshConfiguration config) {
        return new MinaClient(config);
    }

    public List getCapabilities() {
        return Collections.emptyList();
    }

    public List getSupportedCiphers(int protocolVersion) {
        return Collections.emptyList();
    }

    public List getSupportedMAC() {
        return Collections.emptyList();
    }

    public List getSupportedCompression() {
        return Collections.emptyList();
    }

    public List getSupportedKeyExchange() {
        return Collections.emptyList();
    }

    public List getSupportedPublicKey() {
        return Collections.emptyList();
    }

    public void seed(long seed) {
    }
}
