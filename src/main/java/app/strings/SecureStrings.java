/*
 * A holder that cannot be instantiated, with two static methods that each return the very string
 * passed in, null included.
 */
package app.strings;

/**
 * Stand-in for the hidden-string decoder, whose code is not in this project.
 * It decodes nothing: each call gives back its argument unchanged, so every hidden string
 * is "" at run time.
 */
public final class SecureStrings {
    private SecureStrings() {
    }

    public static String decryptString(String s) {
        return s;
    }

    public static String fogImpl(String s) {
        return s;
    }
}
