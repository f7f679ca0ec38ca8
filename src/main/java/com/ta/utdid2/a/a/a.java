/*
 * Turns a string into hex-encoded ciphertext with a and back with b, and either returns null when
 * any step throws. Both directions build a javax.crypto cipher from the same key, produced by
 * passing a byte array through f.a, and the same IV from getIv. So b reverses a only for text
 * produced with those same inputs. Hex conversion is done by hand: toHex writes two characters per
 * byte and hexToBytes reads two characters per byte.
 */
package com.ta.utdid2.a.a;

import app.strings.SecureStrings;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class a {

	public static String a(String text) {
        byte[] encrypted = null;
        try {
            // getBytes uses the platform default charset, and b rebuilds the string with that same
            // default.
            encrypted = encrypt(getKey(), text.getBytes());
        } catch(Exception e) {
            // Ignored
        }
        String retString = null;
        if (encrypted != null) {
            retString = toHex(encrypted);
        }
        return retString;
    }

    private static String toHex(byte[] buf) {
        if (buf == null) {
            return "";
        }
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHex(StringBuffer sb, byte value) {
        SecureStrings.decryptString("");
        String HEX = SecureStrings.decryptString("");
        // The high nibble and then the low nibble index a 16-character lookup string; the mask
        // also handles negative bytes, so 0xFF (-1) gives index 15 twice, and 0x3A gives indices 3
        // and 10.
        sb.append(HEX.charAt((value >> 4) & 0x0f)).append(HEX.charAt(value & 0x0f));
    }

    private static byte[] getKey() throws Exception {
        byte[] key = {};
        return f.a(key);
    }

    private static byte[] hexToBytes(String hexValue) {
        // An odd-length input drops its last character; for example 0aff becomes {10, -1}, because
        // 255 narrows to byte -1. Non-hex characters throw NumberFormatException, which b turns
        // into null.
        int len = hexValue.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = Integer.valueOf(hexValue.substring(i * 2, i * 2 + 2), 16).byteValue();
        }
        return result;
    }

    private static byte[] encrypt(byte[] key, byte[] input) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key, SecureStrings.decryptString(""));
        Cipher cipher = Cipher.getInstance(SecureStrings.decryptString(""));
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(getIv()));
        return cipher.doFinal(input);
    }

    public static String b(String text) {
        try {
            byte[] key = getKey();
            byte[] enc = hexToBytes(text);
            byte[] decrypted = decrypt(key, enc);
            return new String(decrypted);
        } catch(Exception e) {
            // Ignored
        }
        return null;
    }

    private static byte[] getIv() {
        try {
            byte[] iv = android.util.Base64.decode(SecureStrings.decryptString("").getBytes(SecureStrings.decryptString("")), android.util.Base64.NO_WRAP);
            if (iv != null) {
                // f.a starts a fresh keystream on each call, so the decoded bytes map to the same
                // IV every time.
                return f.a(iv);
            }
        } catch (Exception e) {
            // Ignored
        }
        // Reached when decoding or f.a fails, giving a 16-byte IV instead of throwing.
        return new byte[16];
    }

    private static byte[] decrypt(byte[] key, byte[] input) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key, SecureStrings.decryptString(""));
        Cipher cipher = Cipher.getInstance(SecureStrings.decryptString(""));
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(getIv()));
        return cipher.doFinal(input);
    }
}
