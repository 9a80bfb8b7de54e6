/*
 * Writes a data set through entity writers obtained per class from the stream factory, in a fixed
 * order: the data set entity, its elements grouped by class, its non-generic custom types, the
 * meta-property definitions and then the property values. Before writing, it computes a total work
 * count. Each written unit is then reported to the listeners held by ProgressNotifier. The
 * totalWorkDone field serves as a running counter shared by write and the private save methods,
 * and it is reset at the start of each write. Cancellation is checked only while elements are
 * written.
 */
package pl.edu.agh.cast.data.persistence.streams;

import com.google.common.base.Joiner;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pl.edu.agh.cast.data.model.AbstractElement;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Identifiable;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaPropertyManager;
import pl.edu.agh.cast.data.model.util.CustomTypeUtil;
import pl.edu.agh.cast.data.persistence.config.CastMetadataManager;
import pl.edu.agh.cast.data.persistence.utils.CustomType;
import pl.edu.agh.cast.data.persistence.utils.Messages;
import pl.edu.agh.cast.data.persistence.utils.MetaProperty;
import pl.edu.agh.cast.data.persistence.utils.Property;
import pl.edu.agh.cast.persistence.core.config.AttributeType;
import pl.edu.agh.cast.persistence.core.config.EntityConfig;
import pl.edu.agh.cast.persistence.core.config.IPropertySerializer;
import pl.edu.agh.cast.persistence.core.streams.EntityStreamFactory;
import pl.edu.agh.cast.persistence.core.streams.EntityWriter;
import pl.edu.agh.cast.persistence.core.utils.ByTypeSplitter;
import pl.edu.agh.cast.persistence.core.utils.IStreamSplitter;
import pl.edu.agh.cast.persistence.core.utils.TypeConverter;
import pl.edu.agh.cast.util.UUID;

public class DataSetWriter extends ProgressNotifier {

    /**
     * Splits the element stream into one sub-stream per element class, so that each class is
     * written through its own entity writer.
     */
    private final IStreamSplitter<Class<?>, AbstractElement> splitter = new ByTypeSplitter();

    private final EntityStreamFactory entityStreamFactory; // generuje strumienie dla serializowanych obiektów
    private final TypeConverter converter;
    private int totalWorkDone;
    private final CastMetadataManager metadataManager;
    private final EntityConfig entityConfig;
    /**
     * Joins element ids with ';' for iterable-valued properties; null ids are dropped rather than
     * written as "null".
     */
    private final Joiner joiner = Joiner.on(';').skipNulls();

    public DataSetWriter(EntityStreamFactory entityStreamFactory, EntityConfig entityConfig,
                         TypeConverter converter, CastMetadataManager metadataManager) {
        this.entityStreamFactory = entityStreamFactory;
        this.entityConfig = entityConfig;
        this.converter = converter;
        this.metadataManager = metadataManager;
    }

    /**
     * Holds no resources of its own: each entity writer is closed inside write or the save methods
     * that opened it.
     */
    public void close() {
    }

    /**
     * Umożliwia zapis zbioru danych. Składa się z następujących etapów:
     *
     * podział strumienia elementów na mniejsze ze względu na ich typ
     * sprawdzenie wersji zbioru danych i zapisanie samej encji zbioru danych
     * zapis elementów każdego podstrumienia
     * zapis typów niestandardowych
     * zapis metaproperties
     * zapis własności zbioru danych i jego elementów
     *
     */
    public void write(IDataSet<?> dataSet) {
        // Resetting here makes a second write on the same instance count from zero; the
        // three-argument call also publishes the new total to listeners.
        totalWorkDone = 0;
        progressChanged(Messages.DataSetOutputStream_1, totalWorkDone, calculateTotalWork(dataSet));

        // The cast lets the splitter take the elements as AbstractElement; the resulting key set
        // holds exactly the element classes present, and the version check receives that set.
        Map<Class<?>, ? extends Iterable<AbstractElement>> splittedStreams = splitter.split((Iterable<AbstractElement>) dataSet.getElements());
        metadataManager.validateDataSetVersion(dataSet, splittedStreams.keySet());
        // The data set entity is written and its writer closed before any element, counting as the
        // single unit that calculateTotalWork adds first.
        final EntityWriter datasetOutputStream = entityStreamFactory.createEntityWriter(dataSet.getClass());
        datasetOutputStream.write(dataSet);
        datasetOutputStream.close();

        totalWorkDone++;
        progressChanged(Messages.DataSetOutputStream_2, totalWorkDone);

        for (Map.Entry<Class<?>, ? extends Iterable<AbstractElement>> entry : splittedStreams.entrySet()) {
            // One writer per element class, closed after that class's last element.
            final EntityWriter outputStream = entityStreamFactory.createEntityWriter(entry.getKey());
            for (AbstractElement each : entry.getValue()) {
                // On cancellation the method returns at once: the current writer is closed,
                // custom types and properties are not written, and done() is not called.
                if (this.isProgressCancelled()) {
                    outputStream.close();
                    return;
                }
                outputStream.write(each);
                totalWorkDone++;
                progressChanged(Messages.DataSetOutputStream_3, totalWorkDone);
            }
            outputStream.close();
        }

        // Reached only if no cancellation occurred while elements were written.
        saveCustomTypes(dataSet);
        saveCustomProperties(dataSet);

        // Listeners receive done only after a complete run.
        done();
    }

