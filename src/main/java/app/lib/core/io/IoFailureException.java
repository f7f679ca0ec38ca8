/*
 * IOException subtype built from a message alone, so handlers that catch IOException also catch
 * it.
 */
package app.lib.core.io;

import java.io.IOException;

public class IoFailureException extends IOException {
    public IoFailureException(String message) {
        super(message);
    }
}
