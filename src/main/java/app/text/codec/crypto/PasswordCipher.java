/*
 * Encrypts and decrypts text with AES in CBC mode. The key is the SHA-256 digest of a key string.
 * encrypt puts a fresh 16-byte random IV in front of the ciphertext and Base64-encodes both
 * without line breaks. decrypt splits the first 16 bytes back off as the IV.
 */
package app.text.codec.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES keyed with the SHA-256 of a text; the random IV leads the Base64 text. */
public final class PasswordCipher {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * Gives this class's fully qualified name as a string.
     */
    public static String extractKey() {
        return PasswordCipher.class.getName();
    }

    public static String encrypt(String key, String plain) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secret(key), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // copyOf pads the IV with zeros to the full length, then the ciphertext fills the tail, so
        // out is the 16-byte IV followed by the ciphertext. For example, an 11-byte plaintext pads
        // to 16 bytes, which makes out 32 bytes and the Base64 text 44 characters.
        byte[] out = Arrays.copyOf(iv, iv.length + body.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    // "" when the text is not something encrypt made with this key.
    public static String decrypt(String key, String text) {
        try {
            byte[] data = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secret(key), new IvParameterSpec(data, 0, 16));
            // Bad Base64, data shorter than 16 bytes, or a padding failure throws, and the catch
            // returns "".
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static SecretKeySpec secret(String key) throws Exception {
        // SHA-256 always gives 32 bytes, so the key is AES-256 whatever the length of the key
        // text.
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }
}
