package security.keystore;

import java.security.SecureRandom;

public class ReseedingSecureRandom extends SecureRandom {

    public ReseedingSecureRandom() {
    }

    @Override
    synchronized public void nextBytes(byte[] bytes) {
        // Make sure the random setup has run before any bytes are produced.
        RandomSetup.prepare();
        super.nextBytes(bytes);
    }

}
