/*
 * Reads and writes collections of coordinate pairs. Each element is handed to one shared
 * CoordinatePairSerializer, and the inherited AbstractCollectionSerializer handles the collection
 * as a whole.
 */
package pl.edu.agh.cast.data.model.serialization;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.common.serialization.StringSerializationException;
import pl.edu.agh.cast.common.serialization.type.collection.AbstractCollectionSerializer;
import pl.edu.agh.cast.data.model.Coordinate;

/**
 * Serializer for the collections of coordinate pairs.
 */
public class CoordinatePairCollectionSerializer extends AbstractCollectionSerializer<Pair<Coordinate, Coordinate>> {

    /**
     * Shared by every instance. That class keeps only static fields, so no per-call state leaks
     * between uses.
     */
    private static final CoordinatePairSerializer COORDINATE_PAIR_SERIALIZER = new CoordinatePairSerializer();

    @Override
    protected Pair<Coordinate, Coordinate> getSingleObject(String value) throws StringSerializationException {
        return COORDINATE_PAIR_SERIALIZER.getObject(value);
    }

    @Override
    protected String getSingleString(Pair<Coordinate, Coordinate> value) throws StringSerializationException {
        return COORDINATE_PAIR_SERIALIZER.getString(value);
    }

}