    /**
     * Sums one unit for the data set entity, one per element, one per custom meta property found
     * on the data set, on each accepted type's custom type and on each element, and one per custom
     * type. Example: a data set with 2 elements, 3 custom types and no custom properties anywhere
     * gives 1 + 2 + 3 = 6.
     */
    private int calculateTotalWork(IDataSet<?> dataSet) {
        int totalWork = 0;
        totalWork++; // dane zbioru danych
        totalWork += dataSet.getElementCount(); // dane elementu

        MetaPropertyManager mpm = dataSet.getMetaPropertyManager();
        totalWork += mpm.getMetaCustomProperties().size();

        for (Type t : dataSet.getAcceptedTypes()) {
            // The custom type for each accepted type is looked up by the identifier derived from
            // that type's class.
            String ctId = CustomTypeUtil.getCTIdentifier(t.getTypeClass());
            mpm = dataSet.getCustomType(ctId);
            totalWork += mpm.getMetaCustomProperties().size();
        }
        totalWork += dataSet.getMetaPropertyManager().getMetaCustomProperties().size();
        for (IElement e : dataSet.getElements()) {
            mpm = e.getMetaPropertyManager();
            totalWork += mpm.getMetaCustomProperties().size();
        }

        totalWork += dataSet.getCustomTypes().size();
        return totalWork;
    }

    /**
     * Zapisuje wszystkie CT, które nie są CT generycznymi.
     *
     */
    private void saveCustomTypes(IDataSet<?> dataSet) {
        EntityWriter customTypeStream = entityStreamFactory.createEntityWriter(CustomType.class);
        // The cache is shared across the whole loop, so a custom type reached both directly and as
        // another type's parent maps to one persistable object with one generated id.
        Map<String, CustomType> customTypesCache = new HashMap<String, CustomType>();

        for (pl.edu.agh.cast.data.model.ct.CustomType ct : dataSet.getCustomTypes()) {
            // Every custom type counts as one unit, including generic ones, which are skipped
            // without being written.
            totalWorkDone++;
            progressChanged(Messages.DataSetOutputStream_3, totalWorkDone);
            if (true == ct.isGeneric()) {
                continue;
            }

            CustomType persistableCt = createPersistableCustomType(ct, customTypesCache);
            persistableCt.setDataSet(dataSet.getId());

            customTypeStream.write(persistableCt);
        }

        customTypeStream.close();

    }

    /**
     * Converts a model custom type to its persistable form, recursing up the parent chain. It
     * returns the cached object if this model id was seen before, and null for a generic type, so
     * the recursion stops at the first generic ancestor and the child below it gets a null parent.
     * Each new object gets a random UUID as its own id while the model id is kept as customTypeId.
     */
    private static CustomType createPersistableCustomType(pl.edu.agh.cast.data.model.ct.CustomType customType, Map<String, CustomType> customTypesCache) {
        CustomType pct = customTypesCache.get(customType.getId());
        if (null != pct) {
            return pct;
        }

        if (true == customType.isGeneric()) {
            return pct;
        }

        pct = new CustomType();
        pct.setId(UUID.randomUUID());
        pct.setCustomTypeId(customType.getId());
        pct.setLabel(customType.getLabel());
        pct.setBaseType(customType.getBaseType().toString());
        pct.setInitialValues(serializeInitialValues(customType.getInitialValues(false)));
        // The parent is converted and cached before this type, so when the loop in saveCustomTypes
        // later reaches that parent it writes the same object with the same id.
        CustomType parentPct = createPersistableCustomType(customType.getParent(), customTypesCache);
        pct.setParent(parentPct);

        customTypesCache.put(customType.getId(), pct);

        return pct;
    }

