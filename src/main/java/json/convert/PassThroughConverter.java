/*
 * Passes simple-type values through unchanged in both directions. It sits first in both converter
 * lists, so such values never reach later converters.
 */
package json.convert;

import java.lang.reflect.Type;

import app.reflect.TypeUtils;

public final class PassThroughConverter implements Deserializer, Serializer {
	@Override
	public final Object serialize(final Object obj) {
		return obj;
	}

	@Override
	public final boolean supports(final Class<?> type) {
		return TypeUtils.isSimpleType(type);
	}

	@Override
	public final Object deserialize(final Object value, final Type type) {
		return value;
	}
}
