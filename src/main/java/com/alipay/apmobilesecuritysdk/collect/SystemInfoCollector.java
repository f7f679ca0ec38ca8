/*
 * Provides two maps of system information for SignedParamCache. One map is built from DeviceInfo
 * and DeviceReadings values plus two flags, and the other holds a single entry created alongside
 * an SdkInitializer. Both methods are synchronized and return a new map per call.
 */
package com.alipay.apmobilesecuritysdk.collect;

import app.device.DeviceInfo;
import app.device.DeviceReadings;
import app.strings.SecureStrings;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.log.SdkInitializer;

import java.util.HashMap;
import java.util.Map;

public final class SystemInfoCollector {
    public static synchronized Map<String, String> collectBaseInfo() {
        HashMap hashMap;
        hashMap = new HashMap();
        // Any Throwable while building the entry is swallowed, so the caller may get an empty map.
        try {
            String decryptString = SecureStrings.decryptString("");
            new SdkInitializer();
            // The value stored is always an empty string; only the key comes from decryption.
            hashMap.put(decryptString, "");
        } catch (Throwable th) {
        }
        return hashMap;
    }

    public static synchronized Map<String, String> collectSystemInfo(Context context) {
        HashMap hashMap;
        DeviceInfo.getInstance();
        DeviceReadings.getInstance();
        hashMap = new HashMap();
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo.getDefaultValue());
        // The root check picks one of two decrypted strings as the flag value; the StringBuilder
        // only turns that choice into a String.
        hashMap.put(SecureStrings.decryptString(""), new StringBuilder().append(DeviceInfo.hasRootBinary() ? SecureStrings.decryptString("") : SecureStrings.decryptString("")).toString());
        // The emulator check uses the context and is stored the same way as the root flag.
        hashMap.put(SecureStrings.decryptString(""), new StringBuilder().append(DeviceInfo.isEmulator(context) ? SecureStrings.decryptString("") : SecureStrings.decryptString("")).toString());
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo.getBoard());
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo.getBrand());
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo.getDevice());
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo.getDisplay());
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo.getIncrementalVersion());
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo.getManufacturer());
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo.getModel());
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo.getProduct());
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo.getReleaseVersion());
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo.getSdkVersion());
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo.getTags());
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo.getProperty());
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getProcFirstValue());
        return hashMap;
    }
}
