/*
 * Converts Java arrays to lists for output and builds typed arrays from `a` values on input. Each
 * element goes through JsonCodec.toSerializable or ValueBinder.bind, so nested types recurse.
 */
package json.convert;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.strings.SecureStrings;
import org.json.alipay.a;

public final class ArrayConverter implements Deserializer, Serializer {
	@Override
	public final Object serialize(final Object obj) {
		final List<Object> list = new ArrayList<Object>();
		// Array.getLength and Array.get also work on primitive arrays and box each element, so
		// int[]{1, 2} yields a list of Integer 1 and 2.
		for (int i = 0; i < Array.getLength(obj); i++) {
			list.add(JsonCodec.toSerializable(Array.get(obj, i)));
		}
		return list;
	}

	@Override
	public final boolean supports(final Class<?> type) {
		return type.isArray();
	}

	@Override
	public final Object deserialize(final Object value, final Type type) {
		if (!value.getClass().equals(a.class)) {
			return null;
		}
		final a jsonArray = (a) value;
		// Generic array types such as List<String>[] are rejected; only a plain Class array type
		// has a component type to instantiate.
		if (type instanceof GenericArrayType) {
			throw new IllegalArgumentException(SecureStrings.decryptString(""));
		} else {
			final Class<?> clazz = (Class<?>) type;
			final Class<?> componentType = clazz.getComponentType();
			final int length = jsonArray.a();
			final Object array = Array.newInstance(componentType, length);
			for (int i = 0; i < length; i++) {
				final Object componentValue = jsonArray.a(i);
				// Each element is bound against the component type, and Array.set unboxes it when
				// the component is primitive.
				final Object arrayElement = ValueBinder.bind(componentValue, componentType);
				Array.set(array, i, arrayElement);
			}
			return array;
		}
	}
}
