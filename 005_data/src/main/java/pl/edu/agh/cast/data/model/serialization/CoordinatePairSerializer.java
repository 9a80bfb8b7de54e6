package pl.edu.agh.cast.data.model.serialization;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.common.serialization.StringSerializationException;
import pl.edu.agh.cast.data.model.Coordinate;

/**
 * Convert a pair of coordinates into a string representation and back, using the {@link #SEPARATOR} character to
 * separate the first coordinate from the second one.
 */
public class CoordinatePairSerializer implements IStringSerializer<Pair<Coordinate, Coordinate>> {

    private static final String SEPARATOR = "|"; //$NON-NLS-1$

    private static final Coordinate.StringSerializer SERIALIZER = new Coordinate.StringSerializer();

    @Override
    public Pair<Coordinate, Coordinate> getObject(String value) throws StringSerializationException {
        // The separator is wrapped in a character class so that "|" is matched literally and not
        // as regex alternation. Only the first two parts are read.
        String[] values = value.split("[\\" + SEPARATOR + "]"); //$NON-NLS-1$ //$NON-NLS-2$
        Coordinate coordinate1 = SERIALIZER.getObject(values[0]);
        Coordinate coordinate2 = SERIALIZER.getObject(values[1]);

        return new Pair<Coordinate, Coordinate>(coordinate1, coordinate2);
    }

    @Override
    public String getString(Pair<Coordinate, Coordinate> value) throws StringSerializationException {
        // For coordinates whose string forms are A and B, the output is "A|B".
        return new StringBuilder().append(SERIALIZER.getString(value.getFirst())).append(SEPARATOR)
                .append(SERIALIZER.getString(value.getSecond())).toString();
    }

}
