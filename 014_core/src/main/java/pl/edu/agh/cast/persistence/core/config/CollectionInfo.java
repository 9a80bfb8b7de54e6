/*
 * Describes a collection-valued property by its collection class and its generic type argument. It
 * passes false for both PropertyInfo flags.
 */
package pl.edu.agh.cast.persistence.core.config;

public class CollectionInfo extends PropertyInfo {
  
    private final Class<?> collectionType;      
    private final Class<?> genericParameter;
    
    public CollectionInfo(final String propertyName, final Class<?> collectionType, final Class<?> genericParameter) {
        super(propertyName, false, false);
        // Both classes are required; a null for either one throws IllegalArgumentException before
        // any field is set.
        if (collectionType == null || genericParameter == null) {
            throw new IllegalArgumentException();
        } else {
            this.collectionType = collectionType;
            this.genericParameter = genericParameter;
        }
    }
    
    public Class<?> getCollectionType() {
        return collectionType;
    } 
    
    public Class<?> getGenericParameter() {
        return genericParameter;
    }
}
