package pl.edu.agh.cast.data.model;

import pl.edu.agh.cast.common.serialization.type.embedded.EnumSerializer;
import pl.edu.agh.cast.data.model.metadata.annotations.StringSerializable;

/**
 * Enumeration representing a data set status. It may be visible in suggestions
 * etc. or hidden in that aspect.
 */
@StringSerializable(DataSetStatus.StringConverter.class)
public enum DataSetStatus {
    /**
     * Per the class comment, HIDDEN keeps a data set out of suggestions.
     */
    VISIBLE, HIDDEN;

    public static class StringConverter extends EnumSerializer<DataSetStatus> {
        public StringConverter() {
            super(DataSetStatus.class);
        }
    }

}
