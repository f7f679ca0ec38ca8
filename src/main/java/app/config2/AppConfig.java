/*
 * Holds application-wide constants: a debug flag, a schema version number, and several string
 * settings that SecureStrings.decryptString decodes once, when the class is first initialized, so
 * every reader sees the same decoded values.
 */
package app.config2;

import app.strings.SecureStrings;

public final class AppConfig {

    public static final boolean DEBUG = false;
    public static final int SCHEMA_VERSION = 1;
    public static final String BASE_URL = SecureStrings.decryptString("");

    public static final String API_KEY = SecureStrings.decryptString("");
    public static final String APP_ID = SecureStrings.decryptString("");
    public static final String CHANNEL = SecureStrings.decryptString("");
    public static final String SECRET_KEY = SecureStrings.decryptString("");
    public static final String TOKEN = SecureStrings.decryptString("");
    public static final String PREFIX = SecureStrings.decryptString("");

}
