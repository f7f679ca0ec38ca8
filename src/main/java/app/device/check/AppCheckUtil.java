/*
 * Gathers app and device facts for requests and diagnostics, mostly by passing through to
 * DeviceInfo, DeviceReadings, ChannelReader and HashHelper. The signing fingerprint comes from the
 * package's first signature, digested and cut to 8 characters. The channel is read from the
 * installed APK file.
 */
package app.device.check;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import app.channel.ChannelReader;
import app.device.DeviceInfo;
import app.device.DeviceReadings;
import app.session2.SessionInfo;
import app.text.codec.crypto.HashHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/** Facts about the app and device that requests and diagnostics report. */
public final class AppCheckUtil {

    public static String getOsVersion() {
        return DeviceInfo.getReleaseVersion();
    }

    public static String getHardwareModel() {
        return DeviceInfo.getModel();
    }

    public static String getLocale(Context context) {
        // The first locale of the current configuration, e.g. "en_US"; getLocales needs API 24 or
        // later.
        return context.getResources().getConfiguration().getLocales().get(0).toString();
    }

    public static String getScreenSize(Context context) {
        // Each side is text from DeviceReadings, so a failed read leaves that side empty, e.g.
        // "1080x".
        return DeviceReadings.getScreenWidth(context) + "x" + DeviceReadings.getScreenHeight(context);
    }

    // The first 8 characters of the signing certificate's digest, "" when there is none.
    public static String getShortFingerprint(Context context) {
        try {
            // Any failure ends in "": a package that isn't found, an empty signature array, or a
            // digest shorter than 8 characters.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            return digestHex(digestBytes(null, signatures[0].toByteArray())).substring(0, 8);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getChannelName(Context context) {
        // sourceDir is the path of the installed base APK.
        return ChannelReader.readChannel(new File(context.getApplicationInfo().sourceDir));
    }

    // Hex digest of the bytes; SHA-1 when no algorithm is named.
    public static String digestBytes(String algorithm, byte[] data) {
        return HashHelper.digestHex(algorithm == null ? "SHA-1" : algorithm, data);
    }

    public static String digestHex(String text) {
        return HashHelper.digestHex(text);
    }

    public static String decodeUrlValue(SessionInfo session, String value) throws UnsupportedEncodingException {
        // Decodes %XX escapes as UTF-8 and '+' as a space, e.g. "a%20b+c" gives "a b c".
        return URLDecoder.decode(value, "UTF-8");
    }
}
