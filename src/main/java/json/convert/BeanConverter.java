/*
 * Turns an object into a sorted map of its non-static, non-null fields, and fills a new instance
 * from a `b` value field by field. Both directions walk the class and then each superclass up to
 * Object. Field values pass through JsonCodec.toSerializable or ValueBinder.bind, so nested beans
 * recurse. Because supports accepts every class, both converter lists place it last as the
 * fallback.
 */
package json.convert;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

import app.strings.SecureStrings;
import org.json.alipay.b;

public final class BeanConverter implements Deserializer, Serializer {
	@Override
	public final Object serialize(final Object bean) {
		try {
			// TreeMap keeps keys in field-name order. Subclass fields are visited first, so a
			// same-named superclass field with a non-null value overwrites the subclass entry.
			final Map<String, Object> map = new TreeMap<String, Object>();
			Class<?> clazz = bean.getClass();
			while (true) {
				final Field[] fields = clazz.getDeclaredFields();
				if (clazz.equals(Object.class)) {
					break;
				}
				if (fields != null && fields.length > 0) {
					for (final Field field : fields) {
						Object value = null;
						if (field != null && bean != null && !Modifier.isStatic(field.getModifiers())) {
							final String fieldName = field.getName();
							// A field whose name equals the decrypted constant is left out of the
							// map.
							if (!SecureStrings.decryptString("GAcKGEBR").equals(fieldName)) {
								final boolean accessible = field.isAccessible();
								field.setAccessible(true);
								final Object val = field.get(bean);
								if (val != null) {
									field.setAccessible(accessible);
									value = JsonCodec.toSerializable(val);
								}
							}
						}
						if (value != null) {
							map.put(field.getName(), value);
						}
					}
				}

				clazz = clazz.getSuperclass();
			}
			return map;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public final boolean supports(final Class<?> type) {
		return true;
	}

	@Override
	public final Object deserialize(final Object value, final Type type) {
		try {
			if (!value.getClass().equals(b.class)) {
				return null;
			}
			final b jsonObject = (b) value;
			Class<?> clazz = (Class<?>) type;
			// newInstance needs an accessible no-argument constructor. Its exceptions reach the
			// caller through sneakyThrow as they are, without wrapping.
			final Object bean = clazz.newInstance();
			while (!clazz.equals(Object.class)) {
				final Field[] fields = clazz.getDeclaredFields();
				if (fields != null && fields.length > 0) {
					for (final Field field : fields) {
						final String name = field.getName();
						final Type fieldType = field.getGenericType();
						// Only fields for which b(name) returns true are assigned. Each gets
						// a(name) bound to the field's generic type, so a List<Integer> field
						// receives typed elements.
						if (jsonObject.b(name)) {
							field.setAccessible(true);
							field.set(bean, ValueBinder.bind(jsonObject.a(name), fieldType));
						}
					}
				}
				clazz = clazz.getSuperclass();
			}
			return bean;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// Rethrows checked reflection exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// The RuntimeException return type lets callers write throw sneakyThrow(t), so the
		// compiler sees the path end there; the method itself always throws.
		throw (T) thrown;
	}
}
