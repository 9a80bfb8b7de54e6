package pl.edu.agh.cast.data.model.util;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.MetaPropertyManager;

/**
 * Utility class for various Meta Property Managers methods.
 */
public final class MetaPropertyManagerUtil {

    /**
     * Private constructor to avoid instantiation.
     *
     */
    private MetaPropertyManagerUtil() {
    }

    /**
     * Returns set of Meta Properties common for all provided objects that implement
     * {@link MetaPropertyManager} interface.
     * If no objects is provided then empty collection is returned.
     *
     * @param managers MPMs to be analyzed.
     * @return Collection of common MPs.
     */
    public static Collection<MetaProperty> getCommonProperties(Iterable<MetaPropertyManager> managers) {
        // Computes an intersection. The first manager seeds the set and each later one removes
        // what it lacks. For example, {a,b,c}, {b,c,d} and {c,b} give {b,c}. An empty iterable
        // gives an empty set.
        Collection<MetaProperty> commonProperties = new HashSet<MetaProperty>();
        // Seeding is tracked with a flag and not by emptiness, because an empty set after the
        // first manager must stay empty.
        boolean first = true;

        for (MetaPropertyManager manager : managers) {
            Collection<MetaProperty> properties = manager.getMetaProperties();
            if (first) {
                commonProperties.addAll(properties);
                first = false;
            } else {
                Iterator<MetaProperty> iterator = commonProperties.iterator();
                while (iterator.hasNext()) {
                    MetaProperty property = iterator.next();
                    if (!properties.contains(property)) {
                        // Removal goes through the iterator. Removing from the set directly while
                        // iterating would throw ConcurrentModificationException.
                        iterator.remove();
                    }
                }
            }
        }

        return commonProperties;
    }

    /**
     * Tests MPMs for equality. Two MPMs are equal iff they have the same contents. Checks only MPs, while MetaInfos
     * are disregarded.
     *
     * @param mpm1
     *            MPM to check
     * @param mpm2
     *            MPM to be compared
     * @return true if other is equal to this; false otherwise
     */
    public static boolean isEqual(MetaPropertyManager mpm1, MetaPropertyManager mpm2) {
        Preconditions.checkArgument(mpm1 != null, "First specified MPM cannot be null");
        Preconditions.checkArgument(mpm2 != null, "Second specified MPM cannot be null");

        Collection<MetaProperty> thisMPs = mpm1.getMetaProperties();
        Collection<MetaProperty> thatMPs = mpm2.getMetaProperties();

        // The size check is a cheap early exit. The two containsAll checks then compare contents
        // regardless of order.
        if (thisMPs.size() != thatMPs.size()) {
            return false;
        }
        if (!thisMPs.containsAll(thatMPs)) {
            return false;
        }
        if (!thatMPs.containsAll(thisMPs)) {
            return false;
        }
        return true;
    }
}
