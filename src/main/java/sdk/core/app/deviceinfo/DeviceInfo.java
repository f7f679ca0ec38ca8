/*
 * Builds one device-description string for the current app and keeps two identifiers stored in
 * local preferences. getDeviceInfo combines a block of static properties, built once, with values
 * read on every call: network type, identity ids, brand, model, root flag, MAC address, Wi-Fi SSID
 * and BSSID, and the stored ids from getPersistentId and getRandomId. When a session store is
 * passed, it also copies that store's session id into apdid and asks the security SDK for a token
 * on a worker thread, appending the token only when it is non-empty. The instance is a lazily
 * created singleton whose suffix carries the process name outside the main process.
 */
package sdk.core.app.deviceinfo;

import app.settings.SettingsKeys;
import app.session.SessionStore;
import sdk.core.app.env.AppEnvironment;
import app.session2.SessionInfo;
import sdk.core.app.runtime.ProcessInfo;
import app.diagnostics.EventRecorder;
import app.device.check.AppCheckUtil;
import sdk.core.app.utils.DeviceIdentity;
import app.device.check.Logger;
import app.strings.SecureStrings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.ConditionVariable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class DeviceInfo {
    /**
     * Preference file name and the two keys under which getPersistentId and getRandomId store
     * their ids; all three are decrypted once at class load.
     */
    private static final String prefsName = SecureStrings.decryptString("");
    private static final String tokenKey = SecureStrings.decryptString("");
    private static final String idKey = SecureStrings.decryptString("");
    /**
     * Per-instance marker appended near the end of getDeviceInfo's output; the constructor extends
     * it with the process name for secondary processes.
     */
    private String suffix = SecureStrings.decryptString("");
    private static volatile DeviceInfo instance = null;
    /**
     * Static-property prefix, built on the first getDeviceInfo call and reused while it is
     * non-empty.
     */
    private String cachedInfo = null;
    /**
     * Set from the session store's session id in getDeviceInfo; it stays null until a call passes
     * a non-null store, and getApdid returns it as is.
     */
    private String apdid;

    private static String getSdkName() {
        return SecureStrings.decryptString("");
    }

    private static String getChannel() {
        return SecureStrings.decryptString("");
    }

    private static String generateRandomId() {
        // Hex of the current epoch millis followed by a number from 1000 to 9999, since
        // nextInt(9000) yields 0..8999; for example, millis 255 and a draw of 3321 give "ff4321".
        return Long.toHexString(System.currentTimeMillis()) + (new Random().nextInt(9000) + 1000);
    }

    private static String getTextSize(Context context) {
        // Reads the default text size, in pixels, from a throwaway TextView and returns it as a
        // float string such as "42.0".
        return Float.toString(new TextView(context).getTextSize());
    }

    private static String getWifiSsid(Context context) {
        // Returns the SSID of the current Wi-Fi connection, or a fixed fallback string when
        // getConnectionInfo gives null.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(SecureStrings.decryptString(""));
        WifiInfo wi = wm.getConnectionInfo();
        if (wi != null) return wi.getSSID();
        else return SecureStrings.decryptString("");
    }

    /**
     * Synchronized, so concurrent first calls still create exactly one instance.
     */
    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    private DeviceInfo() {
        String processName = ProcessInfo.getProcessName();
        // secondary processes are marked with their process name
        if (!ProcessInfo.isMainProcess()) {
            // For example, a process named "app:push" appends "_app:push" to the base suffix.
            suffix = suffix + "_" + processName;
        }
    }

    /**
     * Returns text wrapping the package name and versionCode; gives "" when ctx is null or the
     * package lookup throws.
     */
    public static String getAppVersion(Context ctx) {
        if (ctx != null) {
            try {
                String packageName = ctx.getPackageName();
                PackageInfo pi = ctx.getPackageManager().getPackageInfo(packageName, 0);
                return SecureStrings.decryptString("") + packageName + SecureStrings.decryptString("") + pi.versionCode + SecureStrings.decryptString("");
            } catch (Exception e) {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Returns the stored id if present; otherwise it derives one, persists it and returns it. The
     * fallback order is: the identity suffix id when an access token exists, else characters 3..17
     * of a utdid of at least 18 characters, else a generated random id. A 24-character utdid
     * therefore yields a 15-character id.
     */
    public static String getPersistentId() {
        Context context = AppEnvironment.getInstance().getContext();
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String persistentId = sp.getString(idKey, null);
        if (TextUtils.isEmpty(persistentId)) {
            String accessToken = SessionStore.getInstance(context).getAccessToken();
            if (TextUtils.isEmpty(accessToken)) {
                String utdid = AppEnvironment.getInstance().getUtdid();
                if (!TextUtils.isEmpty(utdid) && utdid.length() >= 18) {
                    persistentId = utdid.substring(3, 18);
                } else {
                    persistentId = generateRandomId();
                }
            } else {
                persistentId = DeviceIdentity.getInstance(context).getSuffixId();
            }
            // Persisting makes later calls return the same value instead of deriving it again;
            // apply writes asynchronously, but the in-memory preferences see the value
            // immediately.
            sp.edit().putString(idKey, persistentId).apply();
        }
        return persistentId;
    }

    /**
     * Same scheme as getPersistentId under a different key, using the identity prefix id when an
     * access token exists and a generated id otherwise, with no utdid step.
     */
    public static String getRandomId() {
        Context context = AppEnvironment.getInstance().getContext();
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String randomId = sp.getString(tokenKey, null);
        if (TextUtils.isEmpty(randomId)) {
            String accessToken = SessionStore.getInstance(context).getAccessToken();
            if (TextUtils.isEmpty(accessToken)) {
                randomId = generateRandomId();
            } else {
                randomId = DeviceIdentity.getInstance(context).getPrefixId();
            }
            sp.edit().putString(tokenKey, randomId).apply();
        }
        return randomId;
    }

    private static String getTokenWithTimeout(final SessionInfo sessionInfo, final Context context, final HashMap<String, String> map) {
        String token = "";
        // Runs the SDK request on a pool thread and waits at most 3000 ms; a timeout, interruption
        // or task failure is recorded and "" is returned. fetchApdidToken waits up to 3000 ms
        // itself, so a slow SDK can let this outer wait expire first.
        ExecutorService executor = Executors.newFixedThreadPool(2);
        Callable<String> callable = new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getApdidToken(sessionInfo, context, map);
            }
        };
        Future<String> future = executor.submit(callable);
        // Shutdown only stops new submissions; the task already submitted keeps running even after
        // the wait here gives up.
        executor.shutdown();
        try {
            token = future.get(3000, TimeUnit.MILLISECONDS);
        } catch (Throwable ex) {
            EventRecorder.recordException(sessionInfo, SecureStrings.decryptString(""), SecureStrings.decryptString(""), ex);
        }
        return token;
    }

    public static String getApdidToken(SessionInfo sessionInfo, Context context, HashMap map) {
        // Delegates with no outer time limit; getDeviceInfo reaches it through getTokenWithTimeout
        // instead.
        return fetchApdidToken(sessionInfo, context, map);
    }

    private static String fetchApdidToken(final SessionInfo sessionInfo, Context context, HashMap<String, String> map) {
        // The condition starts closed and the listener opens it; the one-element array lets the
        // callback hand its result back to this frame.
        final ConditionVariable flag = new ConditionVariable();
        final String[] token = {""};
        try {
            APSecuritySdk.getInstance(context).initToken(0, map, new APSecuritySdk.InitResultListener() {
                @Override
                public void onResult(APSecuritySdk.TokenResult result) {
                    if (result != null) {
                        // A non-null result with a null apdidToken leaves token[0] null, so the
                        // method can return null rather than "".
                        token[0] = result.apdidToken;
                    }
                    flag.open();
                }
            });
            // wait at most 3 seconds for the asynchronous result
            flag.block(3000);
        } catch (Throwable ex) {
            // Any throw from the SDK setup or the wait is logged and recorded, and the method
            // falls through with whatever token[0] holds.
            Logger.logException(ex);
            EventRecorder.recordException(sessionInfo, SecureStrings.decryptString(""), SecureStrings.decryptString(""), ex);
        }
        if (TextUtils.isEmpty(token[0]))
            EventRecorder.recordEvent(sessionInfo, SecureStrings.decryptString(""), SecureStrings.decryptString(""), SecureStrings.decryptString(""));
        // Logs the outcome whether or not a token arrived.
        Logger.logWarning(SecureStrings.decryptString(""), SecureStrings.decryptString("") + token[0]);
        return token[0];
    }

    /**
     * Ignores null or empty tokens; otherwise it stores the token in the default preferences and
     * mirrors it into SettingsKeys.currentUser. Class-level synchronization orders concurrent
     * saves.
     */
    public synchronized static void saveToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Context context = AppEnvironment.getInstance().getContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(SecureStrings.decryptString(""), token).apply();
        SettingsKeys.currentUser = token;
    }

    private static String getBssid(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(SecureStrings.decryptString(""));
        WifiInfo wi = wm.getConnectionInfo();
        // Same pattern as getWifiSsid, returning the access point's BSSID or a fixed fallback.
        if (wi != null) return wi.getBSSID();
        else return SecureStrings.decryptString("");
    }

    public String getApdid() {
        return apdid;
    }

    /**
     * Each call recomputes the dynamic fields and may write the stored ids; with a non-null
     * sessionStore it can also block for about 3 seconds while waiting for the SDK token.
     */
    public String getDeviceInfo(SessionInfo sessionInfo, SessionStore sessionStore) {
        Context context = AppEnvironment.getInstance().getContext();
        DeviceIdentity identity = DeviceIdentity.getInstance(context);
        // static device properties are built only once
        if (TextUtils.isEmpty(cachedInfo)) {
            // Built only while cachedInfo is empty, so later changes to locale or screen size are
            // not reflected for this instance.
            cachedInfo = SecureStrings.decryptString("")
                    + SecureStrings.decryptString("") + AppCheckUtil.getOsVersion()
                    + SecureStrings.decryptString("") + AppCheckUtil.getHardwareModel()
                    + SecureStrings.decryptString("") + AppCheckUtil.getLocale(context)
                    + SecureStrings.decryptString("") + AppCheckUtil.getShortFingerprint(context)
                    + SecureStrings.decryptString("") + AppCheckUtil.getScreenSize(context)
                    + SecureStrings.decryptString("") + getTextSize(context);
        }
        String netType = DeviceIdentity.getNetworkType(context).getNetworkName();
        String channel = AppCheckUtil.getChannelName(context);
        String sdkName = getSdkName();
        String suffixId = identity.getSuffixId();
        String prefixId = identity.getPrefixId();
        String persistentId = getPersistentId();
        String randomId = getRandomId();
        // With a null store, apdid keeps its previous value; if it was never set, StringBuilder
        // appends the text "null".
        if (sessionStore != null) {
            apdid = sessionStore.getSessionId();
        }
        // The same decrypted substring is replaced with a space in both manufacturer and model
        // before they are appended.
        String brand = Build.MANUFACTURER.replace(SecureStrings.decryptString(""), " ");
        String deviceModel = Build.MODEL.replace(SecureStrings.decryptString(""), " ");
        boolean isRoot = AppEnvironment.isRooted();
        String mac = identity.getMacAddress();
        String wifiSsid = getWifiSsid(context);
        String bssid = getBssid(context);
        StringBuilder builder = new StringBuilder();
        builder.append(cachedInfo);
        builder.append(SecureStrings.decryptString("")).append(netType);
        builder.append(SecureStrings.decryptString("")).append(channel);
        builder.append(SecureStrings.decryptString("")).append(sdkName);
        builder.append(SecureStrings.decryptString("")).append(suffixId);
        builder.append(SecureStrings.decryptString("")).append(prefixId);
        builder.append(SecureStrings.decryptString("")).append(apdid);
        builder.append(SecureStrings.decryptString("")).append(brand);
        builder.append(SecureStrings.decryptString("")).append(deviceModel);
        // The boolean is appended as "true" or "false".
        builder.append(SecureStrings.decryptString("")).append(isRoot);
        builder.append(SecureStrings.decryptString("")).append(mac);
        builder.append(SecureStrings.decryptString("")).append(getChannel());
        builder.append(SecureStrings.decryptString("")).append(suffix);
        builder.append(SecureStrings.decryptString("")).append(persistentId);
        builder.append(SecureStrings.decryptString("")).append(randomId);
        builder.append(SecureStrings.decryptString("")).append(wifiSsid);
        builder.append(SecureStrings.decryptString("")).append(bssid);
        if (sessionStore != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            // The request map takes its access token from the SessionStore singleton, not from the
            // sessionStore argument, plus the environment's utdid.
            map.put(SecureStrings.decryptString(""), SessionStore.getInstance(context).getAccessToken());
            map.put(SecureStrings.decryptString(""), AppEnvironment.getInstance().getUtdid());
            String token = getTokenWithTimeout(sessionInfo, context, map);
            // An empty or null token is skipped, so the token section is missing rather than blank
            // when the SDK fails or times out.
            if (!TextUtils.isEmpty(token)) {
                builder.append(SecureStrings.decryptString("")).append(token);
            }
        }
        // A closing marker is appended on every path, with or without the token section.
        builder.append(SecureStrings.decryptString(""));
        return builder.toString();
    }
}
