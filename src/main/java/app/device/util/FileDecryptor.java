/*
 * Reads a whole file and decrypts it with AesCipher. The key and IV come from HallSecureStrings
 * strings, turned into bytes with the default charset. Read errors pass through as IOException and
 * cipher failures are wrapped in one, so callers catch a single type.
 */
package app.device.util;

import app.hall.core.HallSecureStrings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Reads a file encrypted with the hall's AES key and gives its plain bytes. */
public class FileDecryptor {
    private static final String CIPHER_KEY = HallSecureStrings.decryptString("");
    private static final String CIPHER_IV = HallSecureStrings.decryptString("");

    public static byte[] decrypt(String path) throws IOException {
        byte[] data = Files.readAllBytes(new File(path).toPath());
        try {
            return new AesCipher(CIPHER_KEY.getBytes(), CIPHER_IV.getBytes()).decrypt(data);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
