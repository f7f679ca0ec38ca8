/*
 * Static guards that throw when a condition is false: checkIo throws IOException and checkState
 * throws IllegalStateException, each with the given message.
 */
package lib.loader;

import java.io.IOException;

public class Preconditions {

    public static void checkIo(boolean condition, String message) throws IOException {
        if (!condition) {
            throw new IOException(message);
        }
    }

    public static void checkState(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
