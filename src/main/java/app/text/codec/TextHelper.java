/*
 * Static string helpers: blank checks that treat null and whitespace-only text alike, a map lookup
 * with a default, null-safe equality, and a gzip-then-Base64 encoder.
 */
package app.text.codec;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public final class TextHelper {

    public static boolean isBlank(String s) {
        // trim removes characters up to U+0020 from both ends, so a string of spaces and tabs is
        // blank.
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static String getOrDefault(Map<String, String> map, String key, String def) {
        if (map == null) {
            return def;
        }
        String value = map.get(key);
        // A key mapped to null also yields def, so a stored null cannot be told apart from a
        // missing key.
        return value == null ? def : value;
    }

    public static boolean equalsNullSafe(String a, String b) {
        // Two nulls are equal, but null and "" are not.
        return a == null ? b == null : a.equals(b);
    }

    // UTF-8, gzip, then Base64 without line breaks; "" for null or on failure.
    public static String gzipBase64(String text) {
        if (text == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The gzip stream is closed by try-with-resources before out is read, which writes its
            // trailer; reading out inside the block would give an incomplete stream.
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(text.getBytes(StandardCharsets.UTF_8));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
