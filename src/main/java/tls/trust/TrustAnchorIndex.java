/*
 * Finds the trusted certificate that issued a given certificate, returning null when none is
 * found. fromTrustManager first looks for a method on the trust manager's concrete class that maps
 * a certificate to a TrustAnchor and wraps it in ReflectiveIndex. If there is no such method, it
 * falls back to SubjectIndex, built from the accepted issuers. SubjectIndex groups certificates by
 * subject name and picks the first candidate whose public key verifies the certificate's
 * signature. Both variants base equality on the state they wrap.
 */
package tls.trust;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

import app.strings.SecureStrings;

public abstract class TrustAnchorIndex {
    public static TrustAnchorIndex fromTrustManager(X509TrustManager trustManager) {
        try {
            // getDeclaredMethod searches only the trust manager's own class, so a matching method
            // declared only in a superclass leads to the fallback below.
            Method method = trustManager.getClass().getDeclaredMethod(SecureStrings.decryptString(""), X509Certificate.class);
            // The method may not be public, and without this call invoke would throw
            // IllegalAccessException.
            method.setAccessible(true);
            return new ReflectiveIndex(trustManager, method);
        } catch (NoSuchMethodException unused) {
        }
        // Fall back to indexing the trust manager's accepted issuers by subject
        return fromCertificates(trustManager.getAcceptedIssuers());
    }

    public static TrustAnchorIndex fromCertificates(X509Certificate... x509CertificateArr) {
        return new SubjectIndex(x509CertificateArr);
    }

    public abstract X509Certificate findIssuer(X509Certificate x509Certificate);

    public static final class SubjectIndex extends TrustAnchorIndex {
        /**
         * Keyed by subject name in insertion order, and several certificates may share one
         * subject.
         */
        private final Map<X500Principal, Set<X509Certificate>> certsBySubject = new LinkedHashMap<>();

        public SubjectIndex(X509Certificate... x509CertificateArr) {
            // An empty array leaves the map empty, so every lookup returns null, and a certificate
            // already in a subject's set is not added twice.
            for (X509Certificate x509Certificate : x509CertificateArr) {
                X500Principal subjectX500Principal = x509Certificate.getSubjectX500Principal();
                Set<X509Certificate> set = this.certsBySubject.get(subjectX500Principal);
                if (set == null) {
                    set = new LinkedHashSet<>(1);
                    this.certsBySubject.put(subjectX500Principal, set);
                }
                set.add(x509Certificate);
            }
        }

        @Override
        public X509Certificate findIssuer(X509Certificate x509Certificate) {
            // Matching the issuer name only narrows the candidates, and the signature check
            // decides which one is returned.
            Set<X509Certificate> set = this.certsBySubject.get(x509Certificate.getIssuerX500Principal());
            if (set == null) {
                return null;
            }
            for (X509Certificate candidate : set) {
                PublicKey publicKey = candidate.getPublicKey();
                try {
                    // verify throws when the signature does not match the key, so the first
                    // candidate in insertion order that verifies wins. For example, with two
                    // certificates under the issuer's subject where only the second signed it, the
                    // first throws and the second is returned.
                    x509Certificate.verify(publicKey);
                    return candidate;
                } catch (Exception unused) {
                }
            }
            // Reached when some certificates match by name but none of their keys verifies the
            // signature.
            return null;
        }

        public boolean equals(Object obj) {
            // Two indexes are equal when they hold the same subject-to-certificates mapping.
            return obj == this || ((obj instanceof SubjectIndex) && ((SubjectIndex) obj).certsBySubject.equals(this.certsBySubject));
        }

        public int hashCode() {
            return this.certsBySubject.hashCode();
        }
    }

    public static final class ReflectiveIndex extends TrustAnchorIndex {
        private final Method issuerMethod;
        private final X509TrustManager trustManager;

        public ReflectiveIndex(X509TrustManager x509TrustManager, Method method) {
            this.issuerMethod = method;
            this.trustManager = x509TrustManager;
        }

        @Override
        public X509Certificate findIssuer(X509Certificate x509Certificate) {
            X509Certificate issuer = null;
            try {
                // Delegates to the trust manager's own lookup, and a null anchor means the manager
                // knows no issuer for this certificate.
                TrustAnchor trustAnchor = (TrustAnchor) this.issuerMethod.invoke(this.trustManager, x509Certificate);
                if (trustAnchor != null) {
                    issuer = trustAnchor.getTrustedCert();
                }
                return issuer;
            } catch (IllegalAccessException e) {
                // fromTrustManager makes the method accessible before building this, so an access
                // failure is treated as a broken assumption rather than as a missing issuer.
                throw new AssertionError();
            } catch (InvocationTargetException unused) {
                // An exception thrown inside the trust manager's method is reported as no issuer
                // found.
                return null;
            }
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ReflectiveIndex)) {
                return false;
            }
            ReflectiveIndex reflectiveIndex = (ReflectiveIndex) obj;
            return this.trustManager.equals(reflectiveIndex.trustManager) && this.issuerMethod.equals(reflectiveIndex.issuerMethod);
        }

        public int hashCode() {
            // Combines both fields so that indexes equal by equals() also have equal hash codes.
            return this.trustManager.hashCode() + (this.issuerMethod.hashCode() * 31);
        }
    }
}
