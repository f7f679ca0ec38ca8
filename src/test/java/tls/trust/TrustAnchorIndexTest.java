/*
 * Builds a TrustAnchorIndex from the JVM's default trust manager and checks lookups against a
 * self-signed root. It needs at least one self-signed certificate and at least two accepted
 * issuers in the default trust store.
 */
package tls.trust;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.junit.Test;

public class TrustAnchorIndexTest {
    @Test
    public void findsIssuerAmongTheTrustManagersAcceptedIssuers() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the JVM's default trust store.
        factory.init((KeyStore) null);
        X509TrustManager trustManager = null;
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                trustManager = (X509TrustManager) tm;
            }
        }
        X509Certificate[] accepted = trustManager.getAcceptedIssuers();
        X509Certificate root = null;
        for (X509Certificate cert : accepted) {
            // A certificate whose subject equals its issuer is self-signed, so it is its own
            // issuer and findIssuer(root) must return that same object.
            if (cert.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
                root = cert;
                break;
            }
        }
        TrustAnchorIndex index = TrustAnchorIndex.fromTrustManager(trustManager);
        assertSame(root, index.findIssuer(root));

        // An index that lacks the issuer finds nothing.
        X509Certificate other = accepted[0] == root ? accepted[1] : accepted[0];
        assertNull(TrustAnchorIndex.fromCertificates(other).findIssuer(root));
    }
}
