/*
 * Default values for session, app key and secret, token URL, user, device id, open id, tokens,
 * expiry and session id. Each is a public constant decoded once through
 * SecureStrings.decryptString when the class is first initialised.
 */
package app.settings;

import app.strings.SecureStrings;

public class SettingsDefaults {
    /**
     * Decoding runs during static initialisation, so an exception from decryptString surfaces as
     * an initialiser error on first use of the class.
     */
    public static final String defaultSession = SecureStrings.decryptString("");
    public static final String defaultAppKey = SecureStrings.decryptString("");
    public static final String defaultAppSecret = SecureStrings.decryptString("");
    public static final String defaultTokenUrl = SecureStrings.decryptString("");
    public static final String defaultUser = SecureStrings.decryptString("");
    public static final String defaultDeviceId = SecureStrings.decryptString("");
    public static final String defaultOpenId = SecureStrings.decryptString("");
    public static final String defaultAccessToken = SecureStrings.decryptString("");
    public static final String defaultRefreshToken = SecureStrings.decryptString("");
    public static final String defaultExpireTime = SecureStrings.decryptString("");
    public static final String defaultSessionId = SecureStrings.decryptString("");

}
