/*
 * Models an inclusive range of allowed counts, from a non-negative minimum to a maximum, built
 * only through the static factories that feed the checking constructor. validate tests a count
 * against both bounds, and the nested serializer turns a range into the text "min;max" and back.
 */
package pl.edu.agh.cast.data.operator;

import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.common.serialization.StringSerializationException;
import pl.edu.agh.cast.data.model.metadata.annotations.StringSerializable;

@StringSerializable(Quantity.StringSerializer.class)
public final class Quantity {

    private final int minCount;
    private final int maxCount;

    public static class StringSerializer implements IStringSerializer<Quantity> {

        @Override
        public Quantity getObject(String value) {
            try {
                // For "3;7" this gives two parts and a range of 3 to 7; any other part count, or a
                // non-integer part, ends at the thrown serialization exception, while "5;2" fails
                // inside the constructor instead.
                String[] counts = value.split(";");
                if (counts.length == 2) {
                    return new Quantity(Integer.parseInt(counts[0]), Integer.parseInt(counts[1]));
                }
            } catch (NumberFormatException e) {
                // Ignore, exception will be thrown.
            }
            throw new StringSerializationException();
        }

        @Override
        public String getString(Quantity value) {
            return new StringBuilder()
                    .append(value.getMinCount()).append(";")
                    .append(value.getMaxCount())
                    .toString();
        }
    }

    private Quantity(int minCount, int maxCount) {
        // Rejects negative minimums and reversed bounds, so every instance satisfies 0 <= min <=
        // max.
        if (minCount < 0 || minCount > maxCount) {
            throw new IllegalArgumentException();
        }
        this.minCount = minCount;
        this.maxCount = maxCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getMinCount() {
        return minCount;
    }

    public boolean validate(int actualCount) {
        // Both bounds are inclusive: range(2, 4) accepts 2, 3 and 4 but rejects 1 and 5.
        if (actualCount < minCount || actualCount > maxCount) {
            return false;
        }
        return true;
    }

    public static Quantity min(int minCount) {
        // Integer.MAX_VALUE serves as the open upper bound, so any non-negative int above the
        // minimum passes.
        return new Quantity(minCount, Integer.MAX_VALUE);
    }

    public static Quantity max(int maxCount) {
        // A negative maximum fails the constructor check, since the fixed minimum 0 would exceed
        // it.
        return new Quantity(0, maxCount);
    }

    public static Quantity range(int minCount, int maxCount) {
        return new Quantity(minCount, maxCount);
    }

    public static Quantity count(int count) {
        return new Quantity(count, count);
    }

    public static Quantity any() {
        return new Quantity(0, Integer.MAX_VALUE);
    }

}
