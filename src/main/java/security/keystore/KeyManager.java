/*
 * Keeps one shared KeyManager, created on the first getInstance call with a LibraryLoader and a
 * ReseedingSecureRandom.
 */
package security.keystore;

import app.security.crypto.KeyStoreBase;
import lib.loader.LibraryLoader;

public class KeyManager extends KeyStoreBase {

    private static KeyManager instance;

    private KeyManager() {
        super(new LibraryLoader(), new ReseedingSecureRandom());
    }

    public static synchronized KeyManager getInstance() {
        if (null == instance) {
            instance = new KeyManager();
        }
        return instance;
    }
}
