/*
 * Maps Java classes to AttributeType values and moves values into and out of Attribute objects
 * according to the attribute's type. Simple types pass through unchanged. String arrays are joined
 * into one string by StringArray2StringConverter. Other objects are stored as bytes using Java
 * serialization. Serializing and deserializing anything other than a raw byte[] is allowed only
 * when a class loader was supplied, and deserialization resolves classes through that loader.
 */
package pl.edu.agh.cast.persistence.core.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.math.BigDecimal;
import java.util.Date;

import pl.edu.agh.cast.common.string.StringArray2StringConverter;
import pl.edu.agh.cast.persistence.core.Attribute;
import pl.edu.agh.cast.persistence.core.DataAccessException;
import pl.edu.agh.cast.persistence.core.config.AttributeType;
import pl.edu.agh.cast.util.UUID;

/**
 * Type converter used to convert between Java types and attribute types
 */
public class TypeConverter {
    /**
     * Null disables object serialization; when set, it also decides which classes can be read back
     * from bytes.
     */
    private final ClassLoader binaryFieldsClassLoader;
    private static final String SERIALIZING_PROPERTIES_IS_NOT_ALLOWED = "Serializing properties is not allowed.";


    public TypeConverter(ClassLoader binaryFieldsClassLoader) {
        this.binaryFieldsClassLoader = binaryFieldsClassLoader;
    }

    /**
     * Matching is by exact class, with primitives and wrappers treated alike; subclasses and any
     * unlisted type, such as Long, fall through to BYTE_ARRAY.
     */
    public AttributeType getAttributeType(Class<?> clazz) {
        AttributeType propertyType;
        if (Boolean.class.equals(clazz) || boolean.class.equals(clazz))
            propertyType = AttributeType.BOOL;
        else if (Integer.class.equals(clazz) || int.class.equals(clazz))
            propertyType = AttributeType.INT;
        else if (Date.class.equals(clazz))
            propertyType = AttributeType.DATE;
        else if (String.class.equals(clazz))
            propertyType = AttributeType.TEXT;
        else if (UUID.class.equals(clazz))
            propertyType = AttributeType.UUID;
        else if (BigDecimal.class.equals(clazz))
            propertyType = AttributeType.DECIMAL;
        else if (Double.class.equals(clazz) || double.class.equals(clazz))
            propertyType = AttributeType.DOUBLE;
        else if (String[].class.equals(clazz))
            propertyType = AttributeType.TEXT_ARRAY;
        else
            propertyType = AttributeType.BYTE_ARRAY;
        return propertyType;
    }

    public void setValue(Object value, Attribute attr) {
        Object result;
        // Null is stored as null for every attribute type, skipping all type handling.
        if (value == null)
            result = null;
        else
            switch (attr.getType()) {
                case BOOL:
                case DATE:
                case UUID:
                case INT:
                case TEXT:
                case DECIMAL:
                case DOUBLE:
                    // These types are passed through without checking that the value's class
                    // matches the attribute type.
                    result = value;
                    break;
                case BYTE_ARRAY:
                    // A raw byte array is stored as is, even when no class loader was given.
                    if (byte[].class.equals(value.getClass()))
                        result = value;
                    else if (binaryFieldsClassLoader != null) {
                        ByteArrayOutputStream byteArrayOutputStream;
                        try {
                            byteArrayOutputStream = new ByteArrayOutputStream();
                            final ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                                    byteArrayOutputStream);
                            objectOutputStream.writeObject(value);
                            // Closing flushes the buffered object data before the bytes are taken.
                            objectOutputStream.close();
                            result = byteArrayOutputStream.toByteArray();
                        } catch (IOException e) {
                            throw new DataAccessException(e);
                        }
                    } else
                        throw new IllegalArgumentException(SERIALIZING_PROPERTIES_IS_NOT_ALLOWED);
                    break;
                case TEXT_ARRAY:
                    // Only an exact String[] is accepted; it is flattened into a single string.
                    if (String[].class.equals(value.getClass()))
                        result = StringArray2StringConverter.convertStringArray2String((String[]) value);
                    else
                        throw new IllegalArgumentException(SERIALIZING_PROPERTIES_IS_NOT_ALLOWED);
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        attr.setValue(result);
    }

    /**
     * Only BYTE_ARRAY attributes are converted here; every other type returns attr.getValue()
     * unchanged.
     */
    public Object getValue(Attribute attr, Class<?> desiredType) {
        Object result = attr.getValue();
        // Requesting byte[] returns the stored bytes without deserializing, which works without a
        // class loader; a null value also returns null.
        if (result != null && attr.getType() == AttributeType.BYTE_ARRAY && !byte[].class.equals(desiredType))
            if (binaryFieldsClassLoader != null) {
                ObjectInputStream objectInputStream;
                try {
                    objectInputStream = new CustomObjectInputStream(new ByteArrayInputStream(
                            (byte[]) attr.getValue()), binaryFieldsClassLoader);
                    result = objectInputStream.readObject();
                    objectInputStream.close();
                } catch (IOException e) {
                    throw new DataAccessException(e);
                } catch (ClassNotFoundException e) {
                    throw new DataAccessException(e);
                }
            } else
                throw new IllegalArgumentException(SERIALIZING_PROPERTIES_IS_NOT_ALLOWED);
        return result;
    }

    private class CustomObjectInputStream extends ObjectInputStream {
        private final ClassLoader classLoader;

        public CustomObjectInputStream(InputStream stream, ClassLoader classLoader) throws IOException {
            super(stream);
            this.classLoader = classLoader;
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            // Classes are looked up only through the supplied loader instead of
            // ObjectInputStream's default, and false defers static initialization.
            return Class.forName(desc.getName(), false, this.classLoader);
        }
    }
}
