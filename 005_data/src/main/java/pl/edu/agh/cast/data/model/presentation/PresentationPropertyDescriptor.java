/*
 * Describes one presentation property by its name and a flag telling whether the name appears in
 * the label. The nested serializer turns it into "name,flag" text and back. Equality and hashing
 * use only the name, so two descriptors that differ only in the flag are equal.
 */
package pl.edu.agh.cast.data.model.presentation;

import com.google.common.base.Preconditions;

import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.common.serialization.StringSerializationException;
import pl.edu.agh.cast.data.model.metadata.annotations.StringSerializable;

@StringSerializable(PresentationPropertyDescriptor.StringSerializer.class)
public class PresentationPropertyDescriptor {
    
    private final String propertyName;
    
    public static class StringSerializer implements IStringSerializer<PresentationPropertyDescriptor> {
        
        private static final String SEPARATOR = ",";
        
        @Override
        public PresentationPropertyDescriptor getObject(String value) throws StringSerializationException {
            // Splitting on the comma: "size" gives one part and a false flag, while "size,true"
            // gives two parts and the flag is parsed by Boolean.valueOf, where any text other than
            // a case-insensitive "true" yields false. Three or more parts throw.
            String[] values = value.split(SEPARATOR);
            if(values.length == 1) {
                return new PresentationPropertyDescriptor(values[0]);
            } else if(values.length == 2) {
                return new PresentationPropertyDescriptor(values[0], Boolean.valueOf(values[1]));
            } else {
                throw new StringSerializationException();
            }
        }
        
        @Override
        public String getString(PresentationPropertyDescriptor value)
        throws StringSerializationException {
            // The output always includes the flag, for example "size,false", which getObject reads
            // back as two parts.
            return new StringBuilder(value.propertyName)
            .append(SEPARATOR)
            .append(value.nameMarkedAsLabel)
            .toString();
        }
    }
    
    /**
     * Stored as a Boolean but read through a primitive getter; it defaults to false.
     */
    private Boolean nameMarkedAsLabel = false;

    public PresentationPropertyDescriptor (String propertyName) {
        // A null name is rejected with IllegalArgumentException, which lets equals and hashCode
        // skip null checks.
        Preconditions.checkArgument(propertyName != null);
        this.propertyName = propertyName;
    }
    
    public PresentationPropertyDescriptor (String propertyName, boolean nameInLabel) {
        this(propertyName);
        nameMarkedAsLabel = nameInLabel;
    }

    public final String getPropertyName() {
        return propertyName;
    }
    
    public boolean isNameMarkedAsLabel() {
        return nameMarkedAsLabel;
    }

    public void setNameMarkedAsLabel(boolean nameMarkedAsLabel) {
        this.nameMarkedAsLabel = nameMarkedAsLabel;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PresentationPropertyDescriptor)) {
            return false;
        }
        PresentationPropertyDescriptor that = (PresentationPropertyDescriptor) obj;

        if (!this.propertyName.equals(that.propertyName)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 31;
        result = 31 * result + propertyName.hashCode();
        return result;
    }
}
