/*
 * Keeps one token per process. The first startUmidTaskSync call makes it and later calls leave it
 * unchanged. getSecurityToken returns "" until then.
 */
package com.alipay.apmobilesecuritysdk.otherid;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the UMID SDK it wraps, which is not in this project: one random token per process.
 */
public final class UmidSdkWrapper {
    private static String token = "";

    public static synchronized void startUmidTaskSync(Context context, int mode) {
        if (token.isEmpty()) {
            // Removing the four dashes from a UUID leaves 32 hex digits.
            token = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static synchronized String getSecurityToken(Context context) {
        return token;
    }
}
