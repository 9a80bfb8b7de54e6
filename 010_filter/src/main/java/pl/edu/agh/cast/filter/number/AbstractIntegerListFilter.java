package pl.edu.agh.cast.filter.number;

import pl.edu.agh.cast.data.model.property.annotation.type.IntegerPropertyType;
import pl.edu.agh.cast.filter.AbstractListConfigFilter;
import pl.edu.agh.cast.filter.AcceptedTypes;

/**
 * Abstract integer filter with list config.
 * 
 */
@AcceptedTypes(IntegerPropertyType.class)
public abstract class AbstractIntegerListFilter extends AbstractListConfigFilter<Integer, Integer> {

}
