/*
 * Reads two device ids from e once, when getInstance is first called, and keeps them for the
 * process. It also offers helpers for the Wi-Fi MAC text and the active network type. Later
 * getInstance calls ignore their context, so the ids always come from the first caller's context.
 */
package sdk.core.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ta.utdid2.a.a.e;

import java.net.NetworkInterface;

/** The device's ids, read once, and its network. */
public final class DeviceIdentity {
    /**
     * Created lazily; getInstance is synchronized, so two threads cannot build two instances.
     */
    private static DeviceIdentity instance;
    private final String suffixId;
    private final String prefixId;

    public enum NetworkType {
        WIFI, MOBILE, NONE;

        public String getNetworkName() {
            // Gives the constant's name, for example "WIFI".
            return name();
        }
    }

    private DeviceIdentity(Context context) {
        suffixId = e.a(context);
        prefixId = e.c(context);
    }

    public static synchronized DeviceIdentity getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceIdentity(context);
        }
        return instance;
    }

    public String getSuffixId() {
        return suffixId;
    }

    public String getPrefixId() {
        return prefixId;
    }

    public String getMacAddress() {
        try {
            // getByName gives null when there is no wlan0, and getHardwareAddress can give null.
            // Either way the NullPointerException lands in the catch and the method returns "".
            byte[] mac = NetworkInterface.getByName("wlan0").getHardwareAddress();
            StringBuilder text = new StringBuilder();
            for (byte b : mac) {
                // Each byte becomes two lowercase hex digits; a negative byte prints as its
                // unsigned value, so -1 gives ff. Bytes are joined by colons, as in
                // 02:00:00:00:00:00.
                text.append(text.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return text.toString();
        } catch (Exception ex) {
            return "";
        }
    }

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both lead to NONE.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        // Any connected network other than Wi-Fi, for example ethernet, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : NetworkType.MOBILE;
    }
}
