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
    public static synchronized void writeReport(Context context, String str, String str2, String str3) {
        LogEntry buildReport;
        buildReport = buildReport(context, str, str2, str3);
        String str4 = context.getFilesDir().getAbsolutePath() + SecureStrings.decryptString("");
        Date time = Calendar.getInstance().getTime();
        FileLogger.configure(str4, new SimpleDateFormat(SecureStrings.decryptString("")).format(time) + SecureStrings.decryptString(""), buildReport.toString());
    }

    public static synchronized void logMessage(String str) {
        FileLogger.log(str);
    }

    public static synchronized void logException(Throwable th) {
        FileLogger.logException(th);
    }

    private static LogEntry buildReport(Context context, String str, String str2, String str3) {
        String str4 = "";
        try {
            str4 = context.getPackageName();
        } catch (Throwable th) {
        }
        return new LogEntry(Build.MODEL, str4, SecureStrings.decryptString(""), SecureStrings.decryptString(""), str, str2, str3);
    }
}
