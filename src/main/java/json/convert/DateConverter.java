/*
 * Converts Date values to epoch milliseconds and back.
 */
package json.convert;

import java.lang.reflect.Type;
import java.util.Date;

public final class DateConverter implements Deserializer, Serializer {
	@Override
	public final Object serialize(final Object obj) {
		final Date date = (Date) obj;
		return date.getTime();
	}

	@Override
	public final boolean supports(final Class<?> type) {
		return Date.class.isAssignableFrom(type);
	}

	@Override
	public final Object deserialize(final Object value, final Type type) {
		// The value must be a Long; 1000L gives a Date one second after the epoch.
		return new Date((Long) value);
	}
}
