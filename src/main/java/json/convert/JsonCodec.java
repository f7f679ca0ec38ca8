/*
 * Serializes objects by reducing them to simple values, lists and sorted maps through an ordered
 * list of Serializer converters, then rendering the result with `a` or `b`. The converters also
 * call toSerializable back for each nested element.
 */
package json.convert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import app.reflect.TypeUtils;
import app.strings.SecureStrings;
import org.json.alipay.a;
import org.json.alipay.b;

final public class JsonCodec {
	/**
	 * Order matters: the first converter whose supports accepts the runtime class and whose result
	 * is non-null wins. BeanConverter accepts everything, so it must stay last.
	 */
	private static List<Serializer> converters = new ArrayList<Serializer>();

	static {
		converters.add(new PassThroughConverter());
		converters.add(new EnumConverter());
		converters.add(new DateConverter());
		converters.add(new MapConverter());
		converters.add(new CollectionConverter());
		converters.add(new ArrayConverter());
		converters.add(new BeanConverter());
	}

	public static String toJson(final Object obj) {
		if (obj == null) {
			return null;
		}
		final Object serializable = toSerializable(obj);
		if (TypeUtils.isSimpleType(serializable.getClass())) {
			return b.c(serializable.toString());
		}
		if (Collection.class.isAssignableFrom(serializable.getClass())) {
			// The converters for collections and arrays both reduce their input to an ArrayList,
			// which is why this cast to List holds.
			final List<?> list = (List<?>) serializable;
			return new a(list).toString();
		}
		if (Map.class.isAssignableFrom(serializable.getClass())) {
			final Map<?, ?> map = (Map<?, ?>) serializable;
			return new b(map).toString();
		}
		throw new IllegalArgumentException(new StringBuilder(SecureStrings.decryptString("")).append(serializable.getClass()).toString());
	}

	public static Object toSerializable(final Object obj) {
		if (obj == null) {
			return null;
		}
		for (final Serializer serializer : converters) {
			if (serializer.supports(obj.getClass())) {
				final Object serialized = serializer.serialize(obj);
				if (serialized != null) {
					return serialized;
				}
			}
		}
		throw new IllegalArgumentException(new StringBuilder(SecureStrings.decryptString("")).append(obj.getClass()).toString());
	}
}
