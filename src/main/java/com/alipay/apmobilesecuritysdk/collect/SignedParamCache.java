/*
 * Holds one shared, key-sorted map of all collected parameters and computes a signature over part
 * of it. The first getParams call fills the cache from the four collectors. Every call then merges
 * in SystemInfoCollector.collectBaseInfo. getSignature takes the cached entries whose keys are in
 * signKeys, joins them in key order and hashes the result. Every method is synchronized on the
 * class, so filling and reading do not interleave.
 */
package com.alipay.apmobilesecuritysdk.collect;

import app.text.codec.crypto.HashHelper;
import app.strings.SecureStrings;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class SignedParamCache {
    /**
     * Null until the first getParams call and again after clearCache; once filled, the same map
     * instance is reused and returned to callers.
     */
    private static Map<String, String> cache;
    /**
     * Lists the keys that take part in the signature; cached keys not listed here are left out of
     * it.
     */
    private static final String[] signKeys = {
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString(""),
            SecureStrings.decryptString("")
    };

    // Joins the entries, sorted by key, into one delimited key/value string
    private static String buildSignString(Map<String, String> map) {
        StringBuffer stringBuffer = new StringBuffer();
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = map.get(key);
            // A null value signs as an empty string, so a key with a null value and a key with an
            // empty value give the same text.
            if (value == null) {
                value = "";
            }
            // The separator goes only before the second and later entries; for sorted entries a=1
            // and b=2 the text is a, delimiter, 1, separator, b, delimiter, 2, with nothing at
            // either end.
            stringBuffer.append(new StringBuilder().append(i != 0 ? SecureStrings.decryptString("") : "").append(key).append(SecureStrings.decryptString("")).append(value).toString());
        }
        return stringBuffer.toString();
    }

    public static synchronized Map<String, String> getParams(Context context, Map<String, String> map) {
        // The cache is filled only once, so a caller map passed after the first fill is ignored
        // until clearCache runs.
        if (cache == null) fillCache(context, map);
        // Base info is merged on every call, so its entries are refreshed even when the cache
        // already exists.
        cache.putAll(SystemInfoCollector.collectBaseInfo());
        return cache;
    }

    public static synchronized void clearCache() {
        // The next getParams or getSignature call collects everything again.
        cache = null;
    }

    public static synchronized String getSignature(Context context, Map<String, String> map) {
        getParams(context, map);
        Map<String, String> treeMap = new TreeMap<>();
        for (String key : signKeys) {
            // Listed keys missing from the cache are skipped rather than signed as empty.
            if (cache.containsKey(key)) treeMap.put(key, cache.get(key));
        }
        // The hex digest depends on both the values and their key order, which the TreeMap fixes.
        return HashHelper.digestHex(buildSignString(treeMap));
    }

    private static synchronized void fillCache(Context context, Map<String, String> map) {
        // A TreeMap keeps keys sorted; merge order matters because a later putAll replaces
        // same-named keys, so BaseParamBuilder's entries win over all others.
        cache = new TreeMap<>();
        cache.putAll(ExtraParamBuilder.buildExtraParams(context, map));
        cache.putAll(SystemInfoCollector.collectSystemInfo(context));
        cache.putAll(DeviceInfoCollector.collectDeviceInfo(context));
        cache.putAll(BaseParamBuilder.buildBaseParams(context, map));
    }
}
