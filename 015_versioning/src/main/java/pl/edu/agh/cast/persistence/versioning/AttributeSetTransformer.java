/*
 * Lets data stored in an older layout be read in the target layout. A converter registers
 * transformations. getAttributeSetReader then runs every metadataTransform, in registration order,
 * over a copy of the target metadata to derive the source layout, and opens a source reader with
 * that layout. For each record it runs every dataTransform and copies the remaining target
 * attributes by name. Once the source is exhausted, records from stream transformations are
 * appended. Metadata is derived once, when the reader is built, while the data and stream passes
 * read the same lists again on every call.
 */
package pl.edu.agh.cast.persistence.versioning;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import pl.edu.agh.cast.persistence.core.Attribute;
import pl.edu.agh.cast.persistence.core.AttributeSet;
import pl.edu.agh.cast.persistence.core.config.AttributeInfo;
import pl.edu.agh.cast.persistence.core.config.AttributeSetInfo;
import pl.edu.agh.cast.persistence.core.config.AttributeType;
import pl.edu.agh.cast.persistence.core.filters.IFilter;
import pl.edu.agh.cast.persistence.core.group.IGroup;
import pl.edu.agh.cast.persistence.core.streams.IAttributeSetReader;
import pl.edu.agh.cast.persistence.core.streams.IAttributeSetStreamFactory;

public class AttributeSetTransformer {

    private final AttributeSetInfo targetAttrSetInfo;
    private final IAttributeSetStreamFactory sourceStreamFactory;
    private final IFilter filter;
    private final IGroup group;
    /**
     * Order matters because metadata transforms see each other's results. For example,
     * attributeRenamed("a","b") followed by attributeTypeChanged("b", ...) fails: after the rename
     * the derived layout only knows "a", so the lookup for "b" returns null and throws.
     */
    private final Collection<ITransformation> transformations = new ArrayList<ITransformation>();
    private final Collection<IStreamTransformation> streamTransformations = new ArrayList<IStreamTransformation>();

    AttributeSetTransformer(IAttributeSetStreamFactory sourceStreamFactory, AttributeSetInfo targetAttrSetInfo,
	    IFilter filter, IGroup group) {
	this.sourceStreamFactory = sourceStreamFactory;
	this.targetAttrSetInfo = targetAttrSetInfo;
	this.filter = filter;
	this.group = group;
    }

    /**
     * Adds entity renamed transformation.
     * 
     * @param oldName
     *            previous name of target entity.
     */
    public void entityRenamed(final String oldName) {
	if (oldName == null || oldName.isEmpty()) {
	    throw new IllegalArgumentException();
	}

	// This is metadata only. The source reader is opened under the old entity name, and every
	// attribute is then copied unchanged by the fallback step.
	transformations.add(new AbstractTransformation() {

	    @Override
	    public void metadataTransform(AttributeSetInfo attrSetInfo) {
		attrSetInfo.setName(oldName);
	    }
	});
    }

    /**
     * Adds attribute addition transformation.
     * 
     * @param name
     *            name of newly added attribute.
     * @param defaultValue
     *            default value for added attribute.
     */
    public void attributeAdded(final String name, final Object defaultValue) {
	if (name == null || name.isEmpty()) {
	    throw new IllegalArgumentException();
	}

	// The target has this attribute but the stored data does not. Removing it from the derived
	// layout means the source reader is not asked for it. dataTransform writes defaultValue into
	// every record, which also keeps the fallback step from looking for it. The metadata pass
	// throws if the target lacks the name.
	transformations.add(new AbstractTransformation() {

	    @Override
	    public void metadataTransform(AttributeSetInfo attrSetInfo) {
		AttributeInfo foundInfo = attrSetInfo.getAttributeInfoByName(name);

		if (foundInfo == null) {
		    throw new IllegalArgumentException();
		}

		attrSetInfo.getAttributeInfos().remove(foundInfo);
	    }

	    @Override
	    public void dataTransform(IAttributeAccessor attrAccessor) {
		attrAccessor.setTargetValue(name, defaultValue);
	    }
	});
    }

    /**
     * Adds attribute removal transformation.
     * 
     * @param name
     *            name of removed attribute.
     * @param attrType
     *            type of removed attribute.
     */
    public void attributeRemoved(final String name, final AttributeType attrType) {
	if (name == null || name.isEmpty() || attrType == null) {
	    throw new IllegalArgumentException();
	}

	// The stored data still holds this attribute, so it is put back into the derived source
	// layout. No dataTransform is needed, because the fallback step only walks target names, so
	// the value is read and then dropped. It throws if the target already has the name.
	transformations.add(new AbstractTransformation() {

	    @Override
	    public void metadataTransform(AttributeSetInfo attrSetInfo) {
		AttributeInfo foundInfo = attrSetInfo.getAttributeInfoByName(name);

		if (foundInfo != null) {
		    throw new IllegalArgumentException();
		}

		attrSetInfo.getAttributeInfos().add(new AttributeInfo(name, attrType, false));
	    }
	});
    }

