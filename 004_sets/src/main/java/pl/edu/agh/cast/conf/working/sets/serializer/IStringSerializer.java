/*
 * Contract for converting a value of type T to a string and back.
 */
package pl.edu.agh.cast.conf.working.sets.serializer;

public interface IStringSerializer<T> {

	String serialize(T object);

	T deserialize(String string);

}
