/*
 * Gives reports a device-to-server time offset, as a long read through Store.getTimeDiff.
 */
package app.diagnostics;

import android.content.Context;

public final class ReportTiming {

    public static final class Store {
        // Nothing records a difference between device and server time.
        public static long getTimeDiff(Context context) {
            return 0L;
        }
    }
}
