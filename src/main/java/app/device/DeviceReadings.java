/*
 * Collects device readings as text for a security report. They cover telephony and Wi-Fi
 * identifiers, IPv4 addresses, screen, sensors, storage, battery, settings, /proc files and tamper
 * indicators. Most readings go through probe, which turns null and any Throwable, such as a
 * missing permission or a null service, into "", so callers get no exception. Flag readings are
 * "1" or "0" through flag. Each reading stands alone, so they may be called in any order.
 */
package app.device;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import app.text.codec.crypto.HashHelper;

import com.ta.utdid2.a.a.h;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads of the device for the security report. Every value is text, "" when it can't be read. */
public final class DeviceReadings {
    private static final DeviceReadings instance = new DeviceReadings();

    /**
     * A reading that may throw; probe catches whatever it throws.
     */
    private interface Probe {
        Object read() throws Exception;
    }

    private static String probe(Probe probe) {
        try {
            Object value = probe.read();
            // String.valueOf turns numbers into decimal text, e.g. a width of 1080 gives "1080";
            // the catch takes Errors as well as Exceptions.
            return value == null ? "" : String.valueOf(value);
        } catch (Throwable th) {
            return "";
        }
    }

    private static String flag(boolean set) {
        return set ? "1" : "0";
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static WifiManager wifi(Context context) {
        // Taken from the application context, because getting the Wi-Fi service from an activity
        // context can keep that activity alive on older Android versions.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static DisplayMetrics display(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    // The lines of a text file, such as one under /proc.
    private static List<String> lines(String path) throws Exception {
        List<String> lines = new ArrayList<>();
        // The whole file is read into memory. Try-with-resources closes the reader even when a
        // read fails, and the exception goes on to the caller, usually probe.
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            for (String line; (line = reader.readLine()) != null; ) {
                lines.add(line);
            }
        }
        return lines;
    }

    private static String field(String path, String name) throws Exception {
        // Returns the text after the first colon of the first line that begins with name, trimmed,
        // e.g. "MemTotal:  3852 kB" gives "3852 kB". Returns "" when no line matches. It is a
        // prefix match, so a name that begins a longer key also matches that key.
        for (String line : lines(path)) {
            if (line.startsWith(name)) {
                return line.substring(line.indexOf(':') + 1).trim();
            }
        }
        return "";
    }

    public static DeviceReadings getInstance() {
        return instance;
    }

    public static String getDeviceId(final Context context) {
        // A SecurityException from a missing phone permission ends in "" through probe.
        return probe(() -> telephony(context).getDeviceId());
    }

    public static String getSubscriberId(final Context context) {
        return probe(() -> telephony(context).getSubscriberId());
    }

    public static String getSimSerial(final Context context) {
        return probe(() -> telephony(context).getSimSerialNumber());
    }

    public static String getNetworkOperatorName(final Context context) {
        return probe(() -> telephony(context).getNetworkOperatorName());
    }

    public static String getWifiMacAddress(final Context context) {
        // A null connection info throws inside the lambda and gives "".
        return probe(() -> wifi(context).getConnectionInfo().getMacAddress());
    }

    public static String getWifiBssid(final Context context) {
        return probe(() -> wifi(context).getConnectionInfo().getBSSID());
    }

    public static String getNetworkAddressInfo(Context context) {
        return probe(() -> {
            List<String> addresses = new ArrayList<>();
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        addresses.add(address.getHostAddress());
                    }
                }
            }
            return String.join(",", addresses);
        });
    }

    public static String getNetworkTypeCode(final Context context) {
        // With no active network, getActiveNetworkInfo returns null, the call throws and probe
        // gives "". Otherwise the result is the ConnectivityManager type constant in decimal.
        return probe(() -> ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().getType());
    }

    public static String getAndroidId(final Context context) {
        return probe(() -> Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getScreenWidth(final Context context) {
        return probe(() -> display(context).widthPixels);
    }

    public static String getScreenHeight(final Context context) {
        return probe(() -> display(context).heightPixels);
    }

    public static String getScreenResolution(final Context context) {
        // Width and height in pixels joined by "*", e.g. "1080*2340".
        return probe(() -> display(context).widthPixels + "*" + display(context).heightPixels);
    }

    public static String getSensorHash(Context context) {
        // Hashes the sensors JSON text through HashHelper, so devices with the same sensor names
        // and vendors, in the same order, give the same value.
        return probe(() -> HashHelper.digestHex(getSensorsJson(context)));
    }

    public static String getSensorsJson(final Context context) {
        return probe(() -> {
            JSONArray sensors = new JSONArray();
            // Keeps only each sensor's name and vendor, in the order SensorManager lists them.
            for (Sensor sensor : ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).getSensorList(Sensor.TYPE_ALL)) {
                sensors.put(new JSONObject().put("name", sensor.getName()).put("vendor", sensor.getVendor()));
            }
            return sensors.toString();
        });
    }

    public static String getBuildSerial(final Context context) {
        // Build.getSerial is called only when READ_PHONE_STATE is granted; otherwise the older
        // Build.SERIAL field is read. checkSelfPermission needs API 23 or later.
        return probe(() -> context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                ? Build.getSerial() : Build.SERIAL);
    }

    public static String getFileModifiedTime(final Context context) {
        // Milliseconds since the epoch at which the installed APK was last modified;
        // File.lastModified gives 0 when the file can't be read.
        return probe(() -> new File(context.getApplicationInfo().sourceDir).lastModified());
    }

    public static String getBatteryStatus(final Context context) {
        return probe(() -> {
            // Registering a null receiver for the sticky battery broadcast returns the last
            // battery intent without listening. The result is level and status joined by a colon,
            // e.g. "85:2", with -1 for a missing extra.
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) + ":" + battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        });
    }

    public static String getAdbEnabledFlag(final Context context) {
        // Reads 0 when the setting is absent.
        return probe(() -> Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0));
    }

    public static String getAudioVolumes(final Context context) {
        return probe(() -> {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Ring, music and alarm volumes, in that order, comma-joined.
            return audio.getStreamVolume(AudioManager.STREAM_RING) + "," + audio.getStreamVolume(AudioManager.STREAM_MUSIC)
                    + "," + audio.getStreamVolume(AudioManager.STREAM_ALARM);
        });
    }

    public static String getCpuInfoField() {
        return probe(() -> field("/proc/cpuinfo", "Hardware"));
    }

    public String getCpuCoreCount() {
        return String.valueOf(Runtime.getRuntime().availableProcessors());
    }

    public static String readFirstNumber() {
        // Keeps only the digits, e.g. "3852 kB" becomes "3852", a size in kilobytes.
        return probe(() -> field("/proc/meminfo", "MemTotal").replaceAll("[^0-9]", ""));
    }

    public static String getSerialNumber() {
        // Not wrapped in probe, so anything thrown by h.get reaches the caller.
        return h.get("ro.serialno", "");
    }

    public static String getSystemProperty() {
        return h.get("gsm.version.baseband", "");
    }

    public static String getDataTotalSpace() {
        // Size of the data partition in bytes; getTotalBytes and getAvailableBytes need API 18 or
        // later.
        return probe(() -> new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
    }

    public static String getDataFreeSpace() {
        return probe(() -> new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes());
    }

    public static String getExternalTotalSpace() {
        // The same for external storage; StatFs throws for a path it can't stat, which gives "".
        return probe(() -> new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes());
    }

    public static String getExternalFreeSpace() {
        return probe(() -> new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes());
    }

    public static String getRootFilesFlags() {
        return flag(DeviceInfo.hasRootBinary());
    }

    public static String getProcFileMatches() {
        return probe(() -> {
            // Scans this process's memory map, ignoring case, for entries naming xposed, frida or
            // substrate. Gives "1" at the first match, "0" for none, and "" when the file can't be
            // read.
            for (String line : lines("/proc/self/maps")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.contains("xposed") || lower.contains("frida") || lower.contains("substrate")) {
                    return flag(true);
                }
            }
            return flag(false);
        });
    }

    public static String getRomPropFlags() {
        // Gives "1" when ro.debuggable is "1" or ro.secure is "0"; an unset property satisfies
        // neither test.
        return flag("1".equals(h.get("ro.debuggable", "")) || "0".equals(h.get("ro.secure", "")));
    }

    public static String checkRootClass() {
        try {
            // Tests only whether the class loads through this app's class loader; any Throwable,
            // not only ClassNotFoundException, gives "0".
            Class.forName("de.robv.android.xposed.XposedBridge");
            return flag(true);
        } catch (Throwable th) {
            return flag(false);
        }
    }

    public static String getBuildFlags() {
        // A null TAGS gives "0" rather than throwing.
        return flag(Build.TAGS != null && Build.TAGS.contains("test-keys"));
    }

    public static String getBootTime() {
        // Wall-clock time minus time since boot, in whole seconds since the epoch, so it moves
        // when the user changes the clock. E.g. 1,700,000,000,000 ms now and 3,600,000 ms since
        // boot gives 1699996400.
        return String.valueOf((System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000);
    }

    public static String getUptime() {
        // Seconds since boot, counting deep sleep.
        return String.valueOf(SystemClock.elapsedRealtime() / 1000);
    }

    public static String getTimeZoneName() {
        return TimeZone.getDefault().getID();
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String getProcFirstValue() {
        // An empty file makes get(0) throw, which gives "".
        return probe(() -> lines("/proc/version").get(0));
    }
}
