package app.text.codec.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class HashHelper {

    // Lowercase hex SHA-1 of the UTF-8 text; null on failure.
    public static String digestHex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