    /**
     * Converts initial values to strings by runtime type; a value of any other type, including
     * null, is left out of the result. Example: a byte array {1, -2, 3} becomes "1;-2;3", and an
     * empty array is stored as null.
     */
    private static Map<String, String> serializeInitialValues(Map<String, Object> initialValues) {

        Map<String, String> serialized = new HashMap<String, String>();
        // A new formatter is made on each call, since SimpleDateFormat instances are not
        // thread-safe; the pattern includes milliseconds and the time zone name.
        DateFormat df = new SimpleDateFormat("EEE MMM dd HH:mm:ss:SS zzz yyyy");

        for (String each : initialValues.keySet()) {
            Object value = initialValues.get(each);

            if (value instanceof Boolean) {
                serialized.put(each, ((Boolean) value).booleanValue() ? "true" : "false");
            } else if (value instanceof Date) {
                serialized.put(each, df.format(((Date) value)));
            } else if (value instanceof UUID) {
                serialized.put(each, value.toString());
            } else if (value instanceof Integer) {
                serialized.put(each, value.toString());
            } else if (value instanceof String) {
                serialized.put(each, (String) value);
            } else if (value instanceof BigDecimal) {
                serialized.put(each, value.toString());
            } else if (value instanceof byte[]) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < ((byte[]) value).length; i++) {
                    builder.append((new StringBuilder(String.valueOf(((byte[]) value)[i]))).append(";").toString());
                }
                String ret = builder.toString();
                // Removes the ';' appended after the last byte.
                String val = ret.length() > 0 ? ret.substring(0, ret.length() - 1) : null;
                serialized.put(each, val);
            } else if (value instanceof Double) {
                serialized.put(each, value.toString());
            }
        }

        return serialized;
    }

    /**
     * Meta-property definitions are written first (the data set's, then each custom type's),
     * followed by property values for the data set and for each element. Both writers stay open
     * across all these calls and are closed together at the end.
     */
    private void saveCustomProperties(IDataSet<?> dataSet) {
        EntityWriter metaPropertyStream = entityStreamFactory.createEntityWriter(MetaProperty.class);
        EntityWriter propertyStream = entityStreamFactory.createEntityWriter(Property.class);

        saveMetaProperties(dataSet, dataSet.getMetaPropertyManager(), dataSet.getType(), metaPropertyStream);
        for (pl.edu.agh.cast.data.model.ct.CustomType ct : dataSet.getCustomTypes()) {
            saveMetaCustomElementProperties(dataSet, ct, metaPropertyStream);
        }

        saveProperties(dataSet, dataSet, propertyStream);
        for (IElement e : dataSet.getElements()) {
            saveProperties(dataSet, e, propertyStream);
        }

        metaPropertyStream.close();
        propertyStream.close();
    }

    private void saveMetaProperties(IDataSet<?> dataSet, MetaPropertyManager mpm, Type type, EntityWriter metaPropertyStream) {
        // One MetaProperty object is refilled on every iteration with a fresh random id, and it is
        // written only after all its fields are set.
        MetaProperty metaProperty = new MetaProperty();
        for (pl.edu.agh.cast.data.model.property.MetaProperty mp : mpm.getMetaCustomProperties()) {
            metaProperty.setId(UUID.randomUUID());
            metaProperty.setDataSet(dataSet.getId());
            // Rows describing the data set's own properties use the type's string form as the
            // target, while custom-type rows use the custom type id.
            metaProperty.setTargetType(type.toString());
            metaProperty.setPropertyName(mp.getName());
            metaProperty.setDisplayName(mp.getDisplayName());
            metaProperty.setPropertyType(mp.getType().toString());
            metaProperty.setWritable(mp.isWritable());
            metaProperty.setRemovable(mp.isRemovable());
            metaProperty.setPropertyClass(mp.getPropertyClass().getName());

            metaPropertyStream.write(metaProperty);

            totalWorkDone++;
            progressChanged(Messages.DataSetOutputStream_5, totalWorkDone);
        }
    }

    private void saveMetaCustomElementProperties(IDataSet<?> dataSet, pl.edu.agh.cast.data.model.ct.CustomType cType, EntityWriter metaPropertyStream) {
        MetaProperty metaProperty = new MetaProperty();
        for (pl.edu.agh.cast.data.model.property.MetaProperty mp : cType.getMetaCustomProperties(false)) {
            metaProperty.setId(UUID.randomUUID());
            metaProperty.setDataSet(dataSet.getId());
            metaProperty.setTargetType(cType.getId());
            metaProperty.setPropertyName(mp.getName());
            metaProperty.setDisplayName(mp.getDisplayName());
            metaProperty.setPropertyType(mp.getType().toString());
            metaProperty.setWritable(mp.isWritable());
            metaProperty.setRemovable(mp.isRemovable());
            metaProperty.setPropertyClass(mp.getPropertyClass().getName());

            metaPropertyStream.write(metaProperty);

            totalWorkDone++;
            progressChanged(Messages.DataSetOutputStream_5, totalWorkDone);
        }
    }

    /**
     * Writes one Property row for each non-null custom property value of the entity, keyed by the
     * entity's id. A null value writes nothing but still counts as one unit of progress.
     */
    private <T extends Identifiable & IPropertyContainer> void saveProperties(IDataSet<?> dataSet, T entity, EntityWriter propertyStream) {
        Property property = new Property();
        for (pl.edu.agh.cast.data.model.property.MetaProperty mp : entity.getMetaPropertyManager().getMetaCustomProperties()) {
            Object value = entity.getPropertyValue(mp.getName());

            if (value != null) {
                property.setId(UUID.randomUUID());
                property.setDataSet(dataSet.getId());
                property.setTargetId(entity.getId());
                property.setPropertyName(mp.getName());

                // The Property object is reused across iterations, so every typed value field is
                // cleared first; otherwise a value set for an earlier property would stay on this
                // row.
                property.setBoolValue(null);
                property.setDateValue(null);
                property.setUuidValue(null);
                property.setIntValue(null);
                property.setTextValue(null);
                property.setDecimalValue(null);
                property.setTextArrayValue(null);
                property.setByteArrayValue(null);
                property.setDoubleValue(null);

                // The storage column follows from the class of the property type's validator,
                // unless a custom serializer is registered for the type; in that case the
                // serializer's target type and serialized value are used instead.
                Class<?> propertyClass = mp.getType().getValidator().getTypeClass();
                IPropertySerializer serializer = entityConfig.getPropertySerializerProvider().getSerializer(mp.getType().getCustomSerializer());
                if (null != serializer) {
                    propertyClass = serializer.targetType();
                    value = serializer.serialize(value);
                }

                // Identifiable values are stored by id only. Iterables of Identifiable are stored
                // as their ids joined into text, so two elements with ids a and b give "a;b".
                if (Identifiable.class.isAssignableFrom(propertyClass)) {
                    if (value != null) {
                        UUID id = ((Identifiable) value).getId();
                        property.setUuidValue(id);
                    }
                } else if (Iterable.class.isAssignableFrom(propertyClass)) {
                    if (value != null) {
                        List<UUID> uuids = new LinkedList<UUID>();
                        for (Object e : (Iterable<?>) value) {
                            UUID id = ((Identifiable) e).getId();
                            uuids.add(id);
                        }

                        property.setTextValue(joiner.join(uuids));
                    }
                } else {
                    // Any other class is mapped to an attribute type, and the value is cast to the
                    // matching Java type; an attribute type without a case here throws
                    // IllegalStateException.
                    switch (converter.getAttributeType(propertyClass)) {
                        case BOOL:
                            property.setBoolValue((Boolean) value);
                            break;
                        case DATE:
                            property.setDateValue((Date) value);
                            break;
                        case UUID:
                            property.setUuidValue((UUID) value);
                            break;
                        case INT:
                            property.setIntValue((Integer) value);
                            break;
                        case TEXT:
                            property.setTextValue((String) value);
                            break;
                        case DECIMAL:
                            property.setDecimalValue((BigDecimal) value);
                            break;
                        case BYTE_ARRAY:
                            property.setByteArrayValue((byte[]) value);
                            break;
                        case TEXT_ARRAY:
                            property.setTextArrayValue((String[]) value);
                            break;
                        case DOUBLE:
                            property.setDoubleValue((Double) value);
                            break;
                        default:
                            throw new IllegalStateException();
                    }
                }

                propertyStream.write(property);
            }

            totalWorkDone++;
            progressChanged(Messages.DataSetOutputStream_4, totalWorkDone);
        }
    }
}
