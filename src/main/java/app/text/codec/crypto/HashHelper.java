/*
 * Lowercase hex digests. The one-argument form encodes its text as UTF-8 and passes it to the form
 * that takes an algorithm name.
 */
package app.text.codec.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class HashHelper {

    // Lowercase hex SHA-1 of the UTF-8 text; null on failure.
    public static String digestHex(String text) {
        try {
            // A null text throws NullPointerException here, which the catch turns into null.
            return digestHex("SHA-1", text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    // Lowercase hex digest of the bytes with the named algorithm; null on failure.
    public static String digestHex(String algorithm, byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(data);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // For a negative byte, %02x prints the value plus 256, so -1 gives "ff" and 10
                // gives "0a"; a SHA-1 digest always gives 40 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
