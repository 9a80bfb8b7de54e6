package pl.edu.agh.cast.data.model;

import java.util.Collection;
import java.util.Date;

import pl.edu.agh.cast.common.IDisposable;
import pl.edu.agh.cast.common.IValidatable;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.metadata.annotations.AcceptedTypes;
import pl.edu.agh.cast.data.model.metadata.annotations.ModelType;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.data.model.property.AbstractPropertyLocalizationProvider;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaPropertyManager;
import pl.edu.agh.cast.data.model.property.annotation.Localization;
import pl.edu.agh.cast.data.model.property.annotation.PermanentProperty;
import pl.edu.agh.cast.data.model.property.annotation.type.DatePropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.data.model.util.Messages;
import pl.edu.agh.cast.util.UUID;

/**
 * Interface that represents CAST data set. A data set is a collection of
 * elements of certain type of certain "prototype", which has
 * properties based on this prototype.
 * 
 * <br/><br/>
 * 
 * Each data set has {@link DataSetDescriptor} that describes it.
 * Additionally it has several properties assigned (like name or
 * creation date).
 * 
 * @param <T> the type of the elements in this data set
 */
@ModelType
@AcceptedTypes(IElement.class)
@Localization(IDataSet.LocalizationProvider.class)
public interface IDataSet<T extends IElement> extends Identifiable, IPropertyContainer,
        IDisposable, IValidatable {

    /**
     * Descriptor carrying this data set's identity and metadata.
     */
    DataSetDescriptor getDescriptor();

    /**
     * Element types this data set can hold.
     */
    Collection<Type> getAcceptedTypes();

    int getElementCount();

    Collection<? extends T> getElements();

    void setElements(Collection<? extends T> elements);

    /**
     * Superseded by the custom-type overloads below.
     */
    @Deprecated
    Collection<? extends T> getAssignableElements(Type type);

    /**
     * Counterpart of getElements(CustomType), whose documentation states that the hierarchy is not
     * matched.
     */
    Collection<? extends T> getAssignableElements(CustomType customType);

    /**
     * Same lookup as getElements by custom type, keyed by the custom type ID.
     */
    Collection<? extends T> getAssignableElements(String customTypeId);

    @Deprecated
    Collection<? extends T> getElements(Type type);

    /**
     * Returns a collection of elements of the given custom type.
     * It does not match the hierarchy of custom types.
     * 
     * @param customType the custom type of elements
     * 
     * @return a collection of elements of the given custom type
     */
    Collection<? extends T> getElements(CustomType customType);

    /**
     * Returns a collection of elements of the custom type with
     * the given ID.
     * It does not match the hierarchy of custom types.
     * 
     * @param customTypeId the ID of the custom type
     * 
     * @return a collection of elements of the given custom type
     */
    Collection<? extends T> getElements(String customTypeId);

    /**
     * Looks up one element by its ID.
     */
    T getElement(UUID elementId);

    /**
     * Returns a collection of element types of all elements in this data set.
     * 
     * @return a collection of element types of all elements in this data set
     * 
     * @deprecated
     */
    @Deprecated
    Collection<Type> getElementTypes();

    /**
     * Adds an element to this data set. If this data set previously
     * contained the given element that was an equivalent object
     * ({@code e1.equals(e2) == true}), then the replacement is done.
     * 
     * @param element the element to be added to this data set
     */
    void addElement(T element);

    /**
     * Bulk form of addElement. The same replacement rule applies to equal elements.
     */
    void addElements(Collection<? extends T> elements);

    /**
     * Varargs form of addElements.
     */
    void addElements(T... elements);

    /**
     * Removes the element from this data set that is specified
     * by the given ID.
     * 
     * @param id the ID of the element to remove
     * 
     * @return the removed element
     */
    T removeElement(UUID id);

    /**
     * If this data set contains an equivalent element to the given one then
     * removes it from this data set.
     * It is possible that subsequent call to {@link #getElement(UUID)}
     * may return equivalent element, but having a different reference.
     * 
     * @param element the element that is to be removed from this data set
     * 
     * @return the removed element (the equivalent element)
     */
    <E extends T> E removeElement(E element);

    <E extends T> Collection<E> removeElements(Collection<E> elements);

    <E extends T> Collection<E> removeElements(E... elements);

    /**
     * Returns a meta property manager for the given type of element
     * in this data set or null if there no manager
     * for this type exist.
     * 
     * @param type the type of element to get the property manager for
     * @return a meta property manager for the given type of element
     *              in this data set
     *              
     * @deprecated use {@link #getCustomType(String)}
     */
    @Deprecated
    MetaPropertyManager getMetaPropertyManager(Type type);

    /**
     * Returns all available meta property managers in this data set.
     * 
     * @return all available meta property managers in this data set
     * 
     * @deprecated use {@link #getCustomTypes()}
     */
    @Deprecated
    Collection<? extends MetaPropertyManager> getMetaPropertyManagers();

    /**
     * Exposed as a permanent property under the DS_NAME key. Its display name comes from
     * LocalizationProvider.
     */
    @PermanentProperty(name = Properties.DS_NAME)
    @TextPropertyType
    @Value
    String getName();

    void setName(String name);

    /**
     * Permanent property under DS_CREATION_DATE, typed as a date.
     */
    @PermanentProperty(name = Properties.DS_CREATION_DATE)
    @DatePropertyType
    @Value
    Date getCreationDate();

    void setCreationDate(Date creationDate);

    /**
     * A value but not a permanent property, unlike the name and creation date.
     */
    @Value
    DataSetStatus getStatus();

    void setStatus(DataSetStatus status);

    /**
     * Context that contains this data set.
     */
    IDataContext getDataContext();

    /**
     * Elements accept only custom types registered with their own data set instance, as
     * AbstractElement checks.
     */
    void registerCustomType(CustomType customType);

    /**
     * Removes a registered custom type given its instance.
     */
    void unregisterCustomType(CustomType customType);

    /**
     * Removes a registered custom type given its ID.
     */
    void unregisterCustomType(String customTypeId);

    /**
     * Returns a custom type with the given ID.
     * 
     * @param customTypeId the ID of the custom type to find
     * 
     * @return a custom type with the given ID
     */
    CustomType getCustomType(String customTypeId);

    /**
     * Returns the default custom type using the base element type.
     * 
     * @param type the base element type to find the default custom type for
     * 
     * @return the default custom type using the base element type
     */
    @Deprecated
    CustomType getCustomType(Type type);

    /**
     * Every custom type registered with this data set.
     */
    Collection<CustomType> getCustomTypes();

    /**
     * Returns custom types that have the given element's type as a base type.
     * 
     * @param type the base element type
     * 
     * @return custom types that have the given element's type as a base type
     */
    @Deprecated
    Collection<CustomType> getCustomTypes(Type type);

    /**
     * Returns direct children of the given custom type.
     * 
     * @see #getSubtypesOf(CustomType)
     * 
     * @param customType the parent custom type
     * 
     * @return direct children of the given custom type
     */
    Collection<CustomType> getChildrenOf(CustomType customType);

    /**
     * Returns all subtypes of the given custom type.
     * 
     * @see #getChildrenOf(CustomType)
     * 
     * @param customType the parent custom type
     * 
     * @return all subtypes of the given custom type
     */
    Collection<CustomType> getSubtypesOf(CustomType customType);

    static final class Properties {
        public static final String DS_NAME = "DS_NAME";
        public static final String DS_CREATION_DATE = "DS_CREATION_DATE";
    }

    static class LocalizationProvider extends AbstractPropertyLocalizationProvider {
        @Override
        protected void init() {
            addDisplayName(Properties.DS_NAME, Messages.IDataSet_5);
            addDisplayName(Properties.DS_CREATION_DATE, Messages.IDataSet_6);
        }
    }

}
