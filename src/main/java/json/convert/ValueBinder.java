/*
 * Binds parsed values to Java types by trying an ordered list of Deserializer converters. fromJson
 * first wraps the trimmed string in `a` or `b` depending on how it starts and ends.
 */
package json.convert;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.reflect.TypeUtils;
import app.strings.SecureStrings;
import org.json.alipay.a;
import org.json.alipay.b;

public final class ValueBinder {
	/**
	 * Order matters: SetConverter precedes CollectionConverter, so Set types reach it first.
	 * BeanConverter accepts every type, so it stays last.
	 */
	public static List<Deserializer> deserializers = new ArrayList<Deserializer>();

	static {
		deserializers.add(new PassThroughConverter());
		deserializers.add(new EnumConverter());
		deserializers.add(new DateConverter());
		deserializers.add(new MapConverter());
		deserializers.add(new SetConverter());
		deserializers.add(new CollectionConverter());
		deserializers.add(new ArrayConverter());
		deserializers.add(new BeanConverter());
	}

	public static final <T> T bind(final Object value, final Type type) {
		for (final Deserializer deserializer : deserializers) {
			if (deserializer.supports(TypeUtils.toRawClass(type))) {
				final Object converted = deserializer.deserialize(value, type);
				if (converted != null) {
					return (T) converted;
				}
			}
		}
		// Null is returned when every supporting deserializer returned null. The cast to T above
		// is unchecked, so a wrong target type only surfaces later at the caller.
		return null;
	}

	public static final Object fromJson(final String jsonString, final Type type) {
		if (jsonString == null || jsonString.length() == 0) {
			return null;
		}
		final String trimmed = jsonString.trim();
		if (trimmed.startsWith(SecureStrings.decryptString("")) && trimmed.endsWith(SecureStrings.decryptString(""))) {
			return bind(new a(trimmed), type);
		} else if (trimmed.startsWith(SecureStrings.decryptString("")) && trimmed.endsWith(SecureStrings.decryptString(""))) {
			return bind(new b(trimmed), type);
		} else {
			return bind(trimmed, type);
		}
	}
}
