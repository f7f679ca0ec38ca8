package com.alipay.apmobilesecuritysdk.a;

import app.text.codec.TextHelper;
import app.device.DeviceInfo2;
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

import com.alipay.apmobilesecuritysdk.collect.e;
import com.alipay.apmobilesecuritysdk.storage.b;
import com.alipay.apmobilesecuritysdk.storage.c;
import com.alipay.apmobilesecuritysdk.storage.d;
import com.alipay.apmobilesecuritysdk.storage.g;
import com.alipay.apmobilesecuritysdk.storage.h;
import com.alipay.apmobilesecuritysdk.storage.i;
import com.alipay.apmobilesecuritysdk.otherid.UmidSdkWrapper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public final class a {
    private Context a_3;
    private com.alipay.apmobilesecuritysdk.b.a b;
    private int c = 4;

    public a(Context context) {
        b = com.alipay.apmobilesecuritysdk.b.a.a();
        a_3 = context;
    }

    public static String a(Context context) {
        String cached = b(context);
        if (TextHelper.isBlank(cached)) {
            cached = h.f(context);
        }
        return cached;
    }

    public static String a(Context context, String key) {
        String stored = "";
        try {
            b();
            String cached = i.a(key);
            if (!TextHelper.isBlank(cached)) {
                stored = cached;
            } else {
                String fromStore = g.a(context, key);
                i.a(key, fromStore);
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
    private static boolean a() {
        String[] timeRanges = new String[]{
                SecureStrings.decryptString(""), SecureStrings.decryptString(""), SecureStrings.decryptString("")
        };
        SimpleDateFormat format = new SimpleDateFormat(SecureStrings.decryptString(""));
        int ranDelayOffset = (int) (Math.random() * 86400.0);
        boolean withinWindow = false;

        try {
            for (String range : timeRanges) {
                String[] parts = range.split(" ");
                if (parts != null && parts.length == 2) {
                    Date now = new Date();
                    Date startRange = format.parse(parts[0] + SecureStrings.decryptString(""));
                    Date endRange = format.parse(parts[1] + SecureStrings.decryptString(""));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(endRange);
                    calendar.add(Calendar.SECOND, ranDelayOffset * 1);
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

    private ReportResult b(Map<String, String> params) {
        String appKey = "";
        String packageName = "";
        try {
            Context context = a_3;
            ReportRequestParams meta = new ReportRequestParams();
            String appName = TextHelper.getOrDefault(params, SecureStrings.decryptString(""), "");
            String customDeviceId = TextHelper.getOrDefault(params, SecureStrings.decryptString(""), "");
            String appVersion = TextHelper.getOrDefault(params, SecureStrings.decryptString(""), "");
            String deviceId = a(context, appName);
            String version = UmidSdkWrapper.getSecurityToken(context);
            String customData = h.d(context);
            if (TextHelper.isNotBlank(customDeviceId)) {
                meta.deviceId = customDeviceId;
            } else {
                meta.deviceId = deviceId;
            }

            meta.channelId = version;
            meta.extraData = customData;
            meta.os = SecureStrings.decryptString("");
            c cfg = d.c(context);
            if (cfg != null) {
                appKey = cfg.a;
                packageName = cfg.c;
            }

            if (TextHelper.isBlank(appKey)) {
                b alt = com.alipay.apmobilesecuritysdk.e.a.c(context);
                if (alt != null) {
                    appKey = alt.a;
                    packageName = alt.c;
                }
            }

            String userId = "";
            String pkg = "";
            c globalAlt = d.b();
            if (globalAlt != null) {
                userId = globalAlt.a;
                pkg = globalAlt.c;
            }

            if (TextHelper.isBlank(userId)) {
                b globalAltCfg = com.alipay.apmobilesecuritysdk.e.a.b();
                if (globalAltCfg != null) {
                    userId = globalAltCfg.a;
                    pkg = globalAltCfg.c;
                }
            }

            meta.appKey = appKey;
            meta.appVersion = userId;
            meta.rpcVersion = appVersion;
            if (TextHelper.isBlank(appKey)) {
                meta.userId = userId;
                meta.packageName = pkg;
            } else {
                meta.userId = appKey;
                meta.packageName = packageName;
            }

            meta.deviceData = e.a(context, params);
            LogSender sender = SenderFactory.create(a_3, b.c());
            return sender.send(meta);
        } catch (Throwable e) {
            e.printStackTrace();
            com.alipay.apmobilesecuritysdk.c.a.a(e);
            return null;
        }
    }

    private static String b(Context context) {
        try {
            String stored = i.b();
            if (!TextHelper.isBlank(stored)) {
                return stored;
            }

            c cfg = d.b(context);
            if (cfg != null) {
                i.a(cfg);
                String value = cfg.a;
                if (TextHelper.isNotBlank(value)) {
                    return value;
                }
            }

            b alt = com.alipay.apmobilesecuritysdk.e.a.b(context);
            if (alt != null) {
                i.a(alt);
                String value = alt.a;
                if (TextHelper.isNotBlank(value)) {
                    return value;
                }
            }
        } catch (Throwable e) {
        }

        return "";
    }

    // Deletes leftover files from external storage.
    private static void b() {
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
                if (baseDir.exists() && baseDir.canWrite()) {
                    baseDir.delete();
                }
            }
        } catch (Throwable e) {
        }
    }

    public final int a(Map<String, String> params) {
        try {
            String user = a(a_3);
            String product = TextHelper.getOrDefault(params, SecureStrings.decryptString(""), "");
            com.alipay.apmobilesecuritysdk.c.a.a(a_3, product, TextHelper.getOrDefault(params, SecureStrings.decryptString(""), ""), user);
            String appName = TextHelper.getOrDefault(params, SecureStrings.decryptString(""), "");
            b();
            b(a_3);
            a(a_3, appName);
            i.a();
            boolean shouldUpdate = false;
            int outcome = 0;
            boolean isEncryptionEnabled = a();
            if (isEncryptionEnabled || com.alipay.apmobilesecuritysdk.common.a.a(a_3)) {
                shouldUpdate = TextHelper.isBlank(a(a_3, appName)) || TextHelper.isBlank(b(a_3));
            } else {
                e.a();
                boolean signatureDifferent = !TextHelper.equalsNullSafe(e.b(a_3, params), i.c());
                if (!signatureDifferent) {
                    String p1 = TextHelper.getOrDefault(params, SecureStrings.decryptString(""), "");
                    String p2 = TextHelper.getOrDefault(params, SecureStrings.decryptString(""), "");
                    signatureDifferent = TextHelper.isNotBlank(p1) && !TextHelper.equalsNullSafe(p1, i.d()) ||
                                         TextHelper.isNotBlank(p2) && !TextHelper.equalsNullSafe(p2, i.e()) ||
                                         !i.a(a_3, appName) ||
                                         TextHelper.isBlank(a(a_3, appName)) ||
                                         TextHelper.isBlank(b(a_3));
                }

                shouldUpdate = signatureDifferent;
            }

            Context context = a_3;
            DeviceInfo2.getInstance();
            h.b(context, String.valueOf(DeviceInfo2.getBootTime()));
            if (shouldUpdate) {
                new com.alipay.apmobilesecuritysdk.c.b();
                UmidSdkWrapper.startUmidTaskSync(a_3, com.alipay.apmobilesecuritysdk.b.a.a().b());
                ReportResult report = b(params);
                int reportStatus = 2;
                if (report != null) {
                    reportStatus = report.getStatus();
                }

                if (reportStatus == 1) {
                    h.a(a_3, report.isFirstCharEmpty());
                    h.d(a_3, report.getThirdChar());
                    h.e(a_3, report.appVersion);
                    h.a(a_3, report.appKey);
                    h.f(a_3, report.packageName);
                    h.g(a_3, report.extraData);
                    String newSignature = e.b(a_3, params);
                    i.c(newSignature);
                    i.a(appName, report.channelId);
                    i.b(report.deviceId);
                    i.d(report.rpcVersion);
                    String p1 = TextHelper.getOrDefault(params, SecureStrings.decryptString(""), "");
                    if (TextHelper.isNotBlank(p1) && !TextHelper.equalsNullSafe(p1, i.d())) {
                        i.e(p1);
                    } else {
                        p1 = i.d();
                    }

                    i.e(p1);
                    String p2 = TextHelper.getOrDefault(params, SecureStrings.decryptString(""), "");
                    if (TextHelper.isNotBlank(p2) && !TextHelper.equalsNullSafe(p2, i.e())) {
                        i.f(p2);
                    } else {
                        p2 = i.e();
                    }

                    i.f(p2);
                    i.a();
                    c cfg = i.g();
                    d.a(a_3, cfg);
                    d.a();
                    b aCfg = new b(i.b(), i.c(), i.f());
                    com.alipay.apmobilesecuritysdk.e.a.a(a_3, aCfg);
                    com.alipay.apmobilesecuritysdk.e.a.a();
                    String userKey = i.a(appName);
                    g.a(a_3, appName, userKey);
                    g.a();
                    long timestamp = System.currentTimeMillis();
                    h.a(a_3, appName, timestamp);
                } else if (reportStatus == 3) {
                    outcome = 1;
                } else {
                    String reason = report != null ? new StringBuilder(SecureStrings.decryptString("")).append(report.resultCode).toString() : SecureStrings.decryptString("");
                    com.alipay.apmobilesecuritysdk.c.a.a(reason);
                    if (TextHelper.isBlank(a(a_3, appName))) {
                        outcome = 4;
                    }
                }
            }

            c = outcome;
            LogSender logSender = SenderFactory.create(a_3, b.c());
            Context context1 = a_3;
            NetworkInfo networkInfo = null;
            ConnectivityManager manager = (ConnectivityManager) context1.getSystemService(SecureStrings.decryptString(""));
            if (manager != null) {
                networkInfo = manager.getActiveNetworkInfo();
            }

            boolean connectedWifi = networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == 1;
            if (connectedWifi && h.c(context1)) {
                String root = context1.getFilesDir().getAbsolutePath();
                String localLogDir = root + SecureStrings.decryptString("");
                (new LogCleaner(localLogDir, logSender)).start2();
            }
        } catch (Exception e) {
            com.alipay.apmobilesecuritysdk.c.a.a(e);
        }

        return c;
    }
}
