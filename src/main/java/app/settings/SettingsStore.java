/*
 * Public constant names for session, app credentials, token URL, user, device, open id, tokens,
 * expiry and session id, plus userId, region and channel, which SettingsDefaults lacks. Each is
 * decoded once through SecureStrings.decryptString when the class is initialised.
 */
package app.settings;

import app.strings.SecureStrings;

public class SettingsStore {
    /**
     * These are final, so their values are fixed after class initialisation, unlike the mutable
     * current fields in SettingsKeys.
     */
    public static final String session = SecureStrings.decryptString("");
    public static final String appKey = SecureStrings.decryptString("");
    public static final String appSecret = SecureStrings.decryptString("");
    public static final String tokenUrl = SecureStrings.decryptString("");
    public static final String user = SecureStrings.decryptString("");
    public static final String deviceId = SecureStrings.decryptString("");
    public static final String openId = SecureStrings.decryptString("");
    public static final String accessToken = SecureStrings.decryptString("");
    public static final String refreshToken = SecureStrings.decryptString("");
    public static final String expireTime = SecureStrings.decryptString("");
    public static final String sessionId = SecureStrings.decryptString("");
    public static final String userId = SecureStrings.decryptString("");
    public static final String region = SecureStrings.decryptString("");
    public static final String channel = SecureStrings.decryptString("");

}
