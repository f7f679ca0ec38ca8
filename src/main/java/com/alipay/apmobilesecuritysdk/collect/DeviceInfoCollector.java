package com.alipay.apmobilesecuritysdk.collect;

import app.text.codec.TextHelper;
import app.device.DeviceInfo2;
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
    public static Map<String, String> collectDeviceInfo(Context context) {
        DeviceInfo2 instance = DeviceInfo2.getInstance();
        HashMap hashMap = new HashMap();
        ClientInfo loadClientInfo = ClientInfoStore.loadClientInfo(context);
        String deviceId = DeviceInfo2.getDeviceId(context);
        String subscriberId = DeviceInfo2.getSubscriberId(context);
        String wifiMacAddress = DeviceInfo2.getWifiMacAddress(context);
        String androidId = DeviceInfo2.getAndroidId(context);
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
        ClientInfo clientInfo = new ClientInfo(deviceId, subscriberId, wifiMacAddress, "", androidId);
        if (context != null) {
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put(SecureStrings.decryptString(""), clientInfo.getDeviceId());
                jSONObject.put(SecureStrings.decryptString(""), clientInfo.getSubscriberId());
                jSONObject.put(SecureStrings.decryptString(""), clientInfo.getWifiMacAddress());
                jSONObject.put(SecureStrings.decryptString(""), clientInfo.getReserved());
                jSONObject.put(SecureStrings.decryptString(""), clientInfo.getAndroidId());
                String jSONObject2 = jSONObject.toString();
                SecureStorage.writeJsonValue(SecureStrings.decryptString(""), SecureStrings.decryptString(""), jSONObject2);
                SecureStorage.writeValue(context, SecureStrings.decryptString(""), SecureStrings.decryptString(""), jSONObject2);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
        hashMap.put(SecureStrings.decryptString(""), deviceId);
        hashMap.put(SecureStrings.decryptString(""), subscriberId);
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getSensorHash(context));
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getScreenResolution(context));
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getScreenWidth(context));
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getScreenHeight(context));
        hashMap.put(SecureStrings.decryptString(""), wifiMacAddress);
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getSimSerial(context));
        hashMap.put(SecureStrings.decryptString(""), androidId);
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getCpuInfoField());
        hashMap.put(SecureStrings.decryptString(""), instance.getCpuCoreCount());
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getSerialNumber());
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.readFirstNumber());
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getDataTotalSpace());
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getExternalTotalSpace());
        hashMap.put(SecureStrings.decryptString(""), "");
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getNetworkTypeCode(context));
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getSystemProperty());
        hashMap.put(SecureStrings.decryptString(""), "");
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getBuildSerial(context));
        hashMap.put(SecureStrings.decryptString(""), TextHelper.gzipBase64(DeviceInfo2.getSensorsJson(context)));
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getNetworkOperatorName(context));
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getRootFilesFlags());
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getProcFileMatches());
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getRomPropFlags());
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.checkRootClass());
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getBuildFlags());
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getBootTime());
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getUptime());
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getFileModifiedTime(context));
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getBatteryStatus(context));
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getNetworkAddressInfo(context));
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getTimeZoneName());
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getLocale());
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getAdbEnabledFlag(context));
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getAudioVolumes(context));
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getDataFreeSpace());
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getExternalFreeSpace());
        hashMap.put(SecureStrings.decryptString(""), DeviceInfo2.getWifiBssid(context));
        return hashMap;
    }
}
