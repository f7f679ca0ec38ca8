/*
 * Contract that ValueBinder uses to build a typed value; a null result passes control to the next
 * deserializer.
 */
package json.convert;

import java.lang.reflect.Type;

public interface Deserializer {
	public boolean supports(Class<?> type);

	public Object deserialize(Object value, Type type);
}
