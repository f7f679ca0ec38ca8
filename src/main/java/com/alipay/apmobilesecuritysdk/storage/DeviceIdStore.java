/*
 * Stores named string values in one preference file through PreferenceStore, and keeps timestamps
 * as decimal strings under prefixed keys. getOrCreateDeviceId looks first at an in-memory field,
 * then at a stored preference, and only then hashes a random UUID with HashHelper and commits the
 * result. getExpiryMillis and getLongValue supply the window and timestamps that
 * ConfigCache.isWithinExpiry compares.
 */
package com.alipay.apmobilesecuritysdk.storage;

import app.strings.SecureStrings;
import app.text.codec.TextHelper;
import app.text.codec.crypto.HashHelper;
import app.text.prefs.DefaultPreferenceStore;
import app.text.prefs.PreferenceStore;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceIdStore
{
    /**
     * Blank until getOrCreateDeviceId first finds or creates an id. After that the method returns
     * this field without reading storage for the rest of the process.
     */
    private static String cachedDeviceId = "";

    public static long getExpiryMillis(Context ctx)
    {
        String key = SecureStrings.fogImpl("");
        String raw = PreferenceStore.readValue(ctx, SecureStrings.fogImpl(""), key);
        // one day unless a valid value is stored
        long result = 86400000L;
        if (TextHelper.isNotBlank(raw))
        {
            try
            {
                // A stored string that isn't a long, such as "abc", keeps the 86,400,000 default.
                // A negative number parses and is returned unchanged, and
                // ConfigCache.isWithinExpiry then substitutes the default.
                result = Long.parseLong(raw);
            } catch (Exception e)
            {
                // use default
            }
        }
        return result;
    }

    public static void setStringValue(Context ctx, String value)
    {
        putString(ctx, SecureStrings.fogImpl(""), value);

    }

    public static void saveLongValue(Context ctx, String key, long value)
    {
        // getLongValue builds its key with the same prefix call. So saveLongValue(ctx, "x", 1500)
        // stores "1500", and getLongValue(ctx, "x") returns 1500.
        String storeKey = new StringBuilder(SecureStrings.fogImpl("")).append(key).toString();
        PreferenceStore.writeValue(ctx, SecureStrings.fogImpl(""), storeKey, String.valueOf(value));
    }

    /**
     * Every string setter in this class writes through here, so they all share one preference file
     * name.
     */
    private static void putString(Context ctx, String key, String value)
    {
        PreferenceStore.writeValue(ctx, SecureStrings.fogImpl(""), key, value);
    }

    public static void setFlag(Context ctx, boolean flag)
    {
        String val = flag ? "" : "";
        putString(ctx, SecureStrings.fogImpl(""), SecureStrings.fogImpl(val));
    }

    public static String getFirstValue(Context ctx)
    {
        String key = SecureStrings.fogImpl("");
        return PreferenceStore.readValue(ctx, SecureStrings.fogImpl(""), key);
    }

    public static void setFirstValue(Context ctx, String value)
    {
        putString(ctx, SecureStrings.fogImpl(""), value);
    }

    public static void setSecondValue(Context ctx, String value)
    {
        putString(ctx, SecureStrings.fogImpl(""), value);
    }

    public static boolean isFlagged(Context ctx)
    {
        String key = SecureStrings.fogImpl("");
        String flag = PreferenceStore.readValue(ctx, SecureStrings.fogImpl(""), key);
        // True only when the stored text equals the fixed flag string. A missing value gives null
        // and so false.
        return flag != null && SecureStrings.fogImpl("").equals(flag);
    }

    public static String getThirdValue(Context ctx)
    {
        String key = SecureStrings.fogImpl("");
        return PreferenceStore.readValue(ctx, SecureStrings.fogImpl(""), key);
    }

    public static void setThirdValue(Context ctx, String value)
    {
        putString(ctx, SecureStrings.fogImpl(""), value);
    }

    public static String getFourthValue(Context ctx)
    {
        String key = SecureStrings.fogImpl("");
        return PreferenceStore.readValue(ctx, SecureStrings.fogImpl(""), key);
    }

    public static void setFourthValue(Context ctx, String value)
    {
        putString(ctx, SecureStrings.fogImpl(""), value);
    }

    public static synchronized String getOrCreateDeviceId(Context ctx)
    {
        if (!TextHelper.isBlank(cachedDeviceId)) return cachedDeviceId;

        // A previously persisted id is adopted and cached, so the same id is returned after a
        // process restart.
        String value = DefaultPreferenceStore.readValue(ctx, SecureStrings.fogImpl(""), SecureStrings.fogImpl(""), "");
        if (!TextHelper.isBlank(value))
        {
            cachedDeviceId = value;
            return cachedDeviceId;
        }

        // nothing stored yet: create a new id and persist it
        cachedDeviceId = HashHelper.digestHex(UUID.randomUUID().toString());
        String prefName = SecureStrings.fogImpl("");
        String key = SecureStrings.fogImpl("");
        // If the hash gives null, nothing is persisted and null is returned. Otherwise the id is
        // committed synchronously, so it is on disk before this method returns.
        if (cachedDeviceId != null)
        {
            SharedPreferences sp = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null)
            {
                editor.putString(key, cachedDeviceId);
                editor.commit();
            }
        }
        return cachedDeviceId;
    }

    public static void setFifthValue(Context ctx, String value)
    {
        putString(ctx, SecureStrings.fogImpl(""), value);
    }

    public static void setSixthValue(Context ctx, String value)
    {
        putString(ctx, SecureStrings.fogImpl(""), value);
    }

    public static long getLongValue(Context ctx, String key)
    {
        try
        {
            String storeKey = new StringBuilder(SecureStrings.fogImpl("")).append(key).toString();
            String raw = PreferenceStore.readValue(ctx, SecureStrings.fogImpl(""), storeKey);
            // A blank value, an unparsable value or any other failure all yield 0, so callers
            // can't tell a missing timestamp from a stored 0.
            if (TextHelper.isBlank(raw)) return 0L;
            return Long.parseLong(raw);
        } catch (Throwable th)
        {
            return 0L;
        }
    }

}
