/*
 * On start, spawns one background thread that walks the folder once. It sends each regular file's
 * UTF-8 text through LogSender.sendLog and deletes the file only when sendLog returns true.
 * Unreadable files and failed sends stay in place for a later run, and no error leaves the thread.
 */
package app.log;

import app.sdk.guard.client.base.report.upload.LogSender;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Uploads each log file in a folder, and deletes those that the gateway accepted. */
public final class LogCleaner {
    private final String dir;
    private final LogSender sender;

    public LogCleaner(String dir, LogSender sender) {
        this.dir = dir;
        this.sender = sender;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File[] files = new File(dir).listFiles();
                // listFiles returns null when the folder is missing or is not a directory.
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    try {
                        if (file.isFile() && sender.sendLog(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))) {
                            file.delete();
                        }
                    } catch (Throwable th) {
                    }
                }
            }
        }).start();
    }
}
