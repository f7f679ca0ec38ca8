/*
 * Gives static reads of android.os.Build fields plus two checks. The root check looks for an su
 * binary at fixed paths. The emulator check searches the build fingerprint, hardware and product
 * strings for emulator markers. Every method is static, so the held instance carries no state.
 */
package app.device;

import android.content.Context;
import android.os.Build;

import java.io.File;

/** Build facts of the device, and whether it looks rooted or emulated. */
public final class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};

    public static DeviceInfo getInstance() {
        return instance;
    }

    public static boolean hasRootBinary() {
        for (String path : SU_PATHS) {
            // Returns true at the first path in SU_PATHS that exists; it tests only that the file
            // exists, not that it can run.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmulator(Context context) {
        // The three fields are joined with spaces and lower-cased, so a marker in any one of them
        // counts, whatever its case.
        String build = (Build.FINGERPRINT + " " + Build.HARDWARE + " " + Build.PRODUCT).toLowerCase();
        return build.contains("generic") || build.contains("goldfish") || build.contains("ranchu");
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getDisplay() {
        return Build.DISPLAY;
    }

    public static String getIncrementalVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getTags() {
        return Build.TAGS;
    }

    public static String getProperty() {
        // Falls back to "" when the property is unset.
        return System.getProperty("os.version", "");
    }

    public static String getDefaultValue() {
        return "";
    }
}
