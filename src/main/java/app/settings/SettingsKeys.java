/*
 * Names of settings keys for credentials, device, locale and signing fields, plus two mutable
 * current values and a debug flag. All strings are decoded through SecureStrings.decryptString
 * during class initialisation.
 */
package app.settings;

import app.strings.SecureStrings;

public class SettingsKeys {
    /**
     * The constants are decoded in declaration order when the class is first initialised, so an
     * exception from any decode stops class initialisation.
     */
    public static final String appKeyName = SecureStrings.decryptString("");
    public static final String appSecretName = SecureStrings.decryptString("");
    public static final String tokenUrl = SecureStrings.decryptString("");
    public static final String deviceIdKey = SecureStrings.decryptString("");
    public static final String openIdKey = SecureStrings.decryptString("");
    public static final String accessTokenKey = SecureStrings.decryptString("");
    public static final String refreshTokenKey = SecureStrings.decryptString("");
    public static final String expireTimeKey = SecureStrings.decryptString("");
    public static final String sessionKey = SecureStrings.decryptString("");
    public static final String userKey = SecureStrings.decryptString("");
    public static final String regionKey = SecureStrings.decryptString("");
    public static final String channelKey = SecureStrings.decryptString("");
    public static final String tokenKey = SecureStrings.decryptString("");
    public static final String versionKey = SecureStrings.decryptString("");
    public static final String pkgKey = SecureStrings.decryptString("");
    public static final String signKey = SecureStrings.decryptString("");
    public static final String osKey = SecureStrings.decryptString("");
    public static final String modelKey = SecureStrings.decryptString("");
    public static final String brandKey = SecureStrings.decryptString("");
    public static final String localeKey = SecureStrings.decryptString("");
    public static final String timezoneKey = SecureStrings.decryptString("");
    /**
     * Unlike the fields above, currentSession and currentUser are not final, so any code can
     * reassign them after they start from their decoded values.
     */
    public static String currentSession = SecureStrings.decryptString("");
    public static String currentUser = SecureStrings.decryptString("");
    /**
     * A mutable public flag that starts false until some code sets it.
     */
    public static boolean debugEnabled = false;

}
