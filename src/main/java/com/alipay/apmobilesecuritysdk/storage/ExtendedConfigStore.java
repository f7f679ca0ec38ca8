/*
 * Persists a five-field ExtendedConfigInfo as JSON in both the context-bound secure store and the
 * context-free JSON store. saveConfig and clearConfig update both copies. loadConfig reads the
 * context copy and falls back to the other one when it is blank. loadStoredConfig and
 * loadGlobalConfig each read a single copy, and all three loaders decode through parseConfig.
 */
package com.alipay.apmobilesecuritysdk.storage;

import app.strings.SecureStrings;
import app.text.codec.TextHelper;
import com.alipay.apmobilesecuritysdk.f.SecureStorage;
import com.alipay.apmobilesecuritysdk.log.ErrorLogger;

import android.content.Context;

public final class ExtendedConfigStore
{
    /**
     * Blank input or malformed JSON gives null, and a parse failure is logged. Absent keys become
     * "" through optString, so a partial object still yields an ExtendedConfigInfo.
     */
    private static ExtendedConfigInfo parseConfig(String json)
    {
        ExtendedConfigInfo info = null;
        try
        {
            if (!TextHelper.isBlank(json))
            {
                org.json.JSONObject obj = new org.json.JSONObject(json);
                info = new ExtendedConfigInfo(obj.optString(SecureStrings.fogImpl("")), obj.optString(SecureStrings.fogImpl("")),
                        obj.optString(SecureStrings.fogImpl("")), obj.optString(SecureStrings.fogImpl("")), obj
                                .optString(SecureStrings.fogImpl("")));
            }
        } catch (Exception e)
        {
            ErrorLogger.logException(e);
        }
        return info;
    }

    public static synchronized void reset()
    {
    }

    public static synchronized void clearConfig(Context ctx)
    {
        // Writes "" to both copies instead of deleting them, so each loader afterwards returns
        // null.
        SecureStorage.writeValue(ctx, SecureStrings.fogImpl(""), SecureStrings.fogImpl(""), "");
        SecureStorage.writeJsonValue(SecureStrings.fogImpl(""), SecureStrings.fogImpl(""), "");
    }

    public static synchronized void saveConfig(Context ctx, ExtendedConfigInfo info)
    {
        // A null info fails on the first field read, before any write happens. The exception is
        // logged and both stored copies stay as they were.
        try
        {
            org.json.JSONObject obj = new org.json.JSONObject();
            obj.put(SecureStrings.fogImpl(""), info.mainValue);
            obj.put(SecureStrings.fogImpl(""), info.secondValue);
            obj.put(SecureStrings.fogImpl(""), info.thirdValue);
            obj.put(SecureStrings.fogImpl(""), info.fourthValue);
            obj.put(SecureStrings.fogImpl(""), info.fifthValue);
            String jsonStr = obj.toString();
            // The same JSON text goes to both stores, so loadStoredConfig and loadGlobalConfig
            // agree after a successful save.
            SecureStorage.writeValue(ctx, SecureStrings.fogImpl(""), SecureStrings.fogImpl(""), jsonStr);
            SecureStorage.writeJsonValue(SecureStrings.fogImpl(""), SecureStrings.fogImpl(""), jsonStr);
        } catch (Exception e)
        {
            ErrorLogger.logException(e);
        }
    }

    public static synchronized ExtendedConfigInfo loadGlobalConfig()
    {
        String raw = SecureStorage.readJsonValue(SecureStrings.fogImpl(""), SecureStrings.fogImpl(""));
        if (TextHelper.isBlank(raw)) return null;
        return parseConfig(raw);
    }

    public static synchronized ExtendedConfigInfo loadConfig(Context ctx)
    {
        // The fallback runs only when this string is blank. A context copy with invalid JSON is
        // not replaced by the other copy, and parseConfig returns null.
        String raw = SecureStorage.readValue(ctx, SecureStrings.fogImpl(""), SecureStrings.fogImpl(""));
        if (TextHelper.isBlank(raw))
        {
            // fall back to the copy kept outside the context storage
            raw = SecureStorage.readJsonValue(SecureStrings.fogImpl(""), SecureStrings.fogImpl(""));
        }
        return parseConfig(raw);
    }

    public static synchronized ExtendedConfigInfo loadStoredConfig(Context ctx)
    {
        // Never consults the context-free copy, so it returns null when only that copy exists.
        String raw = SecureStorage.readValue(ctx, SecureStrings.fogImpl(""), SecureStrings.fogImpl(""));
        if (TextHelper.isBlank(raw)) return null;
        return parseConfig(raw);
    }

}
