/*
 * Contract for a single data set member that combines identity, property storage, disposal,
 * validation and replication, and links each element to its owning data set and its custom type.
 */
package pl.edu.agh.cast.data.model;

import pl.edu.agh.cast.common.IDisposable;
import pl.edu.agh.cast.common.IReplicable;
import pl.edu.agh.cast.common.IValidatable;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.metadata.annotations.ModelType;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.data.model.property.IDefaultPropertyContainer;
import pl.edu.agh.cast.data.model.serialization.CustomTypeSerializer;
import pl.edu.agh.cast.data.model.serialization.DataSetIdSerializer;

/**
 * Interface representing a single part of data set.
 */
@ModelType("ct://dataSet/default/element")
public interface IElement extends Identifiable, IDefaultPropertyContainer, IDisposable,
        IValidatable, IReplicable {

    /**
     * Exposed as a read-only indexed value that is serialized through the data set's ID.
     */
    @Value(isReadOnly = true, serializer = DataSetIdSerializer.class, isIndexed = true)
    IDataSet<? extends IElement> getDataSet();

    @Value(isReplicable = false, serializer = CustomTypeSerializer.class)
    CustomType getCustomType();

    /**
     * AbstractElement accepts only a first assignment here and rejects a different custom type
     * afterwards.
     */
    void setCustomType(CustomType customType);

}
