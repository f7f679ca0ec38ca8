/*
 * Splits an int into four big-endian bytes; for example, 0x01020304 gives {1, 2, 3, 4}.
 */
package com.ta.utdid2.a.a;

public class d {

    // The four bytes of an int, big-endian.
    public static byte[] getBytes(int value) {
        return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
