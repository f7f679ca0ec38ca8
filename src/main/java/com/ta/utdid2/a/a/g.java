/*
 * String helpers: a computes a base-31 polynomial hash of the characters, and isEmpty treats null
 * and zero-length strings alike.
 */
package com.ta.utdid2.a.a;

import app.strings.SecureStrings;

import java.util.regex.Pattern;

public class g {

    private static final Pattern a = Pattern.compile(SecureStrings.decryptString(""));

    public static int a(String string) {
        int sum = 0;
        // A null argument throws NullPointerException at the length call.
        int len = string.length();
        if (len > 0) {
            char[] val = string.toCharArray();
            for (int i = 0; i < val.length; i++) {
                // Matches String.hashCode, including int overflow; for example ab gives 31 * 97 +
                // 98 = 3105, and an empty string gives 0.
                sum = 31 * sum + val[i];
            }
        }
        return sum;
    }

    public static boolean isEmpty(String s) {
        if(s==null || s.length()<=0){
            return true;
        }
        return false;
    }
}
