/*
 * Builds file paths under an app-private directory and loads a config string from either an
 * encrypted file there or a bundled asset. The active key and version come from Hawk storage, with
 * ENABLED_PREF as the default when nothing is stored. buildPath and buildModelPath combine that
 * key with the base directory. loadConfigString picks the source by checking which file exists and
 * whether a permission check passes.
 */
package app.device.util;

import app.hall.core.HallKeys;
import app.hall.core.HallSecureStrings;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelPathHelper {
    private final static String DIR_NAME = HallSecureStrings.decryptString("");

    private static boolean hasFileForCurrentKey(Context context) {
        // Hawk returns ENABLED_PREF when no key is stored, so in that case the default path is the
        // one checked.
        String locale = Hawk.get(HallSecureStrings.decryptString(""), HallKeys.PrefKeys.ENABLED_PREF);
        return new File(buildPath(context, locale)).exists();
    }

    private static boolean hasDefaultFile(Context context) {
        return new File(getDefaultPath(context)).exists();
    }

    private static boolean hasStoragePermission(Context context) {
        return PermissionChecker.checkPermission(context, "", HallSecureStrings.decryptString(""));
    }

    public static boolean isAvailable(Context context) {
        // Returns true with the permission even when no file exists, because readAssetJson can
        // then supply the config.
        return hasStoragePermission(context) || hasDefaultFile(context);
    }


    public static String getDefaultPath(Context context) {
        return buildPath(context, HallKeys.PrefKeys.ENABLED_PREF);
    }

    public static String buildPath(Context context, String key) {
        return getBaseDir(context) + HallSecureStrings.decryptString("") + key + HallSecureStrings.decryptString("");
    }

    public static String getFilePath(Context context) {
        return new java.io.File(getBaseDir(context), HallSecureStrings.decryptString("")).getAbsolutePath();
    }

    private static String getBaseDir(Context context) {
        // getDir creates the directory if it is missing, so paths built from it always have an
        // existing parent.
        return context.getDir(DIR_NAME, Context.MODE_PRIVATE).getAbsolutePath();
    }

    public static boolean isModelReady(Context context) {
        String ver = Hawk.get(HallSecureStrings.decryptString(""), HallKeys.PrefKeys.ENABLED_PREF);
        // Ready only when the stored value equals VERSION_PREF exactly and that version's
        // directory exists.
        return ver.equals(HallKeys.PrefKeys.VERSION_PREF) && new File(getModelDir(context)).exists();
    }

    public static String getModelDir(Context context) {
        return buildPath(context, HallKeys.PrefKeys.VERSION_PREF);
    }

    public static String getDataPath(Context context) {
        // Produces the same result as buildModelPath with VERSION_PREF as the key.
        return getBaseDir(context) + HallSecureStrings.decryptString("") + HallKeys.PrefKeys.VERSION_PREF + HallSecureStrings.decryptString("") + getParentDirectory(HallKeys.PrefKeys.LANGUAGE_PREF);
    }

    public static String buildModelPath(Context context, String key) {
        return getBaseDir(context) + HallSecureStrings.decryptString("") + key + HallSecureStrings.decryptString("") + getParentDirectory(HallKeys.PrefKeys.LANGUAGE_PREF);
    }

    public static String loadConfigString(Context context) {
        // This value is returned unchanged when neither source applies or when any read or parse
        // fails, because config is reassigned only after a successful read.
        String config = HallSecureStrings.decryptString("");
        try {
            if (hasFileForCurrentKey(context)) {
                config = readEncryptedJson(context);
            } else if (hasStoragePermission(context)) {
                config = readAssetJson(context);
            }
        } catch (Exception e) {
            return config;
        }
        return config;
    }

    private static String readEncryptedJson(Context context) throws IOException, JSONException {
        String key = Hawk.get(HallSecureStrings.decryptString(""), HallKeys.PrefKeys.ENABLED_PREF);
        String modelPath = buildModelPath(context, key);

        // The encrypted file sits at the model path for the stored key plus CONFIG_PREF. Its
        // decrypted bytes are parsed as a JSON object, and one string field is returned.
        String jsonString = new String(FileDecryptor.decrypt(modelPath + HallKeys.PrefKeys.CONFIG_PREF));
        return new JSONObject(jsonString).getString(HallSecureStrings.decryptString(""));
    }

    private static String readAssetJson(Context context) throws IOException, JSONException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Reads the asset in 1 KB chunks until read reports no more bytes. The stream closes when
        // the block exits.
        try (InputStream ins = context.getAssets().open(HallKeys.PrefKeys.LOGIN_PREF)) {
            int len;
            byte[] buffer = new byte[1024];
            while ((len = ins.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
        }

        // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
        return new JSONObject(bos.toString()).getString(HallSecureStrings.decryptString(""));
    }

    public static String getParentDirectory(String path) {
        // Keeps everything up to and including the last slash, so "a/b/c.json" gives "a/b/". A
        // path with no slash gives an empty string, because lastIndexOf returns -1 and the end
        // index becomes 0.
        String parent = path.substring(0, path.lastIndexOf('/') + 1);
        return parent.replaceFirst(HallSecureStrings.decryptString(""), HallSecureStrings.decryptString("")).replace(HallSecureStrings.decryptString(""), HallSecureStrings.decryptString(""));
    }
}
