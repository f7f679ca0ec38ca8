/*
 * Copies seven values from the caller's map, each defaulting to an empty string, and adds a device
 * id from DeviceIdStore. Two keys always get an empty string. The seventh value is added only when
 * it is not blank.
 */
package com.alipay.apmobilesecuritysdk.collect;

import app.text.codec.TextHelper;
import app.strings.SecureStrings;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.storage.DeviceIdStore;

import java.util.HashMap;
import java.util.Map;

public final class ExtraParamBuilder {

    public static synchronized Map<String, String> buildExtraParams(Context context, Map<String, String> map) {
        String orDefault = TextHelper.getOrDefault(map, SecureStrings.decryptString(""), "");
        String orDefault2 = TextHelper.getOrDefault(map, SecureStrings.decryptString(""), "");
        String orDefault3 = TextHelper.getOrDefault(map, SecureStrings.decryptString(""), "");
        String orDefault4 = TextHelper.getOrDefault(map, SecureStrings.decryptString(""), "");
        String orDefault5 = TextHelper.getOrDefault(map, SecureStrings.decryptString(""), "");
        String orDefault6 = TextHelper.getOrDefault(map, SecureStrings.decryptString(""), "");
        // DeviceIdStore returns the stored device id or creates one, so this map always carries a
        // device id entry.
        String orDeviceId = DeviceIdStore.getOrCreateDeviceId(context);
        String orDefault7 = TextHelper.getOrDefault(map, SecureStrings.decryptString(""), "");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(SecureStrings.decryptString(""), orDefault);
        hashMap.put(SecureStrings.decryptString(""), orDefault2);
        hashMap.put(SecureStrings.decryptString(""), "");
        hashMap.put(SecureStrings.decryptString(""), orDeviceId);
        hashMap.put(SecureStrings.decryptString(""), orDefault3);
        hashMap.put(SecureStrings.decryptString(""), orDefault6);
        hashMap.put(SecureStrings.decryptString(""), "");
        hashMap.put(SecureStrings.decryptString(""), orDefault4);
        hashMap.put(SecureStrings.decryptString(""), orDefault5);
        // When the seventh value is blank its key is left out entirely rather than stored empty.
        if (TextHelper.isNotBlank(orDefault7)) hashMap.put(SecureStrings.decryptString(""), orDefault7);
        return hashMap;
    }
}
