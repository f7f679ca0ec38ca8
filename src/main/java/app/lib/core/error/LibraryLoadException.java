/*
 * Checked exception built only around a cause; LibraryLoader throws it around the stored link
 * error.
 */
package app.lib.core.error;

public class LibraryLoadException extends Exception {
    public LibraryLoadException(Throwable cause) {
        super(cause);
    }
}
