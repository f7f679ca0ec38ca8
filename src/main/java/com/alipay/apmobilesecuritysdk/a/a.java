/*
 * Decides whether a device's identity data needs refreshing, reports device data to a server when
 * it does, and stores the reply across several caches and stores. The entry point a(Map) first
 * fills ConfigCache from stored configs and per-app preferences. Inside a time window, or when a
 * common check passes, it only tests for missing values. Otherwise it compares the parameter
 * signature and selected parameters with cached ones. When a refresh is needed, sendReport builds
 * the request; a status-1 reply is written to ConfigCache and then persisted to both config
 * stores, preferences and DeviceIdStore.
 */
package com.alipay.apmobilesecuritysdk.a;

import app.text.codec.TextHelper;
import app.device.DeviceReadings;
import app.log.LogCleaner;
import app.sdk.guard.client.base.report.SenderFactory;
import app.report.model.ReportRequestParams;
import app.report.model.ReportResult;
import app.sdk.guard.client.base.report.upload.LogSender;
import app.strings.SecureStrings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.alipay.apmobilesecuritysdk.collect.SignedParamCache;
import com.alipay.apmobilesecuritysdk.log.ErrorLogger;
import com.alipay.apmobilesecuritysdk.log.SdkInitializer;
import com.alipay.apmobilesecuritysdk.state.StateManager;
import com.alipay.apmobilesecuritysdk.storage.ConfigCache;
import com.alipay.apmobilesecuritysdk.storage.ConfigInfo;
import com.alipay.apmobilesecuritysdk.storage.ConfigStore;
import com.alipay.apmobilesecuritysdk.storage.DeviceIdStore;
import com.alipay.apmobilesecuritysdk.storage.ExtendedConfigInfo;
import com.alipay.apmobilesecuritysdk.storage.ExtendedConfigStore;
import com.alipay.apmobilesecuritysdk.storage.SharedPrefsHelper;
import com.alipay.apmobilesecuritysdk.otherid.UmidSdkWrapper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public final class a {
    private Context context;
    private StateManager stateManager;
    /**
     * Outcome of the last a(Map) run: 0 when done, 1 when the server replied status 3, and 4 when
     * a report failed with no per-app value stored; it starts at 4.
     */
    private int status = 4;

    public a(Context context) {
        stateManager = StateManager.getInstance();
        this.context = context;
    }

    /**
     * Returns the stored token, falling back to DeviceIdStore's id (created if absent) when the
     * token is blank.
     */
    public static String a(Context context) {
        String cached = getStoredToken(context);
        if (TextHelper.isBlank(cached)) {
            cached = DeviceIdStore.getOrCreateDeviceId(context);
        }
        return cached;
    }

    /**
     * Checks ConfigCache first, then shared preferences; the preference result is cached even when
     * blank, and any Throwable yields an empty string.
     */
    public static String a(Context context, String key) {
        String stored = "";
        try {
            deleteLeftoverFiles();
            String cached = ConfigCache.getCachedValue(key);
            if (!TextHelper.isBlank(cached)) {
                stored = cached;
            } else {
                String fromStore = SharedPrefsHelper.getValue(context, key);
                ConfigCache.putCachedValue(key, fromStore);
                if (!TextHelper.isBlank(fromStore)) {
                    stored = fromStore;
                }
            }
        } catch (Throwable e) {
        }
        return stored;
    }

    // True when the current time lies within one of the configured ranges; each range end is
    // extended by a random offset of up to one day.
    private static boolean isWithinTimeWindow() {
        String[] timeRanges = new String[]{
                SecureStrings.decryptString(""), SecureStrings.decryptString(""), SecureStrings.decryptString("")
        };
        SimpleDateFormat format = new SimpleDateFormat(SecureStrings.decryptString(""));
        // One random offset in seconds, 0 to 86399, is drawn per call and applied to every range
        // end.
        int ranDelayOffset = (int) (Math.random() * 86400.0);
        boolean withinWindow = false;

        // A parse failure ends the loop, so the result is false unless an earlier range already
        // matched.
        try {
            for (String range : timeRanges) {
                // A range string must split on a single space into exactly a start and an end; any
                // other shape is skipped.
                String[] parts = range.split(" ");
                if (parts != null && parts.length == 2) {
                    Date now = new Date();
                    Date startRange = format.parse(parts[0] + SecureStrings.decryptString(""));
                    Date endRange = format.parse(parts[1] + SecureStrings.decryptString(""));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(endRange);
                    calendar.add(Calendar.SECOND, ranDelayOffset);
                    Date withOffset = calendar.getTime();
                    if (now.after(startRange) && now.before(withOffset)) {
                        withinWindow = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }

        return withinWindow;
    }

    /**
     * Builds the report from the caller's params and stored configs, sends it through the
     * LogSender for the current mode, and returns the reply, or null after logging any Throwable.
     */
    private ReportResult sendReport(Map<String, String> params) {
        String appKey = "";
        String packageName = "";
        try {
            ReportRequestParams meta = new ReportRequestParams();
            String appName = TextHelper.getOrDefault(params, SecureStrings.decryptString(""), "");
            String customDeviceId = TextHelper.getOrDefault(params, SecureStrings.decryptString(""), "");
            String appVersion = TextHelper.getOrDefault(params, SecureStrings.decryptString(""), "");
            String deviceId = a(context, appName);
            String version = UmidSdkWrapper.getSecurityToken(context);
            String customData = DeviceIdStore.getThirdValue(context);
            // A non-blank caller-supplied device id takes priority over the per-app cached value.
            if (TextHelper.isNotBlank(customDeviceId)) {
                meta.deviceId = customDeviceId;
            } else {
                meta.deviceId = deviceId;
            }

            meta.channelId = version;
            meta.extraData = customData;
            meta.os = SecureStrings.decryptString("");
            // Per-context values come from the extended store and fall back to the plain store
            // only when the main value is blank.
            ExtendedConfigInfo cfg = ExtendedConfigStore.loadStoredConfig(context);
            if (cfg != null) {
                appKey = cfg.mainValue;
                packageName = cfg.thirdValue;
            }

            if (TextHelper.isBlank(appKey)) {
                ConfigInfo alt = ConfigStore.loadStoredConfig(context);
                if (alt != null) {
                    appKey = alt.mainValue;
                    packageName = alt.thirdValue;
                }
            }

            String userId = "";
            String pkg = "";
            // Global values follow the same order, extended store first, then the plain store if
            // its main value is blank.
            ExtendedConfigInfo globalAlt = ExtendedConfigStore.loadGlobalConfig();
            if (globalAlt != null) {
                userId = globalAlt.mainValue;
                pkg = globalAlt.thirdValue;
            }

            if (TextHelper.isBlank(userId)) {
                ConfigInfo globalAltCfg = ConfigStore.loadGlobalConfig();
                if (globalAltCfg != null) {
                    userId = globalAltCfg.mainValue;
                    pkg = globalAltCfg.thirdValue;
                }
            }

            meta.appKey = appKey;
            meta.appVersion = userId;
            meta.rpcVersion = appVersion;
            // The per-context pair is used when its main value is present, else the global pair;
            // e.g. a blank appKey with global main "u1" gives userId "u1" and the global package.
            if (TextHelper.isBlank(appKey)) {
                meta.userId = userId;
                meta.packageName = pkg;
            } else {
                meta.userId = appKey;
                meta.packageName = packageName;
            }

            meta.deviceData = SignedParamCache.getParams(context, params);
            LogSender sender = SenderFactory.create(context, stateManager.getModeKey());
            return sender.send(meta);
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorLogger.logException(e);
            return null;
        }
    }

    /**
     * Resolves the main value from ConfigCache, then the extended config, then the plain config.
     * Each loaded config is applied to ConfigCache before its value is checked, so later calls can
     * hit the cache. Returns an empty string when every source is blank or on any Throwable.
     */
    private static String getStoredToken(Context context) {
        try {
            String stored = ConfigCache.getMainValue();
            if (!TextHelper.isBlank(stored)) {
                return stored;
            }

            ExtendedConfigInfo cfg = ExtendedConfigStore.loadConfig(context);
            if (cfg != null) {
                ConfigCache.applyConfig(cfg);
                String value = cfg.mainValue;
                if (TextHelper.isNotBlank(value)) {
                    return value;
                }
            }

            ConfigInfo alt = ConfigStore.loadConfig(context);
            if (alt != null) {
                ConfigCache.applyConfig(alt);
                String value = alt.mainValue;
                if (TextHelper.isNotBlank(value)) {
                    return value;
                }
            }
        } catch (Throwable e) {
        }

        return "";
    }

    // Deletes leftover files from external storage.
    private static void deleteLeftoverFiles() {
        try {
            String[] extensions = new String[]{
                    SecureStrings.decryptString(""),
                    SecureStrings.decryptString(""),
                    SecureStrings.decryptString(""),
                    SecureStrings.decryptString(""),
                    SecureStrings.decryptString("")
            };

            for (String ext : extensions) {
                File baseDir = new File(Environment.getExternalStorageDirectory(), new StringBuilder(SecureStrings.decryptString("")).append(ext).toString());
                // Only existing, writable paths are deleted; File.delete fails silently on a
                // non-empty directory.
                if (baseDir.exists() && baseDir.canWrite()) {
                    baseDir.delete();
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Runs the whole check, refresh and store sequence, and returns the resulting status.
     */
    public final int a(Map<String, String> params) {
        try {
            String user = a(context);
            String product = TextHelper.getOrDefault(params, SecureStrings.decryptString(""), "");
            ErrorLogger.writeReport(context, product, TextHelper.getOrDefault(params, SecureStrings.decryptString(""), ""), user);
            String appName = TextHelper.getOrDefault(params, SecureStrings.decryptString(""), "");
            deleteLeftoverFiles();
            // These two calls run only to fill ConfigCache from storage; their return values are
            // discarded.
            getStoredToken(context);
            a(context, appName);
            ConfigCache.reset();
            boolean shouldUpdate = false;
            int outcome = 0;
            // In this branch, a refresh happens only when the per-app value or the token is
            // missing.
            if (isWithinTimeWindow() || com.alipay.apmobilesecuritysdk.common.a.a(context)) {
                shouldUpdate = TextHelper.isBlank(a(context, appName)) || TextHelper.isBlank(getStoredToken(context));
            } else {
                SignedParamCache.clearCache();
                boolean signatureDifferent = !TextHelper.equalsNullSafe(SignedParamCache.getSignature(context, params), ConfigCache.getSecondValue());
                if (!signatureDifferent) {
                    String p1 = TextHelper.getOrDefault(params, SecureStrings.decryptString(""), "");
                    String p2 = TextHelper.getOrDefault(params, SecureStrings.decryptString(""), "");
                    // A param counts as changed only when it is non-blank and differs from its
                    // cached slot; a blank param never forces a refresh by itself.
                    signatureDifferent = TextHelper.isNotBlank(p1) && !TextHelper.equalsNullSafe(p1, ConfigCache.getFourthValue()) ||
                                         TextHelper.isNotBlank(p2) && !TextHelper.equalsNullSafe(p2, ConfigCache.getFifthValue()) ||
                                         !ConfigCache.isWithinExpiry(context, appName) ||
                                         TextHelper.isBlank(a(context, appName)) ||
                                         TextHelper.isBlank(getStoredToken(context));
                }

                shouldUpdate = signatureDifferent;
            }

            DeviceReadings.getInstance();
            // Boot time is recorded on every run, whether or not a refresh follows.
            DeviceIdStore.setFirstValue(context, String.valueOf(DeviceReadings.getBootTime()));
            if (shouldUpdate) {
                new SdkInitializer();
                UmidSdkWrapper.startUmidTaskSync(context, StateManager.getInstance().getMode());
                ReportResult report = sendReport(params);
                // A null reply, which is how sendReport signals failure, takes the status-2
                // failure path.
                int reportStatus = 2;
                if (report != null) {
                    reportStatus = report.getStatus();
                }

                // Status 1 is success: reply fields go to DeviceIdStore and ConfigCache, which is
                // then saved to both config stores. The per-app value goes to preferences, and the
                // current time is saved as that app's timestamp.
                if (reportStatus == 1) {
                    DeviceIdStore.setFlag(context, report.isFirstCharEmpty());
                    DeviceIdStore.setThirdValue(context, report.getThirdChar());
                    DeviceIdStore.setFourthValue(context, report.appVersion);
                    DeviceIdStore.setStringValue(context, report.appKey);
                    DeviceIdStore.setFifthValue(context, report.packageName);
                    DeviceIdStore.setSixthValue(context, report.extraData);
                    String newSignature = SignedParamCache.getSignature(context, params);
                    ConfigCache.setSecondValue(newSignature);
                    ConfigCache.putCachedValue(appName, report.channelId);
                    ConfigCache.setMainValue(report.deviceId);
                    ConfigCache.setFourthValue(report.rpcVersion);
                    // The fifth slot becomes p1 when p1 is non-blank and differs from the fourth
                    // value just set from the reply; otherwise it copies the fourth. E.g. p1 "x"
                    // and fourth "y" give "x", while a blank p1 gives "y".
                    String p1 = TextHelper.getOrDefault(params, SecureStrings.decryptString(""), "");
                    if (TextHelper.isNotBlank(p1) && !TextHelper.equalsNullSafe(p1, ConfigCache.getFourthValue())) {
                        ConfigCache.setFifthValue(p1);
                    } else {
                        p1 = ConfigCache.getFourthValue();
                    }

                    ConfigCache.setFifthValue(p1);
                    // Same rule one slot over: the third slot gets p2 when p2 is non-blank and
                    // differs from the fifth value, and otherwise gets the fifth value.
                    String p2 = TextHelper.getOrDefault(params, SecureStrings.decryptString(""), "");
                    if (TextHelper.isNotBlank(p2) && !TextHelper.equalsNullSafe(p2, ConfigCache.getFifthValue())) {
                        ConfigCache.setThirdValue(p2);
                    } else {
                        p2 = ConfigCache.getFifthValue();
                    }

                    ConfigCache.setThirdValue(p2);
                    ConfigCache.reset();
                    ExtendedConfigInfo cfg = ConfigCache.toExtendedConfig();
                    ExtendedConfigStore.saveConfig(context, cfg);
                    ExtendedConfigStore.reset();
                    // The plain store keeps only the main, second and third values.
                    ConfigInfo aCfg = new ConfigInfo(ConfigCache.getMainValue(), ConfigCache.getSecondValue(), ConfigCache.getThirdValue());
                    ConfigStore.saveConfig(context, aCfg);
                    ConfigStore.reset();
                    String userKey = ConfigCache.getCachedValue(appName);
                    SharedPrefsHelper.putValue(context, appName, userKey);
                    SharedPrefsHelper.reset();
                    long timestamp = System.currentTimeMillis();
                    DeviceIdStore.saveLongValue(context, appName, timestamp);
                } else if (reportStatus == 3) {
                    // Status 3 stores nothing and yields outcome 1.
                    outcome = 1;
                } else {
                    // Any other status is logged with its result code; outcome is 4 only when no
                    // per-app value is stored, so an existing value keeps outcome 0.
                    String reason = report != null ? new StringBuilder(SecureStrings.decryptString("")).append(report.resultCode).toString() : SecureStrings.decryptString("");
                    ErrorLogger.logMessage(reason);
                    if (TextHelper.isBlank(a(context, appName))) {
                        outcome = 4;
                    }
                }
            }

            status = outcome;
            // Log cleanup runs only on a connected Wi-Fi network when DeviceIdStore's flag,
            // written from a successful reply, is set.
            LogSender logSender = SenderFactory.create(context, stateManager.getModeKey());
            NetworkInfo networkInfo = null;
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(SecureStrings.decryptString(""));
            if (manager != null) {
                networkInfo = manager.getActiveNetworkInfo();
            }

            boolean connectedWifi = networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            if (connectedWifi && DeviceIdStore.isFlagged(context)) {
                String root = context.getFilesDir().getAbsolutePath();
                String localLogDir = root + SecureStrings.decryptString("");
                (new LogCleaner(localLogDir, logSender)).start();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        // If an Exception escapes before the assignment above, the previous status is returned, 4
        // on the first run.
        return status;
    }
}