    /**
     * Adds attribute renamed transformation.
     * 
     * @param oldName
     *            previous name of attribute.
     * @param newName
     *            new name of attribute.
     */
    public void attributeRenamed(final String oldName, final String newName) {
	if (oldName == null || oldName.isEmpty() || newName == null || newName.isEmpty()) {
	    throw new IllegalArgumentException();
	}

	// Example: target [id, fullName] with attributeRenamed("name","fullName"). The derived source
	// layout is [id, name]. Each record gets fullName from source position 1, and id is copied at
	// position 0 by the fallback step.
	transformations.add(new AbstractTransformation() {

	    @Override
	    public void metadataTransform(AttributeSetInfo attrSetInfo) {
		AttributeInfo foundInfo = attrSetInfo.getAttributeInfoByName(newName);

		if (foundInfo == null) {
		    throw new IllegalArgumentException();
		}

		foundInfo.setName(oldName);
	    }

	    @Override
	    public void dataTransform(IAttributeAccessor attrAccessor) {
		attrAccessor.setTargetValue(newName, attrAccessor.getSourceValue(oldName));
	    }
	});
    }

    /**
     * Adds attribute type changed transformation.
     * 
     * @param name
     *            name of attribute.
     * @param oldType
     *            original type of attribute value.
     * @param converter
     *            converter of old attribute value into new attribute value.
     */
    public void attributeTypeChanged(final String name, final AttributeType oldType, final ITypeConverter converter) {
	if (name == null || name.isEmpty() || oldType == null || converter == null) {
	    throw new IllegalArgumentException();
	}

	// The derived layout reports oldType, so the source reader receives the old type for this
	// attribute, and the converter maps each value. The same name is used on both sides, so this
	// only fits attributes whose name did not change.
	transformations.add(new AbstractTransformation() {

	    @Override
	    public void metadataTransform(AttributeSetInfo attrSetInfo) {
		AttributeInfo foundInfo = attrSetInfo.getAttributeInfoByName(name);

		if (foundInfo == null) {
		    throw new IllegalArgumentException();
		}

		foundInfo.setType(oldType);
	    }

	    @Override
	    public void dataTransform(IAttributeAccessor attrAccessor) {
		Object sourceValue = attrAccessor.getSourceValue(name);

		Object newValue = converter.convert(sourceValue);

		attrAccessor.setTargetValue(name, newValue);
	    }
	});
    }

    /**
     * Adds custom transformation.
     * 
     * @param transformation
     *            new transformation.
     */
    public void customTransformation(ITransformation transformation) {
	// A custom transformation takes part in both passes like the built-in ones. Extending
	// AbstractTransformation lets it override only one of them.
	transformations.add(transformation);
    }

    /**
     * Adds stream transformation, which appends a record after the source data
     * is exhausted.
     * 
     * @param transformation
     *            new stream transformation.
     */
    public void streamTransformation(IStreamTransformation transformation) {
	// This is consulted only after the source reader has returned false.
	streamTransformations.add(transformation);
    }

    /**
     * Each entity name is cut after its last dot; a name without a dot is kept whole, because
     * lastIndexOf gives -1. Example: "a.b.Person" becomes "Person", which matches a target named
     * "Person" or "Person_2" but not "Persons".
     */
    public boolean attributeSetExistsByClassName(Set<String> availableEntities) {
	String name = targetAttrSetInfo.getName();
	for (String availableEntity : availableEntities) {
	    int indexOfDot = availableEntity.lastIndexOf('.');
	    String className = availableEntity.substring(indexOfDot + 1);
	    if (name.equals(className) || name.startsWith(className + "_")) {
		return true;
	    }
	}
	return false;
    }

    /**
     * @return metadata of target attribute set (target format).
     */
    public AttributeSetInfo getTargetAttributeSetInfo() {
	return targetAttrSetInfo;
    }

