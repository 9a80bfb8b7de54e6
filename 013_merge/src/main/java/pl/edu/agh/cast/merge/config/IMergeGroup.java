package pl.edu.agh.cast.merge.config;

import java.util.Collection;
import java.util.Map;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.data.model.IElement;

/**
 * A set of elements treated as one logical element, plus which element supplies each merged
 * property value.
 */
public interface IMergeGroup {

    public Map<String, Object> getResultPropertyValues();

    public Collection<IElement> getElements();

    /**
     * Returns elements given to this object arranged in a Map assigning each of them to a name of a property that
     * they were merged for.
     */
    public Map<String, Pair<IElement, MergeElementState>> getResult();

}
