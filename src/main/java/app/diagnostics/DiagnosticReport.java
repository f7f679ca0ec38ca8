/*
 * Assembles one diagnostic text report from app, device, session and timing details plus two
 * running logs. The constructor gathers the fixed sections once: a session stamp, the package name
 * with its version and signing-certificate digests, a time section, token and device identifiers,
 * and locale, OS, model and network details. The log methods append timestamped entries to one of
 * two string buffers while holding the instance lock. errorBuffer is fed by logInfo, logThrowable
 * and logException, and logBuffer by logWarning and logMessage. buildReport parses a key/value
 * config string and formats it with the stored sections and both buffers; the buffers are never
 * cleared, so each report holds every entry logged so far.
 */
package app.diagnostics;

import app.device.check.AppCheckUtil;
import sdk.core.app.utils.DeviceIdentity;
import app.device.check.Logger;
import app.session.SessionStore;
import sdk.core.app.env.AppEnvironment;
import app.session2.SessionInfo;
import app.strings.SecureStrings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public class DiagnosticReport {

    /**
     * These public constants are resolved through SecureStrings once, when the class is
     * initialized, and hold no per-instance state.
     */
    public static final String TEXT_01 = SecureStrings.decryptString("");
    public static final String TEXT_02 = SecureStrings.decryptString("");
    public static final String TEXT_03 = SecureStrings.decryptString("");
    public static final String TEXT_04 = SecureStrings.decryptString("");
    public static final String TEXT_05 = SecureStrings.decryptString("");
    public static final String TEXT_06 = SecureStrings.decryptString("");
    public static final String TEXT_07 = SecureStrings.decryptString("");
    public static final String TEXT_08 = SecureStrings.decryptString("");
    public static final String TEXT_09 = SecureStrings.decryptString("");
    public static final String TEXT_10 = SecureStrings.decryptString("");
    public static final String TEXT_11 = SecureStrings.decryptString("");
    public static final String TEXT_12 = SecureStrings.decryptString("");
    public static final String TEXT_13 = SecureStrings.decryptString("");
    public static final String TEXT_14 = SecureStrings.decryptString("");
    public static final String TEXT_15 = SecureStrings.decryptString("");
    public static final String TEXT_16 = SecureStrings.decryptString("");
    public static final String TEXT_17 = SecureStrings.decryptString("");
    public static final String TEXT_18 = SecureStrings.decryptString("");
    public static final String TEXT_19 = SecureStrings.decryptString("");
    public static final String TEXT_20 = SecureStrings.decryptString("");
    public static final String TEXT_21 = SecureStrings.decryptString("");
    public static final String TEXT_22 = SecureStrings.decryptString("");
    public static final String TEXT_23 = SecureStrings.decryptString("");
    public static final String TEXT_24 = SecureStrings.decryptString("");
    public static final String TEXT_25 = SecureStrings.decryptString("");
    public static final String TEXT_26 = SecureStrings.decryptString("");
    public static final String TEXT_27 = SecureStrings.decryptString("");
    public static final String TEXT_28 = SecureStrings.decryptString("");
    public static final String TEXT_29 = SecureStrings.decryptString("");
    public static final String TEXT_30 = SecureStrings.decryptString("");
    public static final String TEXT_31 = SecureStrings.decryptString("");
    public static final String TEXT_32 = SecureStrings.decryptString("");
    public static final String TEXT_33 = SecureStrings.decryptString("");
    public static final String TEXT_34 = SecureStrings.decryptString("");
    public static final String TEXT_35 = SecureStrings.decryptString("");
    public static final String TEXT_36 = SecureStrings.decryptString("");
    public static final String TEXT_37 = SecureStrings.decryptString("");
    public static final String TEXT_38 = SecureStrings.decryptString("");
    public static final String TEXT_39 = SecureStrings.decryptString("");
    public static final String TEXT_40 = SecureStrings.decryptString("");
    public static final String TEXT_41 = SecureStrings.decryptString("");
    public static final String TEXT_42 = SecureStrings.decryptString("");
    public static final String TEXT_43 = SecureStrings.decryptString("");
    public static final String TEXT_44 = SecureStrings.decryptString("");
    public static final String TEXT_45 = SecureStrings.decryptString("");
    public static final String TEXT_46 = SecureStrings.decryptString("");
    public static final String TEXT_47 = SecureStrings.decryptString("");
    public static final String TEXT_48 = SecureStrings.decryptString("");
    public static final String TEXT_49 = SecureStrings.decryptString("");
    public static final String TEXT_50 = SecureStrings.decryptString("");
    public static final String TEXT_51 = SecureStrings.decryptString("");
    public static final String TEXT_52 = SecureStrings.decryptString("");
    public static final String TEXT_53 = SecureStrings.decryptString("");
    public static final String TEXT_54 = SecureStrings.decryptString("");
    public static final String TEXT_55 = SecureStrings.decryptString("");
    public static final String TEXT_56 = SecureStrings.decryptString("");
    public static final String TEXT_57 = SecureStrings.decryptString("");
    public static final String TEXT_58 = SecureStrings.decryptString("");
    public static final String TEXT_59 = SecureStrings.decryptString("");
    public static final String TEXT_60 = SecureStrings.decryptString("");
    public static final String TEXT_61 = SecureStrings.decryptString("");
    public static final String TEXT_62 = SecureStrings.decryptString("");
    public static final String TEXT_63 = SecureStrings.decryptString("");
    public static final String TEXT_64 = SecureStrings.decryptString("");
    public static final String TEXT_65 = SecureStrings.decryptString("");
    public static final String TEXT_66 = SecureStrings.decryptString("");
    public static final String TEXT_67 = SecureStrings.decryptString("");
    /**
     * The five KEY_ constants are the key names that parseConfig matches case-insensitively
     * against each config entry.
     */
    public static final String KEY_APP_INFO = SecureStrings.decryptString("");
    public static final String KEY_DEVICE = SecureStrings.decryptString("");
    public static final String KEY_OS = SecureStrings.decryptString("");
    public static final String KEY_PAYLOAD = SecureStrings.decryptString("");
    public static final String KEY_TIME = SecureStrings.decryptString("");

    /**
     * Holds the result of the most recent parseConfig run; it stays null until buildReport is
     * first called and is overwritten on each later call.
     */
    private String configValues;

    /**
     * Both buffers start as the empty string, so the first entry gets no leading separator and
     * nonEmptyOrDefault substitutes its default until something is logged. logBuffer is written
     * only by appendRecord.
     */
    private String logBuffer = "";
    /**
     * errorBuffer is written only by appendLog, which logInfo, logThrowable and logException
     * reach.
     */
    private String errorBuffer = "";
    private String sessionStamp;
    private String appInfo;
    private String timeInfo;
    private String osInfo;
    private String deviceInfo;
    private String buildInfo;
    private String extraInfo;

    /**
     * Every section except the config and the two logs is computed here, once, so later changes to
     * the device or session are not reflected in reports from this instance. A non-null context is
     * swapped for its application context before it is passed on. When isFaceCapture is true, the
     * time diff is fixed at 0 and ReportTiming.Store is not queried at all. buildInfo and
     * extraInfo are fixed strings.
     */
    public DiagnosticReport(Context context, boolean isFaceCapture) {
        if (context != null) {
            context = context.getApplicationContext();
        }
        this.sessionStamp = buildSessionStamp();
        this.appInfo = buildAppInfo(context);
        this.timeInfo = buildTimeInfo(isFaceCapture ? 0L : ReportTiming.Store.getTimeDiff(context));
        this.osInfo = buildRuntimeInfo();
        this.deviceInfo = buildDeviceInfo(context);
        this.buildInfo = SecureStrings.decryptString("");
        this.extraInfo = SecureStrings.decryptString("");
    }

    /**
     * The formatter is built without an explicit locale, which is why the lint warning is
     * suppressed here, unlike currentTimestamp, which passes Locale.getDefault().
     */
    @SuppressLint("SimpleDateFormat")
    private static String buildSessionStamp() {
        String date = new SimpleDateFormat(SecureStrings.decryptString("")).format(new Date());

        // The stamp combines a random UUID, or randomUuid's fallback string, with the formatted
        // creation date, so two reports built at the same moment still get different stamps.
        return String.format(SecureStrings.decryptString(""), randomUuid(), date);
    }

    /**
     * Null and empty input both count as empty under TextUtils.isEmpty, so both are replaced by
     * the same default.
     */
    private static String nonEmptyOrDefault(String value) {
        return (TextUtils.isEmpty(value) ? SecureStrings.decryptString("") : value);
    }
    /**
     * The two fixed parts are sanitized before formatting. The diff is appended to a prefix by
     * string concatenation, so for example a diff of 0 becomes that prefix followed by "0".
     */
    private static String buildTimeInfo(long diff) {
        String first = sanitize(SecureStrings.decryptString(""));
        String second = sanitize(SecureStrings.decryptString(""));
        return String.format(
                SecureStrings.decryptString(""),
                first,
                second,
                SecureStrings.decryptString("") + diff);
    }

    private boolean isBufferEmpty() {
        return TextUtils.isEmpty(this.errorBuffer);
    }

    /**
     * Synchronized, so concurrent log calls cannot interleave their read-modify-write of
     * errorBuffer and drop an entry. Note that priority and tag are inserted as given, while the
     * message and timestamp go through sanitize.
     */
    private synchronized void appendLog(String priority, final String tag, final String message) {
        Logger.logDebug(
                SecureStrings.decryptString(""),
                String.format(SecureStrings.decryptString(""),
                        priority,
                        tag,
                        message));

        // every entry after the first one is preceded by a separator
        String separator = !TextUtils.isEmpty(this.errorBuffer) ? SecureStrings.decryptString("") : "";

        // An empty or null message is replaced by a default rather than sanitized, because
        // sanitize would turn it into an empty string.
        String entry = new StringBuilder().append(separator)
                .append(String.format(
                        SecureStrings.decryptString(""),
                        priority,
                        tag,
                        (TextUtils.isEmpty(message) ? SecureStrings.decryptString("") : sanitize(message)),
                        sanitize(currentTimestamp())))
                .toString();

        // Each entry rebuilds the whole buffer string, so the cost of an append grows with
        // everything logged before it.
        this.errorBuffer = this.errorBuffer + entry;
    }


    /**
     * Forwards its arguments in the order received, so the first argument fills appendLog's
     * priority slot and the second fills its tag slot.
     */
    public void logInfo(String tag, String priority, String message) {
        appendLog(tag, priority, message);
    }

    public void logWarning(String tag, String priority, String message) {
        // The nick is empty, so appendRecord uses its default nick. priority and message are
        // joined by a fixed separator into one message before the whole message is sanitized.
        appendRecord("", tag, priority + SecureStrings.decryptString("") + message);
    }

    public void logMessage(String tag, String message) {
        appendRecord("", tag, message);
    }
    /**
     * Synchronized for the same reason as appendLog, but it guards logBuffer instead. Unlike
     * appendLog, it sanitizes the type and message here as well.
     */
    private synchronized void appendRecord(String nick, String type, String message) {
        Logger.logInfo(
                SecureStrings.decryptString(""),
                String.format(SecureStrings.decryptString(""),
                        nick, type, message));

        // every entry after the first one is preceded by a separator
        String separator = !TextUtils.isEmpty(this.logBuffer) ? SecureStrings.decryptString("") : "";

        String record = new StringBuilder().append(separator)
                .append(String.format(
                        SecureStrings.decryptString(""),
                        TextUtils.isEmpty(nick) ? SecureStrings.decryptString("") : sanitize(nick),
                        sanitize(type),
                        sanitize(message),
                        sanitize(currentTimestamp())))
                .toString();

        this.logBuffer = this.logBuffer + record;
    }

    /**
     * Any Throwable from UUID generation is caught and replaced by a fixed string, so building a
     * report never fails at this step.
     */
    private static String randomUuid() {
        try { return UUID.randomUUID().toString();} catch (Throwable e) {
            return  SecureStrings.decryptString("");
        }
    }

    /**
     * A new SimpleDateFormat is created on every call. Because SimpleDateFormat instances are not
     * thread-safe, sharing a single one across the synchronized log methods of different instances
     * would not be safe.
     */
    private static String currentTimestamp() {
        return new SimpleDateFormat(SecureStrings.decryptString(""),
                Locale.getDefault())
                .format(new Date());
    }


    /**
     * Both values start as defaults. A failure part-way through keeps whatever was already
     * assigned: if getPackageInfo throws, the real package name is kept while versionAndSigner
     * stays at its default.
     */
    private static String buildAppInfo(Context context)
    {
        String packageName = SecureStrings.decryptString("");
        String versionAndSigner = SecureStrings.decryptString("");
        if (context != null) {
            try
            {
                Context applicationContext = context.getApplicationContext();
                packageName = applicationContext.getPackageName();
                // GET_SIGNATURES is requested so that packageInfo.signatures is filled in for
                // signatureDigest.
                PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(packageName,
                        PackageManager.GET_SIGNATURES);
                String versionName = packageInfo.versionName;
                String signerDigest = signatureDigest(packageInfo);

                versionAndSigner = versionName + SecureStrings.decryptString("") + signerDigest;
            } catch (Throwable ignored) {}
        }
        return String.format(SecureStrings.decryptString(""),
                sanitize(packageName), sanitize(versionAndSigner));
    }

    /**
     * The format receives nine arguments in a fixed order, and the three "after" strings are
     * constants placed between the measured values. DeviceIdentity.getInstance is called twice,
     * once for each ID.
     */
    private static String buildDeviceInfo(Context context)
    {
        String deviceLocale = sanitize(AppCheckUtil.getLocale(context));
        String afterLocale = SecureStrings.decryptString("");
        String deviceOs = sanitize(Build.VERSION.RELEASE);
        String deviceModel = sanitize(Build.MODEL);
        String afterModel = SecureStrings.decryptString("");
        String suffixId = sanitize(DeviceIdentity.getInstance(context).getSuffixId());

        String networkType = sanitize(DeviceIdentity.getNetworkType(context).getNetworkName());

        String afterNetworkType = SecureStrings.decryptString("");

        String prefixId = sanitize(DeviceIdentity.getInstance(context).getPrefixId());

        return String.format(
                SecureStrings.decryptString(""),
                deviceLocale,
                afterLocale,
                deviceOs,
                deviceModel,
                afterModel,
                suffixId,
                networkType,
                afterNetworkType,
                prefixId
        );
    }

    /**
     * Builds the signature count followed by one separator and one digest per signature. For
     * example, two signatures yield "2", then a separator and 8 characters, then another separator
     * and 8 characters. A null PackageInfo, a null signatures array or an empty one yields the
     * fallback string at the end of the method.
     */
    private static String signatureDigest(PackageInfo info) {
        if (info != null) {
            Signature[] signatures = info.signatures;
            if (signatures != null && signatures.length != 0) {
                try {
                    StringBuilder builder = new StringBuilder();
                    builder.append(info.signatures.length);
                    for (Signature signature : info.signatures) {
                        String digest = SecureStrings.decryptString("");
                        // If the hex digest is shorter than 8 characters, substring throws. That
                        // error is caught here, so only that signature falls back to the default
                        // digest and the loop moves on to the others.
                        try {
                            String hash = AppCheckUtil.digestBytes(null, signature.toByteArray());
                            // only the first 8 characters of each signature digest are kept
                            digest = TextUtils.isEmpty(hash) ? SecureStrings.decryptString("")
                                    : AppCheckUtil.digestHex(hash).substring(0, 8);
                        } catch (Throwable e) {}
                        builder.append(SecureStrings.decryptString(""));
                        builder.append(digest);
                    }
                    return builder.toString();
                } catch (Throwable e) {
                    return SecureStrings.decryptString("");
                }
            }
        }
        return SecureStrings.decryptString("");
    }

    /**
     * A null config is treated as empty. Entries that do not split into exactly two parts are
     * skipped. Because later matches overwrite earlier ones, entry order matters. A
     * payload-derived device value is used only if no device key has been seen yet, and a device
     * key that comes after it still replaces it. The time value fills appValue only while it is
     * empty, and a later app key still overwrites it.
     */
    private static String parseConfig(String config)
    {
        String appValue = null;
        String deviceValue = null;
        String osValue = null;
        String[] entries = (config == null ? "" : config).split(SecureStrings.decryptString(""));
        if (entries != null)
        {
            int i = 0;
            int j = entries.length;
            while (i < j)
            {
                String[] pair = entries[i].split(SecureStrings.decryptString(""));
                if ((pair != null) && (pair.length == 2)) {
                    if (pair[0].equalsIgnoreCase(KEY_APP_INFO))
                    {
                        appValue = pair[1].replace(SecureStrings.decryptString(""), "");
                    }
                    else if (pair[0].equalsIgnoreCase(KEY_DEVICE))
                    {
                        deviceValue = pair[1].replace(SecureStrings.decryptString(""), "");
                    }
                    else if (pair[0].equalsIgnoreCase(KEY_OS))
                    {
                        osValue = pair[1].replace(SecureStrings.decryptString(""), "");
                    }
                    else if (pair[0].equalsIgnoreCase(KEY_PAYLOAD))
                    {
                        // the payload is decoded into JSON and used as a fallback for the KEY_DEVICE value
                        try
                        {
                            // Any failure to decode the payload or parse it as JSON, or a payload
                            // without the device key, is swallowed, which leaves deviceValue
                            // unchanged.
                            JSONObject payload = new JSONObject(AppCheckUtil.decodeUrlValue(SessionInfo.getInstance(),
                                    pair[1]));
                            if (TextUtils.isEmpty(deviceValue)) {
                                deviceValue = payload.getString(KEY_DEVICE);
                            }
                        }
                        catch (Throwable ignored) {}
                    }
                    else if (pair[0].equalsIgnoreCase(KEY_TIME)) {
                        try
                        {
                            if (TextUtils.isEmpty(appValue)) {
                                appValue = pair[1];
                            }
                        }catch (Throwable ignored) {}
                    }
                }
                i++;
            }
        }
        // The output order is os, then device, then app, which differs from the order the keys are
        // checked in. Any value that is never found is null, and sanitize turns it into an empty
        // string.
        return String.format(
                SecureStrings.decryptString(""),
                sanitize(osValue),
                sanitize(deviceValue),
                sanitize(appValue)
        );
    }

    /**
     * Writes the class name, the message (which is the text "null" when the message is absent),
     * and then the frames, each followed by a separator. Any error while building the text is
     * swallowed, so a partial string is returned rather than an exception.
     */
    private static String stackTraceToString(Throwable throwable)
    {
        if (throwable == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        try
        {
            buffer.append(throwable.getClass().getName());
            buffer.append(SecureStrings.decryptString(""));
            buffer.append(throwable.getMessage());
            buffer.append(SecureStrings.decryptString(""));
            StackTraceElement[] frames = throwable.getStackTrace();
            if (frames != null)
            {
                int i = 0;
                int j = frames.length;
                int k = 0;
                // at most the first six stack frames are written
                while (k < j)
                {
                    buffer.append(frames[k].toString());
                    buffer.append(SecureStrings.decryptString(""));
                    // i counts the frames already written, and the break comes after the append.
                    // With ten frames, frames 0 to 5 are written, and when i reaches 6 the loop
                    // exits.
                    i += 1;
                    if (i > 5) {
                        break;
                    }
                    k++;
                }
            }
        }
        catch (Throwable ignored)
        {
        }
        return buffer.toString();
    }


    /**
     * The trace goes through appendLog, which sanitizes it as the message. A null throwable gives
     * an empty message, which appendLog replaces with its default.
     */
    public void logThrowable(String tag, String message, Throwable throwable) {
        appendLog(tag, message, stackTraceToString(throwable));
    }
    public void logException(String tag, String message, Throwable throwable, String detail) {
        // detail and the trace are joined by a fixed separator. Even with a null throwable, the
        // joined string is not empty, so it is sanitized rather than replaced by the default.
        appendLog(tag, message, detail + SecureStrings.decryptString("") + stackTraceToString(throwable));
    }
    /**
     * Null or empty input returns an empty string. Otherwise seven replacements are applied in
     * sequence, each working on the output of the one before, so reordering them can change the
     * result.
     */
    private static String sanitize(String value)
    {
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        return value.replace(SecureStrings.decryptString(""), SecureStrings.decryptString(""))
                .replace(SecureStrings.decryptString(""), SecureStrings.decryptString(""))
                .replace(SecureStrings.decryptString(""), SecureStrings.decryptString(""))
                .replace(SecureStrings.decryptString(""), SecureStrings.decryptString(""))
                .replace(SecureStrings.decryptString(""), SecureStrings.decryptString(""))
                .replace(SecureStrings.decryptString(""), SecureStrings.decryptString(""))
                .replace(SecureStrings.decryptString(""), SecureStrings.decryptString(""));
    }

    private static String buildRuntimeInfo() {

        // Both values are read through AppEnvironment's context, not the context passed to the
        // constructor, so they depend on AppEnvironment having been set up.
        String accessToken = sanitize(SessionStore.getInstance(AppEnvironment.getInstance().getContext()).getAccessToken());
        String utdid = sanitize(AppEnvironment.getInstance().getUtdid());

        return String.format(SecureStrings.decryptString(""),
                accessToken,
                utdid);
    }

    /**
     * Each call parses the given config again and overwrites configValues, but it reuses the
     * sections captured at construction. Ten values go into the format in a fixed order, and
     * either log buffer that is still empty is replaced by nonEmptyOrDefault's default.
     */
    public String buildReport(String sessionConfig) {

        this.configValues = parseConfig(sessionConfig);
        return String.format(SecureStrings.decryptString(""),
                sessionStamp, this.configValues, appInfo, timeInfo, osInfo, deviceInfo, buildInfo, nonEmptyOrDefault(logBuffer), nonEmptyOrDefault(errorBuffer), extraInfo);
    }


}
