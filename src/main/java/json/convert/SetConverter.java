/*
 * Builds a set from an `a` value whenever a Set type is requested, binding each element against
 * the first type argument. It only deserializes, so sets are written out by CollectionConverter.
 */
package json.convert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.alipay.a;

public final class SetConverter implements Deserializer {
	@Override
	public final boolean supports(final Class<?> type) {
		return Set.class.isAssignableFrom(type);
	}

	@Override
	public final Object deserialize(final Object value, final Type type) {
		if (!value.getClass().equals(a.class)) {
			return null;
		}
		final a jsonArray = (a) value;
		// The result is a HashSet whatever Set class was requested, and a raw Set binds its items
		// as Object.
		final Collection<Object> collection = new HashSet<Object>();
		Type itemType;
		if (type instanceof ParameterizedType) {
			itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
		} else {
			itemType = Object.class;
		}
		for (int i = 0; i < jsonArray.a(); i++) {
			final Object value4items = jsonArray.a(i);
			final Object jsonValue = ValueBinder.bind(value4items, itemType);
			collection.add(jsonValue);
		}
		return collection;
	}
}
