/*
 * Loads a fixed list of native libraries once per instance and reports failure as a checked
 * exception. ensureLoaded calls tryLoad, which tries every name on the first call only. It stops
 * at the first UnsatisfiedLinkError and remembers both the outcome and the error. Later calls
 * return the stored outcome, so a failed load is rethrown rather than retried.
 */
package lib.loader;

import app.lib.core.error.LibraryLoadException;
import app.strings.SecureStrings;

import java.util.ArrayList;

public class LibraryLoader implements NativeLoader {
    private static final ArrayList<String> libraryNames = new ArrayList<String>() {
        { add(SecureStrings.decryptString("DwANCAEAGA==")); }
    };
    // Stays true until the first load attempt; the outcome is remembered afterwards.
    private boolean pending = true;
    private boolean loaded = false;
    private volatile UnsatisfiedLinkError loadError = null;

    private synchronized boolean tryLoad() {
        if (!pending) {
            return loaded;
        }
        try {
            for (String name : libraryNames) {
                System.loadLibrary(name);
            }
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            loadError = e;
            loaded = false;
        }
        // Reached only after success or a link error; any other Throwable leaves pending true, so
        // the next call tries again.
        pending = false;
        return loaded;
    }

    @Override
    public synchronized void ensureLoaded() throws LibraryLoadException {
        boolean ok = tryLoad();
        if (!ok) {
            throw new LibraryLoadException(loadError);
        }
    }
}
