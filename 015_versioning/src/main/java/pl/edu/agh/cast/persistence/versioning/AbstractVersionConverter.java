package pl.edu.agh.cast.persistence.versioning;

import java.util.Set;

import pl.edu.agh.cast.persistence.core.AttributeSet;
import pl.edu.agh.cast.persistence.core.config.AttributeSetInfo;
import pl.edu.agh.cast.persistence.core.filters.IFilter;
import pl.edu.agh.cast.persistence.core.group.IGroup;
import pl.edu.agh.cast.persistence.core.streams.IAttributeSetReader;
import pl.edu.agh.cast.persistence.core.streams.IAttributeSetStreamFactory;

/**
 * Base implementation of {@link IVersionConverter}.
 */
public abstract class AbstractVersionConverter implements IVersionConverter {

    public IAttributeSetReader getIntermediateReader(IAttributeSetStreamFactory sourceStreamFactory,
	    Set<String> availableEntities, AttributeSetInfo targetAttrSetInfo, IFilter filter, IGroup group) {

	AttributeSetTransformer transformer = new AttributeSetTransformer(sourceStreamFactory, targetAttrSetInfo,
		filter, group);

	// transform only registers steps on the transformer; returning false stands for "not
	// convertible", so no source record is read.
	if (transform(transformer, availableEntities)) {
	    return transformer.getAttributeSetReader();
	}

	// Reader used when transform fails: read is always false, count is 0 and close does nothing,
	// so this converter yields no records.
	return new IAttributeSetReader() {

	    @Override
	    public boolean read(AttributeSet attributes) {
		return false;
	    }

	    @Override
	    public int count() {
		return 0;
	    }

	    @Override
	    public void close() {
		// do nothing
	    }
	};
    }

    /**
     * Specify transformation behavior.
     * 
     * @param transformer
     *            {@link AttributeSetTransformer} which specifies transformation
     *            stream.
     * @param availableEntities
     *            names of entity classes linked with target data set type from
     *            source data set.
     * @return true if transformation succeeded otherwise will return false and
     *         no data from source data set will be used.
     */
    protected abstract boolean transform(AttributeSetTransformer transformer, Set<String> availableEntities);
}
