/*
 * Checks that UTDevice.getUtdid and getUtdidForUpdate both return an empty string for the
 * Robolectric application context.
 */
package com.ta.utdid2.device;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UTDeviceTest {
    @Test
    public void utdidIsEmptyWhileTheHmacAlgorithmIsHidden() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", UTDevice.getUtdid(context));
        assertEquals("", UTDevice.getUtdidForUpdate(context));
    }
}
