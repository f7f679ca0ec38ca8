/*
 * Contract for making native code available, throwing LibraryLoadException when that fails.
 */
package lib.loader;

import app.lib.core.error.LibraryLoadException;

public interface NativeLoader {
    void ensureLoaded() throws LibraryLoadException;
}
