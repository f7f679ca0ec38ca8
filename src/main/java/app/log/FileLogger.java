/*
 * Appends lines to one file chosen by configure, which also writes a header line; until configure
 * runs, log drops everything. Each write is synchronized and reopens the file in append mode, and
 * IO errors are swallowed.
 */
package app.log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/** Appends lines to the file that configure() names. Never throws. */
public final class FileLogger {
    private static File target;

    public static synchronized void configure(String dir, String name, String header) {
        target = new File(dir, name);
        log(header);
    }

    public static synchronized void log(String line) {
        if (target == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(target, true)) {
            writer.write(line + "\n");
        } catch (Throwable th) {
        }
    }

    public static void logException(Throwable th) {
        StringWriter text = new StringWriter();
        th.printStackTrace(new PrintWriter(text));
        log(text.toString());
    }
}
