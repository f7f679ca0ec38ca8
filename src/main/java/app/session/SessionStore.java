/*
 * A lazily created singleton over a private SharedPreferences file named by SettingsStore.session,
 * holding session id, access token and save time as strings. updateSession writes all three in one
 * synchronous commit and stamps the current time in milliseconds. reset empties the file. Readers
 * fall back to SettingsDefaults values.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.settings.SettingsDefaults;
import app.settings.SettingsKeys;
import app.settings.SettingsStore;

/** The stored session: session id, access token and the time it was saved. */
public class SessionStore {
    private static SessionStore instance;
    private final SharedPreferences prefs;

    private SessionStore(Context context) {
        prefs = context.getSharedPreferences(SettingsStore.session, Context.MODE_PRIVATE);
    }

    public static synchronized SessionStore getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the static instance never holds on to an
            // activity passed in.
            instance = new SessionStore(context.getApplicationContext());
        }
        return instance;
    }

    public String getAccessToken() {
        return prefs.getString(SettingsKeys.accessTokenKey, SettingsDefaults.defaultAccessToken);
    }

    public String getSessionId() {
        return prefs.getString(SettingsKeys.sessionKey, SettingsDefaults.defaultSessionId);
    }

    public long getTimestamp() {
        // The time is stored as text. A stored or default value that is null or not a long makes
        // parseLong throw, and the result is 0.
        try {
            return Long.parseLong(prefs.getString(SettingsKeys.expireTimeKey, SettingsDefaults.defaultExpireTime));
        } catch (Exception e) {
            return 0L;
        }
    }

    public boolean isIncomplete() {
        // A null or empty token or id counts as incomplete; the timestamp plays no part.
        return TextUtils.isEmpty(getAccessToken()) || TextUtils.isEmpty(getSessionId());
    }

    public void updateSession(String sessionId, String accessToken) {
        prefs.edit()
                .putString(SettingsKeys.sessionKey, sessionId)
                .putString(SettingsKeys.accessTokenKey, accessToken)
                .putString(SettingsKeys.expireTimeKey, String.valueOf(System.currentTimeMillis()))
                .commit();
    }

    public void reset() {
        prefs.edit().clear().commit();
    }
}
