/*
 * Wraps an org.json object for key tests, lookups, key iteration and serialisation. Values are
 * unwrapped through a.wrap, so nested containers come back as a or b. As in a, the String
 * constructor parses at once.
 */
package org.json.alipay;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object over Android's org.json.JSONObject. Nested arrays and objects come back as a and b;
 * parse errors are unchecked.
 */
public class b {
    private final JSONObject object;

    b(JSONObject object) {
        this.object = object;
    }

    public b(Map<?, ?> map) {
        this(new JSONObject(map));
    }

    public b(String text) {
        this(parse(text));
    }

    /**
     * Lets the constructor delegate through this(...), which may not stand inside a try block.
     */
    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    // The JSON string literal of text, quotes included.
    public static String c(String text) {
        // For the text a"b it returns "a\"b", with the surrounding quotes added and the inner
        // quote escaped.
        return JSONObject.quote(text);
    }

    public boolean b(String key) {
        // Also true when the key maps to JSONObject.NULL; a(key) then returns that NULL value, not
        // null.
        return object.has(key);
    }

    public Object a(String key) {
        // opt gives null for a missing key, and wrap passes null through.
        return a.wrap(object.opt(key));
    }

    public Iterator<String> a() {
        return object.keys();
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
