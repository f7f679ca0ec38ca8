/*
 * Contract that JsonCodec uses to reduce a value; a null result moves on to the next converter.
 */
package json.convert;

public interface Serializer {
	public boolean supports(Class<?> type);

	public Object serialize(Object value);
}
