/*
 * Returns a per-install device identifier as a UUID string, generating it once and caching it in
 * private SharedPreferences. getDeviceId reads the stored value first. Only when that value is
 * empty does generateDeviceId build one from a Settings.Secure value and Build fields.
 * saveDeviceId then stores it, so later calls return the same string without regenerating.
 */
package app.device.util;

import app.hall.core.HallSecureStrings;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Random;
import java.util.UUID;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/** 设备ID管理 */
@Metadata(k = 1, mv = {1, 4, 0}, bv = {1, 0, 3}, d1 = {""}, d2 = {"Lae5b25/e52b5a/a5eb52/ea525b/aeb552;", "", "Landroid/content/Context;", "context", "", "", "(Landroid/content/Context;)Ljava/lang/String;", "", "uuid", "Lae55b2/e255ba;", "", "(Landroid/content/Context;Ljava/lang/String;)V", "", "", "()Ljava/lang/String;", "", "Ljava/lang/String;", "SP_KEY_DEVICE", "SP_DEVICE", "<init>", "()V", "moduleHall_release"})
public final class DeviceIdManager {
    private DeviceIdManager() {}

    private static final String SP_FILE_NAME = HallSecureStrings.decryptString("");
    private static final String SP_KEY_DEVICE = HallSecureStrings.decryptString("");

    // Single shared instance. The class keeps no mutable fields, so every caller sees whatever the
    // preference file holds.
    public static final DeviceIdManager INSTANCE = new DeviceIdManager();

    private final String generateDeviceId(Context context) {
        String uuid = getAndroidId(context);
        // When the secure setting equals a fixed sentinel, it is replaced by three random ints in
        // hex. The result is then unique but can only be reproduced through the saved preference.
        if (Intrinsics.areEqual(HallSecureStrings.decryptString(""), uuid)) {
            Random rand = new Random();
            uuid = Integer.toHexString(rand.nextInt()) + Integer.toHexString(rand.nextInt()) + Integer.toHexString(rand.nextInt());
        }
        // Both hashCode ints are widened to long with sign extension. A hash of 97 yields
        // most-significant bits 0x61, so the string begins "00000000-0000-0061". A negative hash
        // fills the upper half with ffffffff.
        String deviceId = new UUID(uuid.hashCode(), buildDeviceInfo().hashCode()).toString();
        Intrinsics.checkExpressionValueIsNotNull(deviceId, HallSecureStrings.decryptString(""));
        return deviceId;
    }

    // apply() writes to disk asynchronously but updates the in-memory preferences at once, so an
    // immediate getDeviceId already sees the value.
    private final void saveDeviceId(Context context, String deviceId) {
        context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).edit().putString(SP_KEY_DEVICE, deviceId).apply();
    }

    private final String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), HallSecureStrings.decryptString(""));
        // Throws IllegalStateException if the setting is absent, so generation fails rather than
        // hashing a null string.
        Intrinsics.checkExpressionValueIsNotNull(androidId, HallSecureStrings.decryptString(""));
        return androidId;
    }

    private final String buildDeviceInfo() {
        // Joins five Build fields with separators. This changes when the firmware build changes,
        // but an already saved ID does not.
        String buildDeviceInfo = new StringBuffer().append(android.os.Build.BRAND).append(HallSecureStrings.decryptString("")).append(android.os.Build.PRODUCT).append(HallSecureStrings.decryptString("")).append(android.os.Build.DEVICE).append(HallSecureStrings.decryptString("")).append(android.os.Build.ID).append(HallSecureStrings.decryptString("")).append(android.os.Build.VERSION.INCREMENTAL).toString();
        Intrinsics.checkExpressionValueIsNotNull(buildDeviceInfo, HallSecureStrings.decryptString(""));
        return buildDeviceInfo;
    }

    private final String loadSavedDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // Defaulting to an empty string makes a missing key look like "not generated yet" to
        // getDeviceId.
        String string = sp.getString(SP_KEY_DEVICE, "");
        if (string == null) {
            Intrinsics.throwNpe();
        }
        return string;
    }

    @NotNull
    public final String getDeviceId(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, HallSecureStrings.decryptString(""));
        String deviceId = loadSavedDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = generateDeviceId(context);
            saveDeviceId(context, deviceId);
        }
        return deviceId;
    }
}
