/*
 * Reads the gateway setting from a JVM system property on every call, so a change made at runtime
 * takes effect at once.
 */
package secsdk.core.runtime.support.common.config;

/** The security gateway's address, from the setting apsecurity.gateway; "" when unset. */
public final class KeyProvider {
    public static final String GATEWAY_SETTING = "apsecurity.gateway";

    public static String getKey() {
        return System.getProperty(GATEWAY_SETTING, "");
    }
}
