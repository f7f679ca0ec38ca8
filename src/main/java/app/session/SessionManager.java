/*
 * Static entry points to session credentials and device identifiers. Credentials are built from
 * the SessionStore singleton only when the store is not incomplete. When the local result is empty
 * and the caller is off the main thread, fetchCredentials falls back to a remote ProfileRequest;
 * its JSON reply resets the store and, if both fields are non-empty, writes a new session before
 * the store is read again. Most getters first call ensureInitialized so AppEnvironment is set up
 * before DeviceIdentity or DeviceInfo is read.
 */
package app.session;

import sdk.core.app.utils.DeviceIdentity;
import app.device.check.Logger;
import sdk.core.app.deviceinfo.DeviceInfo;
import app.model.Pair;
import app.net.request.ProfileRequest;
import app.session2.SessionInfo;
import app.strings.SecureStrings;
import sdk.core.app.env.AppEnvironment;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

public class SessionManager {
    /**
     * The context is unused; a null store or one reporting isIncomplete yields null, otherwise the
     * store's session id becomes the open id and its timestamp the expiry time.
     */
    private static Credentials toCredentials(Context ctx, SessionStore store) {
        if (store == null || store.isIncomplete()) return null;
        return new Credentials(store.getAccessToken(), store.getSessionId(), store.getTimestamp());
    }

    /**
     * Returns "" instead of null whenever fetchCredentials gives nothing, including on the main
     * thread with an empty store.
     */
    public static synchronized String getAccessTokenOrEmpty(Context context) {
        Credentials c = fetchCredentials(context);
        return Credentials.isEmpty(c) ? "" : c.getAccessToken();
    }

    /**
     * Same mapping as toCredentials, but it skips ensureInitialized and the warning log and does
     * no null check on the store.
     */
    public static Credentials loadCredentials(Context context) {
        SessionStore store = SessionStore.getInstance(context);
        if (store.isIncomplete()) return null;
        return new Credentials(store.getAccessToken(), store.getSessionId(), store.getTimestamp());
    }

    /**
     * This open id comes from the DeviceIdentity suffix id, not from the stored session id used in
     * Credentials.
     */
    public static String getOpenId(Context context) {
        ensureInitialized(context);
        return DeviceIdentity.getInstance(context).getSuffixId();
    }

    public static void reset(Context context) {
        SessionStore.getInstance(context).reset();
    }

    /**
     * A null context skips initialisation silently, and callers still pass that context on.
     */
    private static void ensureInitialized(Context ctx) {
        if (ctx == null) return;
        AppEnvironment.getInstance().init(ctx);
    }

    public static Credentials getCredentials(Context context) {
        ensureInitialized(context);
        Credentials c = toCredentials(context, SessionStore.getInstance(context));
        // Only logs; null is still returned to the caller.
        if (c == null) {
            Logger.logWarning(SecureStrings.decryptString(""), SecureStrings.decryptString(""));
        }
        return c;
    }

    public static synchronized Credentials fetchCredentials(Context context) {
        Logger.logWarning(SecureStrings.decryptString(""), SecureStrings.decryptString(""));
        ensureInitialized(context);
        Credentials c = getCredentials(context);
        // Only an empty local result (null, or no token) triggers the remote path.
        if (Credentials.isEmpty(c)) {
            // No remote fetch on the main thread
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return null;
            }
            try {
                // fetchRemoteCredentials catches its own failures and returns null, so a failed
                // request replaces c with null.
                c = fetchRemoteCredentials(context);
            } catch (Throwable ignored) {}
        }
        return c;
    }

    private static Credentials fetchRemoteCredentials(Context context) throws Exception {
        try {
            ProfileRequest request = new ProfileRequest();
            Pair<String, String> result = request.execute(SessionInfo.getInstance(), context);
            // With a null result the store is left untouched and null is returned.
            if (result != null) {
                JSONObject json = new JSONObject(result.second);
                SessionStore store = SessionStore.getInstance(context);
                // optString tolerates a missing session id, but getString throws when the token
                // key is absent; that throw is caught below, so null is returned before the store
                // is reset.
                String sid = json.optString(SecureStrings.decryptString(""));
                String tok = json.getString(SecureStrings.decryptString(""));
                // The server's answer replaces the stored session.
                store.reset();
                // Both values must be non-empty; otherwise the store stays reset and toCredentials
                // reports on the reset store.
                if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(tok)) {
                    store.updateSession(sid, tok);
                }
                return toCredentials(context, store);
            }
        } catch (Throwable ignored) {}
        return null;
    }

    public static String getDeviceId(Context context) {
        ensureInitialized(context);
        // getInstance is called before the static getter, and its return value is unused.
        DeviceInfo.getInstance();
        return DeviceInfo.getPersistentId();
    }

    public static String getDeviceToken(Context context) {
        ensureInitialized(context);
        DeviceInfo.getInstance();
        return DeviceInfo.getRandomId();
    }

    public static String getAppKey(Context context) {
        ensureInitialized(context);
        return DeviceIdentity.getInstance(context).getPrefixId();
    }

    public static boolean isLoggedIn(Context context) throws Exception {
        Logger.logWarning(SecureStrings.decryptString(""), SecureStrings.decryptString(""));
        // Unlike fetchCredentials, which returns null on the main thread, this throws, so callers
        // must run it on a background thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new Exception(SecureStrings.decryptString(""));
        }
        ensureInitialized(context);
        Credentials c = null;
        try {
            // The local store is never consulted: each call makes a request and, when a reply
            // arrives, resets and rewrites the store.
            c = fetchRemoteCredentials(context);
        } catch (Throwable ignored) {}
        return !Credentials.isEmpty(c);
    }
}
