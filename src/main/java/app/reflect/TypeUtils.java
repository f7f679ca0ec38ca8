/*
 * Helpers for reflection code: one reduces a java.lang.reflect.Type to its raw Class, the other
 * tells whether a Class is a primitive, String, or one of a fixed set of wrapper types.
 */
package app.reflect;

import app.strings.SecureStrings;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class TypeUtils {

    /**
     * Loops, peeling ParameterizedType layers until a Class appears, so List<String> yields
     * List.class; any other Type kind, such as a type variable, wildcard or generic array type,
     * throws IllegalArgumentException.
     */
    public static Class<?> toRawClass(Type type) {
        while (true) {
            if (type instanceof Class) {
                return (Class<?>) type;
            }
            if (type instanceof ParameterizedType) {
                // getRawType() 返回最外面的类型
                type = ((ParameterizedType) type).getRawType();
            } else {
                throw new IllegalArgumentException(SecureStrings.decryptString(""));
            }
        }
    }

    /**
     * Returns true for every primitive including void.class, for String, for the eight wrapper
     * types and for Void; matching uses equals, so only these exact classes count, and a null
     * argument throws NullPointerException at the isPrimitive call.
     */
    public static boolean isSimpleType(Class<?> type) {
        if (type.isPrimitive()) {
            return true;
        }
        if (type.equals(String.class)) {
            return true;
        }
        if (type.equals(Integer.class)) {
            return true;
        }
        if (type.equals(Long.class)) {
            return true;
        }
        if (type.equals(Double.class)) {
            return true;
        }
        if (type.equals(Float.class)) {
            return true;
        }
        if (type.equals(Boolean.class)) {
            return true;
        }
        if (type.equals(Short.class)) {
            return true;
        }
        if (type.equals(Character.class)) {
            return true;
        }
        if (type.equals(Byte.class)) {
            return true;
        }
        if (type.equals(Void.class)) {
            return true;
        }
        return false;
    }
}
