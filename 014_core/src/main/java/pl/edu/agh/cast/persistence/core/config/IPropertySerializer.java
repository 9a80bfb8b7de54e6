/*
 * Converts a property value to its stored form and back, and reports its target type.
 */
package pl.edu.agh.cast.persistence.core.config;

public interface IPropertySerializer {
	public Object serialize(Object o);
	public Object deserialize(Object o);
	public Class<?> targetType();
}
