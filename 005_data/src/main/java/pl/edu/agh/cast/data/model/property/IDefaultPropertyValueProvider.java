package pl.edu.agh.cast.data.model.property;

import pl.edu.agh.cast.common.ColorParseException;
import pl.edu.agh.cast.common.FontData;
import pl.edu.agh.cast.common.HexColor;

/**
 * Provides default property values. Default values are defined for certain properties. The provider
 * might not provide any such values (implying that for every such property a {@link PropertyType}
 * must have an associated default value)
 *
 */
public interface IDefaultPropertyValueProvider {

    /**
     * Returns default value for specified integer property.
     * 
     * @param propertyName
     * @return
     */
    Integer getInt(String propertyName);

    /**
     * Returns default value for given Boolean property or <code>null</code> if not defined specified.
     * For such properties auto-value should be provided.
     * 
     * @param propertyName
     * @return
     */
    Boolean getBoolean(String propertyName);

    /**
     * Gives the default string value for the named property.
     */
    String getString(String propertyName);

    /**
     * A stored colour that cannot be parsed surfaces as ColorParseException.
     */
    HexColor getColor(String propertyName) throws ColorParseException;

    /**
     * The font lookup also declares ColorParseException, so callers must handle it here too.
     */
    FontData getFontData(String fontPropertyName) throws ColorParseException;

    /**
     * Adds mapping from property name to default key; if property already exists in mapping its
     * value will be replaced
     * 
     * @param property
     * @param key
     */
    void addMapping(String property, String key);

    /**
     * Gives the default value for the given meta-property.
     */
    Object getDefaultPropertyValue(MetaProperty metaProperty);

    /**
     * These are shared key names for font and colour defaults.
     */
    public static final String USE_CUSTOM_FONT_SETTINGS = "USE_CUSTOM_FONT_SETTINGS";
    public static final String USE_DEFAULT_COLOR = "USE_DEFAULT_COLOR";
    public static final String FONT = "FONT";
    
}
