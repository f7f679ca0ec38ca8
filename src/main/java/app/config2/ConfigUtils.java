/*
 * Declares a utility class that cannot be instantiated and has no other members.
 */
package app.config2;

public final class ConfigUtils {
    private ConfigUtils() {
        // private constructor
    }

}
