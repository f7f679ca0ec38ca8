/*
 * Serializes maps with String keys into sorted maps and rebuilds typed maps from a `b` value.
 * newMap chooses the implementation from the requested type. Every nested value goes through
 * JsonCodec.toSerializable or ValueBinder.bind.
 */
package json.convert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import app.reflect.TypeUtils;
import app.strings.SecureStrings;
import org.json.alipay.b;

public final class MapConverter implements Deserializer, Serializer {
	/**
	 * Matching is by exact class identity, so a subtype that is not listed falls through to
	 * reflective construction. Interfaces other than those listed, such as NavigableMap, are
	 * rejected.
	 */
	private static Map<Object, Object> newMap(final Type type) {
		if (type == Properties.class) {
			return new Properties();
		}
		if (type == Hashtable.class) {
			return new Hashtable<Object, Object>();
		}
		if (type == IdentityHashMap.class) {
			return new IdentityHashMap<Object, Object>();
		}
		if ((type == SortedMap.class) || (type == TreeMap.class)) {
			return new TreeMap<Object, Object>();
		}
		if ((type == ConcurrentMap.class) || (type == ConcurrentHashMap.class)) {
			return new ConcurrentHashMap<Object, Object>();
		}
		if ((type == Map.class) || (type == HashMap.class)) {
			return new HashMap<Object, Object>();
		}
		if (type == LinkedHashMap.class) {
			return new LinkedHashMap<Object, Object>();
		}
		// A parameterized type is resolved by its raw type, so Map<String, Integer> gives a
		// HashMap.
		if (type instanceof ParameterizedType) {
			return newMap(((ParameterizedType) type).getRawType());
		}
		final Class<?> clazz = (Class<?>) type;
		if (clazz.isInterface()) {
			throw new IllegalArgumentException(new StringBuilder(SecureStrings.decryptString("")).append(type).toString());
		}
		try {
			return (Map<Object, Object>) clazz.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException(new StringBuilder(SecureStrings.decryptString("")).append(type).toString(), e);
		}
	}

	@Override
	public final Object serialize(final Object obj) {
		final Map<?, ?> map = (Map<?, ?>) obj;
		// Keys are sorted in the output, so {b=1, a=2} becomes {a=2, b=1}. A null or non-String
		// key fails the instanceof check and throws.
		final Map<Object, Object> sortedMap = new TreeMap<Object, Object>();
		for (final Map.Entry<?, ?> entry : map.entrySet()) {
			if (!(entry.getKey() instanceof String)) {
				throw new IllegalArgumentException(SecureStrings.decryptString(""));
			}
			sortedMap.put(entry.getKey(), JsonCodec.toSerializable(entry.getValue()));
		}
		return sortedMap;
	}

	@Override
	public final boolean supports(final Class<?> type) {
		return Map.class.isAssignableFrom(type);
	}

	@Override
	public final Object deserialize(final Object value, final Type type) {
		if (!value.getClass().equals(b.class)) {
			return null;
		}
		final b jsonObject = (b) value;
		final Map<Object, Object> map = newMap(type);
		// The map is created before this check, so a raw Map type passes newMap and then fails
		// here because it declares no key or value types.
		if (!(type instanceof ParameterizedType)) {
			throw new IllegalArgumentException(SecureStrings.decryptString(""));
		}
		final ParameterizedType parameterizedType = (ParameterizedType) type;
		final Type keyType = parameterizedType.getActualTypeArguments()[0];
		final Type valueType = parameterizedType.getActualTypeArguments()[1];
		// Only String keys are allowed, compared by identity with String.class, so Map<Object, X>
		// is rejected.
		if (String.class != keyType) {
			throw new IllegalArgumentException(SecureStrings.decryptString(""));
		}
		final Iterator<?> iter = jsonObject.a();
		while (iter.hasNext()) {
			final String _key = (String) iter.next();
			Object _value;
			// Values of a simple Class type are stored as read, without binding. Others, such as
			// List<Integer>, are bound through ValueBinder, so nested collections and beans
			// recurse.
			if (valueType instanceof Class && TypeUtils.isSimpleType((Class<?>) valueType)) {
				_value = jsonObject.a(_key);
			} else {
				final Object objValue = jsonObject.a(_key);
				_value = ValueBinder.bind(objValue, valueType);
			}
			map.put(_key, _value);
		}
		return map;
	}
}
