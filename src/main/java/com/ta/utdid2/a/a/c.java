/*
 * Holds one static method that always returns false.
 */
package com.ta.utdid2.a.a;

public class c {

    // Whether the telephony IMEI read is skipped; nothing here asks for that.
    public static boolean a() {
        return false;
    }
}
