/*
 * Writes a data set as the string form of its id, or null for no data set. Reading back always
 * throws UnsupportedOperationException, so this serializer only serves output.
 */
package pl.edu.agh.cast.data.model.serialization;

import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.common.serialization.StringSerializationException;
import pl.edu.agh.cast.data.model.IDataSet;

/**
 * Serialises DataSet Id without resolving the dataset itself. Deserialisation is not supported.
 */
public class DataSetIdSerializer implements IStringSerializer<IDataSet<?>> {

    @Override
    public IDataSet<?> getObject(String value) throws StringSerializationException {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getString(IDataSet<?> value) throws StringSerializationException {
        if (value != null) {
            return value.getId().toString();
        }

        return null;
    }
}
