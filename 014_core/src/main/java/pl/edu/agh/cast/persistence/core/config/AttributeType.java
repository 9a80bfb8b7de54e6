/*
 * Lists the column types that TypeConverter maps property types onto.
 */
package pl.edu.agh.cast.persistence.core.config;

public enum AttributeType {
    BOOL,        
    DATE,
    UUID,
    INT,
    TEXT,
    DECIMAL,
    BYTE_ARRAY,
    TEXT_ARRAY,
    DOUBLE;             
}
