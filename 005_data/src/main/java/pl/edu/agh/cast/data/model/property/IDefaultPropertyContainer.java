package pl.edu.agh.cast.data.model.property;

/**
 * Adds support for retrieving default property values to {@link IPropertyContainer}
 *
 */
public interface IDefaultPropertyContainer extends IPropertyContainer {

    IDefaultPropertyValueProvider getDefaultPropertyValueProvider();

    /**
     * Sets default value provider for this container.
     * 
     * @param provider
     */
    void setDefaultPropertyValueProvider(IDefaultPropertyValueProvider provider);
    
    /**
     * The default value is looked up by property name or by meta-property, as in getPropertyValue.
     */
    Object getDefaultPropertyValue(String propertyName);

    Object getDefaultPropertyValue(MetaProperty mp);

}
