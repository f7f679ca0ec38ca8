/*
 * Gathers a wide set of device readings into one map, after first merging four identifiers with
 * the values saved by an earlier run. The merged identifiers are written back to two stores as one
 * JSON record, so a later run can fill in identifiers it cannot read. DeviceReadings supplies
 * every value. The remaining readings cover screen, CPU, storage, network, sensors, root-related
 * flags, timing, battery, locale and audio.
 */
package com.alipay.apmobilesecuritysdk.collect;

import app.text.codec.TextHelper;
import app.device.DeviceReadings;
import app.strings.SecureStrings;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.f.SecureStorage;
import com.alipay.apmobilesecuritysdk.log.ErrorLogger;
import com.alipay.apmobilesecuritysdk.storage.ClientInfo;
import com.alipay.apmobilesecuritysdk.storage.ClientInfoStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class DeviceInfoCollector {
    /**
     * Returns a new map on each call; it reads the device and storage every time and keeps nothing
     * between calls.
     */
    public static Map<String, String> collectDeviceInfo(Context context) {
        DeviceReadings instance = DeviceReadings.getInstance();
        HashMap<String, String> hashMap = new HashMap<>();
        // Saved identifiers from a previous call, or null when none were stored; a null skips the
        // fallback block below.
        ClientInfo loadClientInfo = ClientInfoStore.loadClientInfo(context);
        String deviceId = DeviceReadings.getDeviceId(context);
        String subscriberId = DeviceReadings.getSubscriberId(context);
        String wifiMacAddress = DeviceReadings.getWifiMacAddress(context);
        String androidId = DeviceReadings.getAndroidId(context);
        // Fall back to previously stored values for identifiers that are unavailable now
        if (loadClientInfo != null) {
            if (TextHelper.isBlank(deviceId)) {
                deviceId = loadClientInfo.getDeviceId();
            }
            if (TextHelper.isBlank(subscriberId)) {
                subscriberId = loadClientInfo.getSubscriberId();
            }
            if (TextHelper.isBlank(wifiMacAddress)) {
                wifiMacAddress = loadClientInfo.getWifiMacAddress();
            }
            if (TextHelper.isBlank(androidId)) {
                androidId = loadClientInfo.getAndroidId();
            }
        }
        // The fourth constructor argument is always an empty string, so the saved record's
        // reserved field is empty.
        ClientInfo clientInfo = new ClientInfo(deviceId, subscriberId, wifiMacAddress, "", androidId);
        // Persisting happens only with a non-null context; the readings above are taken before
        // this check either way.
        if (context != null) {
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put(SecureStrings.decryptString(""), clientInfo.getDeviceId());
                jSONObject.put(SecureStrings.decryptString(""), clientInfo.getSubscriberId());
                jSONObject.put(SecureStrings.decryptString(""), clientInfo.getWifiMacAddress());
                jSONObject.put(SecureStrings.decryptString(""), clientInfo.getReserved());
                jSONObject.put(SecureStrings.decryptString(""), clientInfo.getAndroidId());
                String json = jSONObject.toString();
                // The same JSON text is written twice, once through writeJsonValue and once
                // through writeValue with the context, and both writes use the merged identifiers.
                SecureStorage.writeJsonValue(SecureStrings.decryptString(""), SecureStrings.decryptString(""), json);
                SecureStorage.writeValue(context, SecureStrings.decryptString(""), SecureStrings.decryptString(""), json);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
        // The map gets the merged identifiers, not the raw current readings, so a blank reading
        // shows the saved value when one exists.
        hashMap.put(SecureStrings.decryptString(""), deviceId);
        hashMap.put(SecureStrings.decryptString(""), subscriberId);
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getSensorHash(context));
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getScreenResolution(context));
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getScreenWidth(context));
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getScreenHeight(context));
        hashMap.put(SecureStrings.decryptString(""), wifiMacAddress);
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getSimSerial(context));
        hashMap.put(SecureStrings.decryptString(""), androidId);
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getCpuInfoField());
        // Core count is read through the singleton instance, while the other readings use static
        // calls.
        hashMap.put(SecureStrings.decryptString(""), instance.getCpuCoreCount());
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getSerialNumber());
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.readFirstNumber());
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getDataTotalSpace());
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getExternalTotalSpace());
        // Two keys, here and below, are always given an empty string.
        hashMap.put(SecureStrings.decryptString(""), "");
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getNetworkTypeCode(context));
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getSystemProperty());
        hashMap.put(SecureStrings.decryptString(""), "");
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getBuildSerial(context));
        // The sensor list JSON is gzip-compressed and Base64-encoded by TextHelper before it is
        // stored, which keeps the value a single string.
        hashMap.put(SecureStrings.decryptString(""), TextHelper.gzipBase64(DeviceReadings.getSensorsJson(context)));
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getNetworkOperatorName(context));
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getRootFilesFlags());
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getProcFileMatches());
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getRomPropFlags());
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.checkRootClass());
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getBuildFlags());
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getBootTime());
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getUptime());
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getFileModifiedTime(context));
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getBatteryStatus(context));
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getNetworkAddressInfo(context));
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getTimeZoneName());
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getLocale());
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getAdbEnabledFlag(context));
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getAudioVolumes(context));
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getDataFreeSpace());
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getExternalFreeSpace());
        hashMap.put(SecureStrings.decryptString(""), DeviceReadings.getWifiBssid(context));
        return hashMap;
    }
}
