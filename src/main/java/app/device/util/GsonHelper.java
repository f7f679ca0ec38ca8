/*
 * Lazily creates one shared Gson behind a double-checked singleton, so callers reuse a single
 * instance for JSON conversion.
 */
package app.device.util;

import com.google.gson.Gson;

public class GsonHelper {
    private static volatile GsonHelper instance;
    private static Gson gson;

    private GsonHelper() {
    }

    public static GsonHelper getInstance() {
        if (instance == null) {
            synchronized (GsonHelper.class) {
                if (instance == null) {
                    gson = new Gson();
                    instance = new GsonHelper();
                }
            }
        }
        return instance;
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        if (gson == null) {
            gson = new Gson();
        }
        return gson.fromJson(json, classOfT);
    }

    public String toJson(Object src) {
        // A null object serialises to an empty string rather than to Gson's "null" text.
        return null == src ? "" : gson.toJson(src);
    }
}
