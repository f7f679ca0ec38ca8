/*
 * Runs an RC4-style stream cipher keyed by a fixed string. initState fills a 256-entry permutation
 * and shuffles it with the key characters. crypt then steps x and y through that table and XORs
 * each input byte with a table entry. Because a builds a new state on every call, encrypting and
 * decrypting are the same operation: applying a twice restores the bytes.
 */
package com.ta.utdid2.a.a;

import app.strings.SecureStrings;

public class f {
    public static class a {

        public int x, y;

        /**
         * Holds a permutation of 0 to 255, and each step swaps two of its entries; x and y are the
         * cursors carried between calls to crypt.
         */
        public int[] d = new int[256];

        private a() {
        }
    }

    private static a initState(String key) {
        a retState = null;
        if (key != null) {
            retState = new a();
            int j, k;
            retState.x = 0;
            retState.y = 0;
            for (int i = 0; i < 256; i++) {
                retState.d[i] = i;
            }
            j = 0;
            try {
                for (int i = 0, n = 0; i < 256; i++) {
                    // Key characters are added as their full char values, and the sum is reduced
                    // mod 256 before indexing; n wraps only after its increment, so keys shorter
                    // than 256 characters repeat.
                    j = (j + retState.d[i] + key.charAt(n++)) % 256;
                    k = retState.d[i];
                    retState.d[i] = retState.d[j];
                    retState.d[j] = k;
                    n = n % key.length();
                }
            } catch (Exception e) {
                // An empty key throws on the first charAt and gives a null state, so a returns
                // null.
                retState = null;
            }
        }
        return retState;
    }

    public static byte[] a(byte[] src) {
        byte[] retBuf = null;
        if (src != null) {
            a s = initState(SecureStrings.decryptString("PR0uDBBZMyY1JlU/UVMuOFkuDQMQGR8tFg1bDgMRMg9fBVYhIS09WSRZFB8lIhY0AjVWCAdSFTg4HDc5BgwfIAc9KQ49AwAZVV0vOyY2GVYCLSxSMSgYVhVaCl4pMDoMOTUtDVEwMS8ZHTFeECYNDlsWKVkjUTkjBjgVElIINRUALgEKByokUT8YLD4BNCMZWQsQKQAYHBkNWCoPVSAkFRUNMA8gBh0CLisWJQ4oRAwANSU+HjsnMlULDiVcDTYlXDg3PSssDlEcPTkJNlIXGB8ADjk8LjtQCwcSAS4FIAIVKyoTHhE6ICkcGSVcMzkmBh0ZEjFWPAsOAhQCUjg6Kg=="));
            if (s != null) {
                retBuf = crypt(src, s);
            }
        }
        return retBuf;
    }

    private static byte[] crypt(byte[] src, a state) {
        byte[] retBuf = null;
        if (src != null && state != null) {
            // The XOR is done in place, so the caller's array is overwritten and returned as the
            // result.
            retBuf = src;
            int xorIndex;
            int x = state.x;
            int y = state.y;
            for (int i = 0; i < retBuf.length; i++) {
                x = (x + 1) % 256;
                y = (state.d[x] + y) % 256;
                int t = state.d[x];
                state.d[x] = state.d[y];
                state.d[y] = t;
                xorIndex = (state.d[x] + (state.d[y])) % 256;
                // The compound assignment narrows the int result back to a byte.
                retBuf[i] ^= state.d[xorIndex];
            }
            state.x = x;
            state.y = y;
        }
        return retBuf;
    }
}
