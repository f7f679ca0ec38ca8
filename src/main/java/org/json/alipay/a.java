/*
 * Wraps an org.json array and returns its elements through wrap. Nested JSON arrays and objects
 * therefore come back as a and b, so callers stay within this package's types. The String
 * constructor parses at once, so a bad text fails when the object is built, not when it is read.
 */
package org.json.alipay;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON array over Android's org.json.JSONArray. Nested arrays and objects come back as a and b;
 * parse errors are unchecked.
 */
public class a {
    private final JSONArray array;

    a(JSONArray array) {
        this.array = array;
    }

    public a(Collection<?> values) {
        this(new JSONArray(values));
    }

    public a(String text) {
        this(parse(text));
    }

    /**
     * Returns the array so the constructor can delegate with this(...). That call must be the
     * constructor's first statement, so it cannot sit inside a try block.
     */
    private static JSONArray parse(String text) {
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public int a() {
        return array.length();
    }

    /**
     * opt returns null for an index outside 0..length-1 instead of throwing, so a(-1) and
     * a(length) both give null.
     */
    public Object a(int index) {
        return wrap(array.opt(index));
    }

    /**
     * b uses this too, so both classes unwrap values the same way. Strings, numbers, booleans and
     * JSONObject.NULL pass through unchanged.
     */
    static Object wrap(Object value) {
        if (value instanceof JSONArray) {
            return new a((JSONArray) value);
        }
        if (value instanceof JSONObject) {
            return new b((JSONObject) value);
        }
        return value;
    }

    @Override
    public String toString() {
        return array.toString();
    }
}
