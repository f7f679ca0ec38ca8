/*
 * Decodes Base64 text to bytes with Android's DEFAULT flags; malformed input makes Base64.decode
 * throw IllegalArgumentException.
 */
package app.encoding;

import android.util.Base64;

public class Base64Codec {

    public static byte[] toBytes(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
