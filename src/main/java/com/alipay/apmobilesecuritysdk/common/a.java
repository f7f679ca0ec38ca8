/*
 * Compares the current boot time, written as a decimal string, with the first value that
 * DeviceIdStore keeps for the context.
 */
package com.alipay.apmobilesecuritysdk.common;

import android.content.Context;

import app.device.DeviceReadings;

import com.alipay.apmobilesecuritysdk.storage.DeviceIdStore;

public final class a {

    // True when the boot time stored at the last init is this boot's: the light check is enough.
    public static boolean a(Context context) {
        try {
            return String.valueOf(DeviceReadings.getBootTime()).equals(DeviceIdStore.getFirstValue(context));
        } catch (Throwable th) {
            // Any throwable, including a failed read, counts as no match.
            return false;
        }
    }
}