    IAttributeSetReader getAttributeSetReader() {
	// The source layout starts as the target's name and attribute list, then the metadata
	// transforms reshape it.
	final AttributeSetInfo sourceAttrSetInfo = new AttributeSetInfo(targetAttrSetInfo.getName(),
		targetAttrSetInfo.getAttributeInfos());

	for (ITransformation transformation : transformations) {
	    transformation.metadataTransform(sourceAttrSetInfo);
	}

	// These mappings are built after the metadata pass, so source positions follow the derived
	// layout rather than the target's.
	final Map<String, Integer> sourceAttributePositionMapping = getAttributePositionMapping(sourceAttrSetInfo);
	final Map<String, Integer> targetAttributePositionMapping = getAttributePositionMapping(targetAttrSetInfo);

	final IAttributeSetReader sourceAttrSetReader = sourceStreamFactory.createAttributeSetReader(sourceAttrSetInfo,
		filter, group);
	return new IAttributeSetReader() {

	    // This stays null while source records remain. Once set, every later read goes straight to
	    // it, and the source reader is not read again.
	    private IAttributeSetReader attributeSetAppender;

	    @Override
	    public boolean read(final AttributeSet attributes) {
		if (attributeSetAppender != null) {
		    return attributeSetAppender.read(attributes);
		}

		final AttributeSet sourceAttributes = sourceAttrSetInfo.prepareAttributeSet();

		boolean hasValue = sourceAttrSetReader.read(sourceAttributes);

		if (hasValue == false) {
		    attributeSetAppender = AttributeSetTransformer.this.getAttributeSetAppender();
		    return attributeSetAppender.read(attributes);
		}

		// This collects the names written by transforms, so the fallback copy below does not
		// overwrite them.
		final Set<String> processedAttributes = new HashSet<String>();

		for (ITransformation transformation : transformations) {
		    transformation.dataTransform(new IAttributeAccessor() {

			@Override
			public Object getSourceValue(String attrName) {
			    // A name absent from the source layout yields null here, and unboxing it throws
			    // NullPointerException.
			    int position = sourceAttributePositionMapping.get(attrName);
			    Attribute sourceAttribute = sourceAttributes.getAttribute(position);
			    return sourceAttribute.getValue();
			}

			@Override
			public void setTargetValue(String attrName, Object value) {
			    int position = targetAttributePositionMapping.get(attrName);
			    Attribute targetAttribute = attributes.getAttribute(position);
			    targetAttribute.setValue(value);
			    processedAttributes.add(attrName);
			}
		    });
		}

		// Target attributes that no transform wrote are copied from the source attribute with the
		// same name. If no such attribute exists, the mapping is incomplete and this throws.
		for (Map.Entry<String, Integer> positionMapping : targetAttributePositionMapping.entrySet()) {
		    if (!processedAttributes.contains(positionMapping.getKey())) {

			Attribute targetAttribute = attributes.getAttribute(positionMapping.getValue());
			Integer sourceAttributePosition = sourceAttributePositionMapping.get(positionMapping.getKey());
			if (sourceAttributePosition == null) {
			    throw new IllegalStateException("There is no transformation for target attribute: "
				    + positionMapping.getKey() + " and no relevant attribute in source attribute set.");
			}
			Attribute sourceAttribute = sourceAttributes.getAttribute(sourceAttributePosition);
			targetAttribute.setValue(sourceAttribute.getValue());
		    }
		}

		return true;
	    }

	    @Override
	    public int count() {
		// This counts only the source records.
		return sourceAttrSetReader.count();
	    }

	    @Override
	    public void close() {
		// The appender exists only if reading reached the end of the source, so it is closed only
		// then.
		sourceAttrSetReader.close();
		if (attributeSetAppender != null) {
		    attributeSetAppender.close();
		}
	    }
	};
    }

    /**
     * This maps each attribute name to its position in iteration order. For [id, name] it gives
     * id→0 and name→1. A repeated name keeps its last position.
     */
    public Map<String, Integer> getAttributePositionMapping(AttributeSetInfo attrSetInfo) {
	HashMap<String, Integer> result = new HashMap<String, Integer>();

	int index = 0;

	for (AttributeInfo attrInfo : attrSetInfo.getAttributeInfos()) {
	    result.put(attrInfo.getName(), index);
	    index++;
	}

	return result;
    }

    /**
     * @return reader producing one record per stream transformation.
     */
    private IAttributeSetReader getAttributeSetAppender() {
	return new IAttributeSetReader() {

	    // The iterator is created once per appender, so each stream transformation is asked once.
	    // One that returns false is skipped, and the loop moves on to the next.
	    private Iterator<IStreamTransformation> iterator = streamTransformations.iterator();

	    @Override
	    public boolean read(AttributeSet attributes) {
		while (iterator.hasNext()) {
		    if (iterator.next().append(attributes)) {
			return true;
		    }
		}

		return false;
	    }

	    @Override
	    public int count() {
		return streamTransformations.size();
	    }

	    @Override
	    public void close() {
		// do nothing
	    }

	};
    }

    /**
     * metadataTransform turns target-layout metadata into source-layout metadata. dataTransform
     * fills target values from source values for a single record.
     */
    public interface ITransformation {

	public abstract void metadataTransform(AttributeSetInfo attrSetInfo);

	public abstract void dataTransform(IAttributeAccessor attrAccessor);

    }

    public interface IStreamTransformation {

	public abstract boolean append(AttributeSet attributes);

    }

    public interface IAttributeAccessor {

	public abstract Object getSourceValue(String attrName);

	public abstract void setTargetValue(String attrName, Object value);

    }

    public interface ITypeConverter {
	/**
	 * Converts type of attribute.
	 * 
	 * @param value
	 *            value of attribute with type that is going to be converted.
	 * @return converted value of attribute.
	 */
	public abstract Object convert(Object value);
    }

    public static abstract class AbstractTransformation implements ITransformation {

	@Override
	public void metadataTransform(AttributeSetInfo attrSetInfo) {
	    // do nothing by default.
	}

	@Override
	public void dataTransform(IAttributeAccessor attrAccessor) {
	    // do nothing by default.
	}
    }
}
