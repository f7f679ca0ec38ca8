/*
 * Writes error reports and forwards messages and exceptions to FileLogger. writeReport builds a
 * LogEntry from the device model, package name, two fixed decrypted strings and the caller's three
 * values. It then passes the entry's text to FileLogger.configure, with a directory under the
 * app's files directory and a file name formed from the current time.
 */
package com.alipay.apmobilesecuritysdk.log;

import app.log.FileLogger;
import app.log.LogEntry;
import app.strings.SecureStrings;

import android.content.Context;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class ErrorLogger {
    public static synchronized void writeReport(Context context, String product, String extra, String user) {
        LogEntry report = buildReport(context, product, extra, user);
        // The log directory is the app's internal files directory plus a fixed decrypted suffix.
        String logDir = context.getFilesDir().getAbsolutePath() + SecureStrings.decryptString("");
        Date time = Calendar.getInstance().getTime();
        // The file name is the current time in a decrypted date pattern plus a fixed suffix, so
        // reports from different times get different names.
        FileLogger.configure(logDir, new SimpleDateFormat(SecureStrings.decryptString("")).format(time) + SecureStrings.decryptString(""), report.toString());
    }

    public static synchronized void logMessage(String message) {
        FileLogger.log(message);
    }

    public static synchronized void logException(Throwable th) {
        FileLogger.logException(th);
    }

    private static LogEntry buildReport(Context context, String product, String extra, String user) {
        String packageName = "";
        // If reading the package name throws, the report still builds with an empty package name.
        try {
            packageName = context.getPackageName();
        } catch (Throwable th) {
        }
        return new LogEntry(Build.MODEL, packageName, SecureStrings.decryptString(""), SecureStrings.decryptString(""), product, extra, user);
    }
}
