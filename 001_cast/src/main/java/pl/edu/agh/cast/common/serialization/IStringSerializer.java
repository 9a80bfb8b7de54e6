/*
 * Converts values of type T to text and back; either direction may report failure with the
 * unchecked StringSerializationException.
 */
package pl.edu.agh.cast.common.serialization;

public interface IStringSerializer<T> {

	T getObject(String value) throws StringSerializationException;

	String getString(T value) throws StringSerializationException;

}
