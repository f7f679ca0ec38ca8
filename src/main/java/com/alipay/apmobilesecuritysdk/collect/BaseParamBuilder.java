/*
 * Builds the base request parameters: the app's package name, a device id from DeviceIdProvider,
 * two fixed decrypted values and one value copied from the caller's map. SignedParamCache merges
 * this map last, so its keys replace same-named keys from the other collectors.
 */
package com.alipay.apmobilesecuritysdk.collect;

import app.text.codec.TextHelper;
import secsdk.core.runtime.support.common.device.DeviceIdProvider;
import app.strings.SecureStrings;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class BaseParamBuilder {
    public static synchronized Map<String, String> buildBaseParams(Context context, Map<String, String> map) {
        HashMap hashMap;
        // A missing entry in the caller's map becomes an empty string here, so the map never holds
        // a null for this key.
        String orDefault = TextHelper.getOrDefault(map, SecureStrings.decryptString(""), "");
        hashMap = new HashMap();
        hashMap.put(SecureStrings.decryptString(""), context.getPackageName());
        hashMap.put(SecureStrings.decryptString(""), DeviceIdProvider.init().getDeviceId(context));
        hashMap.put(SecureStrings.decryptString(""), SecureStrings.decryptString(""));
        hashMap.put(SecureStrings.decryptString(""), SecureStrings.decryptString(""));
        hashMap.put(SecureStrings.decryptString(""), orDefault);
        return hashMap;
    }
}
