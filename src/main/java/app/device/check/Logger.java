/*
 * Passes log calls to android.util.Log at debug, info and warning level under the caller's tag.
 * Exceptions go out at error level under the fixed tag, with the stack trace.
 */
package app.device.check;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logException(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }
}
