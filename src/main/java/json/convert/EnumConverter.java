/*
 * Writes an enum as its constant name and reads it back with Enum.valueOf.
 */
package json.convert;

import java.lang.reflect.Type;

public final class EnumConverter implements Deserializer, Serializer {
	@Override
	public final Object serialize(final Object obj) {
		return ((Enum<?>) obj).name();
	}

	@Override
	public final boolean supports(final Class<?> type) {
		return Enum.class.isAssignableFrom(type);
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public final Object deserialize(final Object value, final Type type) {
		final Class<Enum> enumType = (Class<Enum>) type;
		final String valueStr = value.toString();
		// The lookup is by exact name, so RED round-trips, while an unknown or differently cased
		// string throws IllegalArgumentException.
		return Enum.valueOf(enumType, valueStr);
	}
}
