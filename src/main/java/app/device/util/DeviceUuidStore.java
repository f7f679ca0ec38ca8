/*
 * Resolves one process-wide UUID for the device and persists it in two places: private
 * SharedPreferences and an AES-encrypted, Base64 file in the external storage root. initUuid must
 * run before getUuid returns anything but null. It tries preferences, then the file, then derives
 * a name-based UUID from a Settings.Secure value or the telephony device id, and finally falls
 * back to a random UUID. Newly derived values are written to the file, and any value not found in
 * preferences is saved back to them, so later lookups stop at the first step.
 */
package app.device.util;

import app.hall.core.HallSecureStrings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Device信息
 */
public final class DeviceUuidStore {

    private static final String SP_FILE_NAME = HallSecureStrings.decryptString("");
    private static final String UUID_FILE_NAME = HallSecureStrings.decryptString("");
    private static final String SP_KEY_UUID = HallSecureStrings.decryptString("");
    private static final String CIPHER_KEY = HallSecureStrings.decryptString("");
    private static final String CIPHER_IV = HallSecureStrings.decryptString("");
    /**
     * Null until initUuid succeeds, and assigned only inside the synchronized block.
     */
    private static UUID uuid;

    public static UUID getUuid() {
        return uuid;
    }

    /**
     * Writes only when the file is absent, so an existing file is never overwritten. Every failure
     * is printed and swallowed, which leaves preferences as the only copy.
     */
    private static void writeUuidFile(String uuid) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File uuidFile = new File(path, UUID_FILE_NAME);
        if (!uuidFile.exists()) {
            OutputStreamWriter outStreamWriter;
            try {
                outStreamWriter = new OutputStreamWriter(new FileOutputStream(uuidFile), HallSecureStrings.decryptString(""));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            // try-with-resources closes the writer even when write or flush throws.
            try (outStreamWriter) {
                outStreamWriter.write(uuid);
                outStreamWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void initUuid(Context context) {
        // Double-checked so that only the first caller pays for the lookup, and later calls return
        // without taking the lock.
        if (null == uuid) {
            synchronized (DeviceUuidStore.class) {
                if (null == uuid) {
                    SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
                    String uuidStr = sp.getString(SP_KEY_UUID, null);
                    if (null != uuidStr) {
                        uuid = UUID.fromString(uuidStr);
                    } else {
                        if (null != readUuidFile()) {
                            // readUuidFile returns null for a missing, undecryptable or non-UUID
                            // file, which sends control into derivation instead.
                            uuid = UUID.fromString(readUuidFile());
                        } else {
                            String androidId = Settings.Secure.getString(
                                    context.getContentResolver(),
                                    HallSecureStrings.decryptString(""));
                            AesCipher aesCipher = null;
                            try {
                                aesCipher = new AesCipher(CIPHER_KEY.getBytes(), CIPHER_IV.getBytes());
                                if (null != androidId && !HallSecureStrings.decryptString("").equals(androidId)) {
                                    // nameUUIDFromBytes always gives the same UUID for the same
                                    // bytes, so the same setting value maps back to one
                                    // identifier.
                                    uuid = UUID.nameUUIDFromBytes(androidId.getBytes(HallSecureStrings.decryptString("")));
                                } else {
                                    // Fall back to the telephony device id, then to a random UUID
                                    String imei = null;
                                    // The telephony id is read only when the permission check
                                    // passes. Otherwise imei stays null and the random branch is
                                    // taken.
                                    if (PermissionUtil.hasPermission(context, HallSecureStrings.decryptString(""))) {
                                        TelephonyManager telManager = (TelephonyManager) context.getSystemService(HallSecureStrings.decryptString(""));
                                        imei = telManager.getDeviceId();
                                    }
                                    if (!TextUtils.isEmpty(imei)) {
                                        uuid = UUID.nameUUIDFromBytes(imei.getBytes(HallSecureStrings.decryptString("")));
                                    } else {
                                        uuid = UUID.randomUUID();
                                    }
                                }
                                // Only freshly derived UUIDs reach the file. Values recovered from
                                // the file are not written back to it.
                                writeUuidFile(new String(android.util.Base64.encode(aesCipher.encrypt(uuid.toString().getBytes()), android.util.Base64.NO_WRAP)));
                            } catch (UnsupportedEncodingException e) {
                                // An unsupported charset is rethrown unchecked and escapes
                                // initUuid, so nothing is saved to preferences.
                                throw new RuntimeException(e);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any other failure keeps a UUID that was already derived, or
                                // assigns a random one, so the preference write below always has a
                                // value.
                                if (null == uuid) {
                                    uuid = UUID.randomUUID();
                                }
                            }
                        }
                        // Runs for both file-recovered and derived values, copying them into
                        // preferences.
                        sp.edit().putString(SP_KEY_UUID, uuid.toString()).apply();
                    }
                }
            }
        }
    }

    private static String readUuidFile() {
        String uuidStr = null;
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            File baseDir = new File(path);
            File uuidFile = new File(baseDir, UUID_FILE_NAME);
            if (!baseDir.exists() || !uuidFile.exists()) {
                return uuidStr;
            }
            StringBuilder uuidData = new StringBuilder();
            try (FileReader fileReader = new FileReader(uuidFile)) {
                int length;
                char[] buff = new char[100];
                while ((length = fileReader.read(buff)) > 0) {
                    uuidData.append(buff, 0, length);
                }
            }
            AesCipher aesCipher = new AesCipher(CIPHER_KEY.getBytes(), CIPHER_IV.getBytes());
            // Reverses writeUuidFile: Base64 decode without line wraps, then decrypt with a cipher
            // built from the same key and IV bytes.
            uuidStr = new String(aesCipher.decrypt(android.util.Base64.decode(uuidData.toString().getBytes(), android.util.Base64.NO_WRAP)));
            // Parsing sends malformed content to the catch below and rewrites valid text in UUID's
            // canonical lowercase form.
            uuidStr = UUID.fromString(uuidStr).toString();
        } catch (Exception e) {
            e.printStackTrace();
            uuidStr = null;
        }
        return uuidStr;
    }
}
