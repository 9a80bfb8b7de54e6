package pl.edu.agh.cast.persistence.versioning;

import java.util.Set;

import pl.edu.agh.cast.persistence.core.config.AttributeSetInfo;
import pl.edu.agh.cast.persistence.core.filters.IFilter;
import pl.edu.agh.cast.persistence.core.group.IGroup;
import pl.edu.agh.cast.persistence.core.streams.IAttributeSetReader;
import pl.edu.agh.cast.persistence.core.streams.IAttributeSetStreamFactory;

/**
 * Allow to convert attribute set from old data set type structure, to match
 * actual data set type.
 * 
 */
public interface IVersionConverter {

    /**
     * Get elements types
     * 
     * @return element types
     */
    public String[] getElementTypes();

    /**
     * Allow to specify transformation behavior.
     * 
     * @param sourceStreamFactory
     *            {@link IAttributeSetStreamFactory} for create intermediate
     *            attribute set readers.
     * @param availableEntities
     *            known entities of the data set.
     * @param targetAttrSetInfo
     *            target format (actual data set type).
     * @param filter
     *            for data record.
     * @param group
     *            for data record.
     * @return {@link IAttributeSetReader} which will allow to read data in
     *         target format.
     */
    public abstract IAttributeSetReader getIntermediateReader(IAttributeSetStreamFactory sourceStreamFactory,
	    Set<String> availableEntities, AttributeSetInfo targetAttrSetInfo, IFilter filter, IGroup group);
}
