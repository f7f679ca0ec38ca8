/*
 * Keeps process-wide configuration in static fields plus a keyed string cache. applyConfig copies
 * values in from a ConfigInfo (three fields) or an ExtendedConfigInfo (five fields), and
 * toExtendedConfig snapshots all five back out. isWithinExpiry compares a timestamp saved through
 * DeviceIdStore against an expiry window read from that same store. Most accessors lock on the
 * class, so reads and applyConfig calls don't interleave.
 */
package com.alipay.apmobilesecuritysdk.storage;

import app.strings.SecureStrings;
import app.text.codec.TextHelper;
import com.alipay.apmobilesecuritysdk.log.ErrorLogger;

import android.content.Context;

import java.util.Map;

public final class ConfigCache
{
    /**
     * Fields start as empty strings, so getters return "" until a setter or applyConfig replaces
     * them.
     */
    private static String mainValue = "";
    private static String secondValue = "";
    private static String thirdValue = "";
    private static String fourthValue = "";
    private static String fifthValue = "";
    /**
     * Keys here always carry a fixed prefix added by getCachedValue and putCachedValue, so callers
     * pass only the bare key.
     */
    private static Map<String, String> cachedValues = new java.util.HashMap<String, String>();

    public static synchronized String getCachedValue(String key)
    {
        String cacheKey = new StringBuilder(SecureStrings.fogImpl("")).append(key).toString();
        String result = "";
        if (cachedValues.containsKey(cacheKey))
        {
            String v = cachedValues.get(cacheKey);
            // A stored null or blank value reads back as "", the same result as a key that was
            // never put.
            result = TextHelper.isNotBlank(v) ? v : "";
        }
        return result;
    }

    public static synchronized void reset()
    {
    }

    public static synchronized void applyConfig(ConfigInfo info)
    {
        // A null argument changes nothing. From a ConfigInfo only main, second and third are
        // replaced, and fourth and fifth keep whatever they held before.
        if (info != null)
        {
            mainValue = info.mainValue;
            secondValue = info.secondValue;
            thirdValue = info.thirdValue;
        }
    }

    public static synchronized void applyConfig(ExtendedConfigInfo info)
    {
        if (info != null)
        {
            mainValue = info.mainValue;
            secondValue = info.secondValue;
            fourthValue = info.fourthValue;
            fifthValue = info.fifthValue;
            thirdValue = info.thirdValue;
        }
    }

    public static synchronized void putCachedValue(String key, String value)
    {
        String cacheKey = new StringBuilder(SecureStrings.fogImpl("")).append(key).toString();
        if (cachedValues.containsKey(cacheKey)) cachedValues.remove(cacheKey);
        cachedValues.put(cacheKey, value);
    }

    public static synchronized boolean isWithinExpiry(Context ctx, String key)
    {
        long expiry;
        try
        {
            long cfgExpiry = DeviceIdStore.getExpiryMillis(ctx);
            // A negative configured expiry counts as unset and becomes 86,400,000 ms (24 hours).
            // Any error while reading it falls back to the same value.
            expiry = cfgExpiry >= 0L ? cfgExpiry : 86400000L;
        } catch (Throwable th)
        {
            expiry = 86400000L;
        }

        try
        {
            long storedVal = DeviceIdStore.getLongValue(ctx, key);
            long now = System.currentTimeMillis();
            // Math.abs treats a stored time in the future like one in the past. For example,
            // stored 1,000,000 and now 4,600,000 give a delta of 3,600,000 (one hour), which is
            // below 86,400,000, so the result is true. A missing timestamp reads as 0, so the
            // delta is the whole epoch time and the result is false.
            long delta = Math.abs(now - storedVal);
            return delta < expiry;
        } catch (Throwable th)
        {
            ErrorLogger.logException(th);
        }
        return false;
    }

    public static synchronized String getMainValue()
    {
        return mainValue;
    }

    public static void setMainValue(String mainValue)
    {
        ConfigCache.mainValue = mainValue;
    }

    public static synchronized String getSecondValue()
    {
        return secondValue;
    }

    public static void setSecondValue(String secondValue)
    {
        ConfigCache.secondValue = secondValue;
    }

    public static synchronized String getFourthValue()
    {
        return fourthValue;
    }

    public static void setFourthValue(String fourthValue)
    {
        ConfigCache.fourthValue = fourthValue;
    }

    public static synchronized String getFifthValue()
    {
        return fifthValue;
    }

    public static void setFifthValue(String fifthValue)
    {
        ConfigCache.fifthValue = fifthValue;
    }

    public static synchronized String getThirdValue()
    {
        return thirdValue;
    }

    public static void setThirdValue(String thirdValue)
    {
        ConfigCache.thirdValue = thirdValue;
    }

    /**
     * Reads all five fields under the class lock, so the snapshot can't mix values from before and
     * after a concurrent applyConfig.
     */
    public static synchronized ExtendedConfigInfo toExtendedConfig()
    {
        return new ExtendedConfigInfo(mainValue, secondValue, thirdValue, fourthValue, fifthValue);
    }

    public static void clearAll()
    {
        // Empties the keyed cache and returns every field to its initial "".
        cachedValues.clear();
        mainValue = "";
        secondValue = "";
        fourthValue = "";
        fifthValue = "";
        thirdValue = "";
    }

}
