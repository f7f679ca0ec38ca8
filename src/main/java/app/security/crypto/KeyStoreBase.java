/*
 * Holds a NativeLoader and a SecureRandom for subclasses to use; both are fixed at construction
 * and neither is checked for null.
 */
package app.security.crypto;

import java.security.SecureRandom;

import lib.loader.NativeLoader;

/**
 * Base of the native crypto entry: the loader that must be loaded before native work, and the
 * random source for keys and IVs.
 */
public abstract class KeyStoreBase {
    protected final NativeLoader loader;
    protected final SecureRandom random;

    protected KeyStoreBase(NativeLoader loader, SecureRandom random) {
        this.loader = loader;
        this.random = random;
    }
}
