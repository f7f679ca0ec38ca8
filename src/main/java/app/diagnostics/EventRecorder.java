/*
 * Keeps one DiagnosticReport per session in a static map and passes exceptions and warning events
 * to it. Each report is made on first use with the application context from AppEnvironment.
 */
package app.diagnostics;

import app.session2.SessionInfo;

import java.util.HashMap;
import java.util.Map;

import sdk.core.app.env.AppEnvironment;

/** Records events and failures into each session's diagnostic report. */
public final class EventRecorder {
    private static final Map<SessionInfo, DiagnosticReport> reports = new HashMap<>();

    /**
     * Synchronized so that two threads recording for a new session at once can't create two
     * reports; the lookup and the insert run under one lock.
     */
    private static synchronized DiagnosticReport reportFor(SessionInfo session) {
        DiagnosticReport report = reports.get(session);
        if (report == null) {
            report = new DiagnosticReport(AppEnvironment.getInstance().getContext(), false);
            reports.put(session, report);
        }
        return report;
    }

    public static void recordException(SessionInfo session, String tag, String message, Throwable throwable) {
        reportFor(session).logThrowable(tag, message, throwable);
    }

    public static void recordEvent(SessionInfo session, String tag, String type, String message) {
        reportFor(session).logWarning(tag, type, message);
    }
}
