/*
 * Checked exception carrying a message and, optionally, the underlying cause of a failure.
 */
package app.lib.core.error;

public class CodecException extends Exception {
    public CodecException(String message) {
        super(message);
    }

    public CodecException(String message, Throwable cause) {
        super(message, cause);
    }
}
