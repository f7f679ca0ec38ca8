/*
 * Gives callers such as FileDecryptor the text for a hidden string; decryptString returns the same
 * reference it receives.
 */
package app.hall.core;

/**
 * Stand-in for the hall's hidden-string decoder, whose code is not in this project.
 * It decodes nothing: it gives back its argument unchanged, so every hidden string is "".
 */
public final class HallSecureStrings {
    private HallSecureStrings() {
    }

    public static String decryptString(String s) {
        return s;
    }
}
