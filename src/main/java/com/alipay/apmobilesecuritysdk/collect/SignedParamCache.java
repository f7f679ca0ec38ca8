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
    private static Map<String, String> cache;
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
        List arrayList = new ArrayList(map.keySet());
        Collections.sort(arrayList);
        for (int i = 0; i < arrayList.size(); i++) {
            String str = (String) arrayList.get(i);
            String str2 = map.get(str);
            if (str2 == null) {
                str2 = "";
            }
            str = new StringBuilder().append(i != 0 ? SecureStrings.decryptString("") : "").append(str).append(SecureStrings.decryptString("")).append(str2).toString();
            stringBuffer.append(str);
        }
        return stringBuffer.toString();
    }

    public static synchronized Map<String, String> getParams(Context context, Map<String, String> map) {
        Map<String, String> map2;
        if (cache == null) fillCache(context, map);
        map2 = cache;
        map2.putAll(SystemInfoCollector.collectBaseInfo());
        return map2;
    }

    public static synchronized void clearCache() {
        cache = null;
    }

    public static synchronized String getSignature(Context context, Map<String, String> map) {
        String digestHex;
        getParams(context, map);
        Map treeMap = new TreeMap();
        for (Object obj : signKeys) {
            if (cache.containsKey(obj)) treeMap.put(obj, cache.get(obj));
        }
        digestHex = HashHelper.digestHex(buildSignString(treeMap));
        return digestHex;
    }

    private static synchronized void fillCache(Context context, Map<String, String> map) {
        cache = new TreeMap();
        cache.putAll(ExtraParamBuilder.buildExtraParams(context, map));
        cache.putAll(SystemInfoCollector.collectSystemInfo(context));
        cache.putAll(DeviceInfoCollector.collectDeviceInfo(context));
        cache.putAll(BaseParamBuilder.buildBaseParams(context, map));
    }
}
