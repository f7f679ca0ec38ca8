/*
 * A single process-wide map, keyed by string, through which the hall's parts hand objects to each
 * other. getSharedObjects returns the map itself, so every caller sees every change.
 */
package app.hall.core;

import java.util.HashMap;
import java.util.Map;

/** Objects that the hall shares between its parts, such as the application context. */
public final class HallSdk {
    private static final Map<String, Object> sharedObjects = new HashMap<>();

    private HallSdk() {
    }

    public static Map<String, Object> getSharedObjects() {
        return sharedObjects;
    }
}
