/*
 * Turns a custom type into its id string and resolves such a string back through a data set.
 * Reading depends on two references set beforehand through the RequiredReference setters: the data
 * set to search and the element whose type supplies a fallback id. getObject clears both, so they
 * must be set again before every call.
 */
package pl.edu.agh.cast.data.model.serialization;

import com.google.common.base.Preconditions;

import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.common.serialization.StringSerializationException;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Identifiable;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.metadata.annotations.RequiredReference;
import pl.edu.agh.cast.data.model.util.CustomTypeUtil;

/**
 * Serializes and deserializes a custom type.
 */
public class CustomTypeSerializer implements IStringSerializer<CustomType> {

    private Identifiable identifable;

    private IDataSet<? extends IElement> dataset;

    /**
     * @param element
     *            the identifiable of this serializer
     */
    @RequiredReference(IElement.class)
    public void setElement(IElement element) {
        identifable = element;
    }

    @RequiredReference(IDataSet.class)
    public void setDataSet(IDataSet<? extends IElement> dataSet) {
        dataset = dataSet;
    }

    @Override
    public CustomType getObject(String value) throws StringSerializationException {
        CustomType customType = null;

        // A null string means no id was stored, so the id is derived from the element's type class
        // through CustomTypeUtil.
        if (value == null) {
            customType = dataset.getCustomType(CustomTypeUtil.getCTIdentifier(identifable.getType().getTypeClass()));
        } else {
            customType = dataset.getCustomType(value);

        }

        // The references are dropped before the null check, so a failed lookup also leaves the
        // serializer needing fresh setters.
        clearReferences();
        Preconditions.checkNotNull(customType, String.format("Cannot deserialize custom type: %s", value));

        return customType;
    }

    @Override
    public String getString(CustomType value) throws StringSerializationException {
        return value == null || value.getParent() == null ? null : value.getId().toString();
    }

    private void clearReferences() {
        identifable = null;
        dataset = null;
    }

}
