/*
 * Stores strings in two places: named private SharedPreferences, and keys in JSON files under the
 * external storage root. Reads return "" for a missing key or on any failure. Writes swallow every
 * throwable, so a caller cannot tell when a write failed.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * Values kept in the context's prefs, and copies kept in JSON files under external storage.
 * Never throws: "" on any failure.
 */
public final class SecureStorage
{
    public static String readValue(Context ctx, String name, String key)
    {
        try
        {
            return ctx.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
        } catch (Throwable th)
        {
            return "";
        }
    }

    public static void writeValue(Context ctx, String name, String key, String value)
    {
        try
        {
            ctx.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
        } catch (Throwable th)
        {
        }
    }

    public static String readJsonValue(String file, String key)
    {
        try
        {
            // optString gives "" for a missing key. A missing or unparsable file throws, and the
            // catch returns "".
            return readJson(file).optString(key, "");
        } catch (Throwable th)
        {
            return "";
        }
    }

    public static void writeJsonValue(String file, String key, String value)
    {
        try
        {
            JSONObject obj;
            try
            {
                // If the file is missing or does not parse, a fresh object is used, so the
                // rewritten file then holds only this key.
                obj = readJson(file);
            } catch (Exception e)
            {
                obj = new JSONObject();
            }
            obj.put(key, value);
            // The whole object is written back, keeping the keys that were read in.
            Files.write(jsonFile(file).toPath(), obj.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Throwable th)
        {
        }
    }

    private static File jsonFile(String file)
    {
        // Names are relative to the external storage root. Files.write does not create folders, so
        // a name like "x/y.json" fails silently unless x already exists.
        return new File(Environment.getExternalStorageDirectory(), file);
    }

    private static JSONObject readJson(String file) throws Exception
    {
        return new JSONObject(new String(Files.readAllBytes(jsonFile(file).toPath()), StandardCharsets.UTF_8));
    }
}
