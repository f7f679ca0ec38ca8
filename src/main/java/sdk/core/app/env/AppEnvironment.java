/*
 * Holds one process-wide instance that stores the context passed to init, hands it out, and uses
 * it to get the utdid from UTDevice. init must run first, because getContext returns null until
 * then and getUtdid then passes null on.
 */
package sdk.core.app.env;

import android.content.Context;

import app.device.DeviceInfo;

import com.ta.utdid2.device.UTDevice;

/** The application context that the session client runs in, and its device id. */
public final class AppEnvironment {
    private static final AppEnvironment instance = new AppEnvironment();
    private Context context;

    public static AppEnvironment getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Stores the application context, not the component passed in, so the singleton never
        // keeps a short-lived Activity alive.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public String getUtdid() {
        return UTDevice.getUtdid(getContext());
    }

    public static boolean isRooted() {
        return DeviceInfo.hasRootBinary();
    }
}
