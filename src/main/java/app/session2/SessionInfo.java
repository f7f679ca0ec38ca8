/*
 * An eager singleton with no state; its one shared instance is created when the class loads.
 */
package app.session2;

/** The session handle that requests and diagnostics are keyed by. */
public final class SessionInfo {
    private static final SessionInfo instance = new SessionInfo();

    public static SessionInfo getInstance() {
        return instance;
    }
}
