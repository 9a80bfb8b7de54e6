/*
 * An immutable angle in degrees, limited to the closed range 0 to 360. The nested serializer turns
 * it to and from the text form of its Double value. Ordering, equality and hashing all rest on
 * that single Double.
 */
package pl.edu.agh.cast.data.model.property;

import com.google.common.base.Objects;

import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.common.serialization.StringSerializationException;
import pl.edu.agh.cast.data.model.metadata.annotations.StringSerializable;

@StringSerializable(Angle.StringSerializer.class)
public class Angle implements Comparable<Angle> {

    public static class StringSerializer implements IStringSerializer<Angle> {

        @Override
        public Angle getObject(String value) throws StringSerializationException {
            if (value == null)
                return null;
            // Text that is not a number throws NumberFormatException; "400" parses but is rejected
            // by the range check.
            return new Angle(Double.parseDouble(value));
        }

        @Override
        public String getString(Angle value) throws StringSerializationException {
            return value.toString();
        }
    }


    private final Double degrees;

    public Angle(Double degrees) {
        this.degrees = degrees;
        checkRange();
    }

    private void checkRange() {
        // A null value is rejected, and both 0 and 360 are accepted.
        if (degrees == null || degrees < 0 || degrees > 360)
            throw new IllegalArgumentException("Value has to be between 0 and 360");
    }

    public Double getDegrees() {
        return degrees;
    }

    @Override
    public int compareTo(Angle o) {
        return degrees < o.degrees ? -1 : (degrees.equals(o.degrees) ? 0 : 1);
    }

    @Override
    public int hashCode() {
        // Uses the same Double field as equals, so equal angles hash alike.
        return Objects.hashCode(degrees);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Angle))
            return false;
        Angle that = (Angle) obj;
        if (degrees == null && that.degrees == null)
            return true;
        if (degrees != null && degrees.equals(that.degrees))
            return true;
        return false;
    }

    @Override
    public String toString() {
        // 90 degrees prints as "90.0", which parseDouble reads back to the same value.
        return String.valueOf(degrees);

    }

    public int intValue() {
        // Math.round rounds halves up, so 45.5 gives 46 and 45.4 gives 45.
        return (int) Math.round(degrees);
    }

}
