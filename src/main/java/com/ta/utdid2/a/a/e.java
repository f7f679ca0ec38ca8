/*
 * Produces device identifiers, each with fallbacks. a(Context) first tries the telephony device
 * ID, skipped when c.a() returns true. It then tries properties read through h.get, then a
 * reflected static method, then the secure-settings Android ID with three rejected values, and
 * finally a random 16-byte string from a(). c(Context) returns the telephony subscriber ID, or
 * that same kind of random string when none is available. Every lookup swallows its exceptions and
 * yields an empty or null value, so the next source in line is tried.
 */
package com.ta.utdid2.a.a;

import app.strings.SecureStrings;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Random;

public class e {

    // 16 bytes built from the current time, nano time and two random ints, Base64-encoded
    public static String a() {
        // Whole seconds since the epoch and the low 32 bits of nanoTime fill the first two
        // quarters; the first four bytes of each d.getBytes result are copied.
        int ctime = (int)(System.currentTimeMillis()/1000);
        int ntime = (int)System.nanoTime();
        int rand1 = new Random().nextInt();
        int rand2 = new Random().nextInt();
        byte[] byte1 = d.getBytes(ctime);
        byte[] byte2 = d.getBytes(ntime);
        byte[] byte3 = d.getBytes(rand1);
        byte[] byte4 = d.getBytes(rand2);
        byte[] random = new byte[16];
        System.arraycopy(byte1, 0, random, 0, 4);
        System.arraycopy(byte2, 0, random, 4, 4);
        System.arraycopy(byte3, 0, random, 8, 4);
        System.arraycopy(byte4, 0, random, 12, 4);
        // 16 bytes encode to 24 Base64 characters ending in ==, with no line break.
        return android.util.Base64.encodeToString(random, android.util.Base64.NO_WRAP);
    }

    public static String a(Context context) {
        String ret = null;
        if (!c.a()) {
            if (context != null) {
                try {
                    String sysSvc = SecureStrings.decryptString("");
                    TelephonyManager tm = (TelephonyManager) context
                            .getSystemService(sysSvc);
                    if (tm != null) {
                        // Any exception here, including a refused permission, leaves ret null so
                        // the next source is tried.
                        ret = tm.getDeviceId();
                    }
                } catch (Exception e) {
                    // Ignored
                }
            }
        }
        if (g.isEmpty(ret)) {
            ret = getPropertyId();
        }
        if (g.isEmpty(ret)) {
            ret = getAndroidId(context);
        }
        if (g.isEmpty(ret)) {
            ret = a();
        }
        return ret;
    }

    private static String getPropertyId() {
        String primaryKey = SecureStrings.decryptString("");
        String fallbackKey = SecureStrings.decryptString("");
        String ret = h.get(primaryKey, "");
        if (TextUtils.isEmpty(ret)) {
            ret = h.get(fallbackKey, "");
        }
        if(TextUtils.isEmpty(ret)){
            ret = getReflectedId();
        }
        return ret;
    }

    private static String getAndroidId(Context context) {
        String ret = "";
        try {
            // A null context throws inside the try and yields an empty string.
            ret = Settings.Secure.getString(context.getContentResolver(),
                    SecureStrings.decryptString(""));
            // Empty values and three specific strings, compared ignoring case, are treated as no
            // ID.
            if (TextUtils.isEmpty(ret)
                    || ret.equalsIgnoreCase(SecureStrings.decryptString(""))
                    || ret.equalsIgnoreCase(SecureStrings.decryptString(""))
                    || ret.equalsIgnoreCase(SecureStrings.decryptString(""))) {
                ret = "";
            }
        } catch (Throwable t) {
            // Ignored
        }
        return ret;
    }
    private static String getReflectedId() {
        String ret = "";
        try {
            String mName = SecureStrings.decryptString("");
            Class<?> mType = Class.forName(SecureStrings.decryptString(""));
            Method mm = mType.getMethod(mName);
            // Invoked as a static no-argument method; a null result passes through, and the
            // caller's emptiness check treats it as missing.
            String value = (String)mm.invoke(null);
            ret = value;
        } catch (Exception e) {
            // ignored
        }
        return ret;
    }

    public static String c(Context context) {
        String ret = null;
        if (context != null) {
            try {
                String sysSvc = SecureStrings.decryptString("");
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(sysSvc);
                if (tm != null) {
                    ret = tm.getSubscriberId();
                }
            } catch (Exception e) {
                // Ignored
            }
        }
        if (g.isEmpty(ret)) {
            // Unlike a(Context), this has no c.a() check and no intermediate sources before the
            // random value.
            ret = e.a();
        }
        return ret;
    }
}
