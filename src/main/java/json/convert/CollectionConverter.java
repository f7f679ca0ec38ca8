/*
 * Converts any Iterable to a list for output and builds a concrete Collection from an `a` value on
 * input. deserialize picks an implementation through newCollection, then binds each element with
 * ValueBinder.bind against the first type argument.
 */
package json.convert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

import app.reflect.TypeUtils;
import app.strings.SecureStrings;
import org.json.alipay.a;

public final class CollectionConverter implements Deserializer, Serializer {
	/**
	 * The checks run in order and ask whether the requested type is a supertype of each candidate.
	 * Collection or Set gives HashSet, SortedSet gives TreeSet, and List gives ArrayList.
	 * AbstractCollection is tested first because it would otherwise match HashSet.
	 */
	private static Collection<Object> newCollection(final Class<?> clazz, final Type type) {
		Collection<Object> collection;
		if (clazz == AbstractCollection.class) {
			collection = new ArrayList<Object>();
		} else if (clazz.isAssignableFrom(HashSet.class)) {
			collection = new HashSet<Object>();
		} else if (clazz.isAssignableFrom(LinkedHashSet.class)) {
			collection = new LinkedHashSet<Object>();
		} else if (clazz.isAssignableFrom(TreeSet.class)) {
			collection = new TreeSet<Object>();
		} else if (clazz.isAssignableFrom(ArrayList.class)) {
			collection = new ArrayList<Object>();
		} else if (clazz.isAssignableFrom(EnumSet.class)) {
			// EnumSet needs its element class, which is taken from the first type argument.
			Type itemType;
			if (type instanceof ParameterizedType) {
				itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
			} else {
				itemType = Object.class;
			}
			collection = EnumSet.noneOf((Class) itemType);
		} else {
			// Any other type needs an accessible no-argument constructor; a failure becomes an
			// IllegalArgumentException with the class name appended.
			try {
				collection = (Collection<Object>) clazz.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException(new StringBuilder(SecureStrings.decryptString("")).append(clazz.getName()).toString());
			}
		}
		return collection;
	}

	@Override
	public final Object serialize(final Object obj) {
		final Iterable<?> iterable = (Iterable<?>) obj;
		final List<Object> list = new ArrayList<Object>();
		// Elements keep their iteration order and each is converted recursively; the result is an
		// ArrayList whatever the source type.
		for (final Object value : iterable) {
			list.add(JsonCodec.toSerializable(value));
		}
		return list;
	}

	@Override
	public final boolean supports(final Class<?> type) {
		return Collection.class.isAssignableFrom(type);
	}

	@Override
	public final Object deserialize(final Object value, final Type type) {
		if (!value.getClass().equals(a.class)) {
			return null;
		}
		final Class<?> clazz = TypeUtils.toRawClass(type);
		final a jsonArray = (a) value;
		final Collection<Object> collection = newCollection(clazz, type);
		// Raw collection types are rejected, because elements can only be bound against a declared
		// item type.
		if (!(type instanceof ParameterizedType)) {
			throw new IllegalArgumentException(SecureStrings.decryptString(""));
		} else {
			final ParameterizedType parameterizedType = (ParameterizedType) type;
			final Type itemType = parameterizedType.getActualTypeArguments()[0];
			for (int i = 0; i < jsonArray.a(); i++) {
				final Object jsonValue = jsonArray.a(i);
				collection.add(ValueBinder.bind(jsonValue, itemType));
			}
		}
		return collection;
	}
}
