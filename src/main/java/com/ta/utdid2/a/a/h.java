/*
 * Reads a named value by reflectively calling a static method that takes a key and a default, and
 * returns the default when the lookup throws.
 */
package com.ta.utdid2.a.a;

import app.strings.SecureStrings;

import java.lang.reflect.Method;

public class h {
    public static String get(String builder, String buildver) {
        String ret = buildver;
        try {
            Class<?> clazz = Class.forName(SecureStrings.decryptString(""));
            Method method = clazz.getMethod(SecureStrings.decryptString(""),
                    String.class, String.class);
            // The result is cast to String, so a wrong return type also falls back to the default.
            ret = (String) method.invoke(clazz, builder, buildver);
        } catch (Exception e) {
            // Ignored
        }

        return ret;
    }
}
