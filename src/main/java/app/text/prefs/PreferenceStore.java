/*
 * Reads and writes single strings in a named private prefs file; a missing key reads as null.
 */
package app.text.prefs;

import android.content.Context;

public final class PreferenceStore {

    public static String readValue(Context ctx, String name, String key) {
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void writeValue(Context ctx, String name, String key, String value) {
        // commit saves synchronously before the method returns.
        ctx.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
