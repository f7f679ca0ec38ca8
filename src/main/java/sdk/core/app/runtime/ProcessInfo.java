/*
 * Finds the current process's name and decides whether this is the app's main process, which is
 * the process whose name equals the package name.
 */
package sdk.core.app.runtime;

import android.app.Application;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import sdk.core.app.env.AppEnvironment;

public final class ProcessInfo {

    public static String getProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28, Application.getProcessName gives the name directly.
            return Application.getProcessName();
        }
        try {
            // On older levels it reads /proc/self/cmdline; trim() removes the trailing NUL
            // terminator, because NUL sorts below a space. Any read failure gives "".
            return new String(Files.readAllBytes(Paths.get("/proc/self/cmdline")), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isMainProcess() {
        // Needs AppEnvironment.init first, otherwise getContext() is null and this throws
        // NullPointerException. A "" process name never matches, so a failed read counts as not
        // main.
        return AppEnvironment.getInstance().getContext().getPackageName().equals(getProcessName());
    }
}
