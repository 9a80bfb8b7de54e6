/*
 * Supplies property serializers by target type, by target type with a getter method, or around a
 * string serializer.
 */
package pl.edu.agh.cast.persistence.core.config;

import java.lang.reflect.Method;

import pl.edu.agh.cast.common.serialization.IStringSerializer;

public interface IPropertySerializerProvider {
    public IPropertySerializer getSerializer(Class<?> targetType, Method getter);
    public IPropertySerializer getSerializer(Class<?> targetType);
    public IPropertySerializer getSerializer(IStringSerializer<?> serializer);
}
