/*
 * init only returns the one shared instance. getDeviceId passes the caller's context to
 * DeviceIdStore.getOrCreateDeviceId, so all id logic lives there.
 */
package secsdk.core.runtime.support.common.device;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.storage.DeviceIdStore;

public final class DeviceIdProvider {
    private static final DeviceIdProvider instance = new DeviceIdProvider();

    public static DeviceIdProvider init() {
        return instance;
    }

    public String getDeviceId(Context context) {
        return DeviceIdStore.getOrCreateDeviceId(context);
    }
}
