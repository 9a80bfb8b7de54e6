package pl.edu.agh.cast.merge.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;

public final class MergePropertiesHelper {

    private MergePropertiesHelper() {
    }

    /**
     * Creates a List of MetaProperties of the given CustomType, which every given data set has to contain.
     *
     * @param dataSets a Collection of data sets. Can be a set of all data sets in the user workspace.
     * @return a List of MetaProperties of the CustomType, taken from the last of the given data sets, which can be used
     * to create a MergeTemplate
     */
    public static List<MetaProperty> resolveMetaProperties(
            Collection<? extends IDataSet<? extends IElement>> dataSets, String ctIdentifier) {

        // With no data sets given, the result is an empty list.
        List<MetaProperty> properties = Collections.emptyList();

        // Every data set must contain the custom type or an IllegalArgumentException is thrown.
        // The meta properties of the last data set win.
        for (IDataSet<? extends IElement> dataSet : dataSets) {
            CustomType customType = dataSet.getCustomType(ctIdentifier);
            if (customType == null) {
                throw new IllegalArgumentException(String.format(
                        "One of given data sets doesn't contain required CustomType: %s", ctIdentifier));
            }
            properties = customType.getMetaProperties();
        }

        // Returns a new list, so callers can modify it without touching the custom type's list.
        return new ArrayList<MetaProperty>(properties);
    }

    public static String formatPropertyValue(Object value, String pName, MetaProperty metaProperty) {
        // A value that is itself an element is formatted through its own meta property's
        // validator.
        if (value instanceof IElement) {
            final IElement element = (IElement) value;
            final MetaProperty internalMetaProperty = MergePropertiesHelper.getMetaProperty(element, pName);
            if (internalMetaProperty != null) {
                final PropertyValidator validator = internalMetaProperty.getType().getValidator();
                return validator.convertToStringFormat(element);
            }
        }
        // A null value with a known meta property is shown as an empty string.
        return value == null && metaProperty != null ? "" : metaProperty.getType().getValidator()
                .convertToStringFormat(value);
    }

    public static String getPropertyText(IElement element, String pName) {
        // A null element yields empty text instead of a lookup.
        if (element == null) {
            return "";
        }

        Object value = element.getPropertyValue(pName);
        return formatPropertyValue(value, pName, getMetaProperty(element, pName));
    }

    public static MetaProperty getMetaProperty(IElement element, String pName) {
        return element.getCustomType().getMetaProperty(pName);
    }

    public static Collection<String> resolveRawProperties(Collection<MetaProperty> properties) {
        // Names are returned in the same order as the given meta properties.
        Collection<String> rawProperties = new ArrayList<>(properties.size());
        for (MetaProperty property : properties) {
            rawProperties.add(property.getName());
        }
        return rawProperties;
    }

}
