/*
 * Makes a LogSender bound to the given gateway base URL.
 */
package app.sdk.guard.client.base.report;

import android.content.Context;

import app.sdk.guard.client.base.report.upload.LogSender;

public final class SenderFactory {

    public static LogSender create(Context context, String gateway) {
        return new LogSender(gateway);
    }
}
