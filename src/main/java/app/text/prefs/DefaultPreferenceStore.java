/*
 * Reads one string from a named private prefs file, returning def when the key is absent.
 */
package app.text.prefs;

import android.content.Context;

public final class DefaultPreferenceStore {

    public static String readValue(Context ctx, String name, String key, String def) {
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, def);
    }
}
