/*
 * Groups in PrefKeys the fixed names that locate the hall's model files and its config and login
 * JSON. The login file is read from assets, and the config file from the model directory.
 */
package app.hall.core;

public final class HallKeys {

    public static final class PrefKeys {
        // Directory of the default model set, and the default of the current model version entry.
        public static final String ENABLED_PREF = "default";
        // The model version this build expects; also a directory name.
        public static final String VERSION_PREF = "v1";
        // A file inside a model set; only its directory part is used.
        public static final String LANGUAGE_PREF = "lang/model.bin";
        // The encrypted config JSON in that directory.
        public static final String CONFIG_PREF = "config.json";
        // The login config JSON under assets.
        public static final String LOGIN_PREF = "login.json";
    }
}
