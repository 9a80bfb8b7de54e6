/*
 * Holds a typed collection of elements keyed by UUID, indexes them a second time by custom type,
 * and keeps the registry of custom types that classify them. Construction assigns an ID and
 * creation date through a lazily created descriptor, then registers one generic custom type for
 * each accepted type. addElement runs subclass hooks, resolves or checks the element's custom
 * type, binds the element to this data set and files it in both indexes; removeElement undoes that
 * and disposes the element. ID, name, type, date and status all live in the descriptor, and
 * equality and hash code follow the ID alone. Once strict validation is on, the ID cannot be
 * replaced and validity requires a generic custom type for each accepted type.
 */
package pl.edu.agh.cast.data.model;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.edu.agh.cast.common.collections.CollectionFactory;
import pl.edu.agh.cast.common.collections.SortedMultiCollectionAggregate;
import pl.edu.agh.cast.common.collections.UniqueMultiMap;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.ct.CustomTypeService;
import pl.edu.agh.cast.data.model.ct.CustomTypeTemplate;
import pl.edu.agh.cast.data.model.ct.internal.CustomTypeCreator;
import pl.edu.agh.cast.data.model.property.MetaPropertyManager;
import pl.edu.agh.cast.data.model.property.PropertyContainer;
import pl.edu.agh.cast.data.model.property.PropertyHelper;
import pl.edu.agh.cast.data.model.reference.ReferenceCache;
import pl.edu.agh.cast.data.model.util.CustomTypeUtil;
import pl.edu.agh.cast.util.UUID;

public abstract class AbstractDataSet<T extends IElement> extends PropertyContainer implements IDataSet<T> {

    private static final long serialVersionUID = -8093586590566274976L;
    public static final String NAME_EVENT = "AbstractDataSet.Name";
    public static final String CREATION_DATE_EVENT = "AbstractDataSet.CreationDate";

    private DataSetDescriptor dataSetDescriptor;

    /**
     * Elements by ID; the LinkedHashMap keeps insertion order, so getElements lists elements in
     * the order they were added. This map and customTypeElementMap must stay in step, and
     * addElement and removeElement update both together.
     */
    private final HashMap<UUID, T> elementMap = new LinkedHashMap<UUID, T>();
    /**
     * Second index from a custom type to the elements filed under it, with each value set built by
     * the linked-hash-set factory so it keeps insertion order.
     */
    private final UniqueMultiMap<CustomType, T> customTypeElementMap = new UniqueMultiMap<CustomType, T>(
            CollectionFactory.LINKED_HASH_SET_FACTORY);

    /**
     * Pending meta property manager, handed to the superclass on the first getMetaPropertyManager
     * call, after which this field is cleared.
     */
    private MetaPropertyManager uninitializedMPM = null;

    private IDataContext dataContext;
    private final ReferenceCache referenceCache = new ReferenceCache(this);
    /**
     * Unmodifiable and cached by getAcceptedTypes; both constructors call that method, so it is
     * filled before any other member reads the field.
     */
    private Collection<Type> acceptedTypes;

    /**
     * All registered custom types, generic and derived, keyed by their ID.
     */
    private final Map<String, CustomType> idCustomTypeMap = new HashMap<String, CustomType>();
    /**
     * Only generic custom types, keyed by base type; registerCustomType allows at most one generic
     * per base type.
     */
    private final Map<Type, CustomType> typeCustomTypeMap = new HashMap<Type, CustomType>();
    /**
     * When true, isValid also demands a generic custom type per accepted type and setId refuses to
     * replace an existing ID.
     */
    private boolean strictValidationEnabled;

    /**
     * The ID and date are written into a descriptor created on demand from the runtime class, and
     * getType resolves through that same descriptor. Custom types are registered last because
     * verifyCustomType checks them against getAcceptedTypes, which needs the type.
     */
    protected AbstractDataSet() {
        setId(UUID.randomUUID());
        setCreationDate(new Date());
        uninitializedMPM = PropertyHelper.constructMetaPropertyManagerForClass(getType().getTypeClass());

        initializeCustomTypesForAcceptedTypes();
    }

    protected AbstractDataSet(MetaPropertyManager metaPropertyManager) {
        setId(UUID.randomUUID());
        setCreationDate(new Date());
        uninitializedMPM = metaPropertyManager;

        initializeCustomTypesForAcceptedTypes();
    }

    /**
     * The strict check runs first, then descriptor ID, superclass validity and the checkIfValid
     * hook, each short-circuiting the rest.
     */
    public final boolean isValid() {
        if (strictValidationEnabled) {
            for (Type type : getAcceptedTypes()) {
                if (!typeCustomTypeMap.containsKey(type)) {
                    return false;
                }
            }
        }

        return acquireDescriptor().getId() != null && super.isValid() && checkIfValid();
    }

    /**
     * Hook for subclasses to add their own validity rules; the default accepts.
     */
    protected boolean checkIfValid() {
        return true;
    }

    /**
     * Hook for subclasses to reject elements in addElement; a ClassCastException thrown here is
     * turned into a ModelException there.
     */
    protected boolean isElementValid(T element) throws ModelException {
        return true;
    }

    public int getElementCount() {
        return elementMap.size();
    }

    public final T getElement(UUID elementId) {
        return elementMap.get(elementId);
    }

    public Collection<? extends T> getElements() {
        return Collections.unmodifiableCollection(elementMap.values());
    }

    /**
     * Merges, into one aggregate, the element sets of every registered custom type that is a
     * subtype of the given type.
     */
    public final Collection<? extends T> getAssignableElements(Type elementType) {
        SortedMultiCollectionAggregate<T> elements = new SortedMultiCollectionAggregate<T>();

        for (Map.Entry<CustomType, Collection<T>> entry : customTypeElementMap.getMap().entrySet()) {
            if (entry.getKey().isSubtypeOf(elementType)) {
                elements.attachCollections(entry.getValue());
            }
        }

        return elements;
    }

    /**
     * Besides subtypes of the given custom type, a generic request also gathers custom types whose
     * base type is a subtype of its base type. For example, a generic type over base X also yields
     * elements of a type whose base is Y when Y is a subtype of X, even though it does not descend
     * from that generic type.
     */
    public final Collection<? extends T> getAssignableElements(CustomType customType) {
        SortedMultiCollectionAggregate<T> elements = new SortedMultiCollectionAggregate<T>();

        for (Map.Entry<CustomType, Collection<T>> entry : customTypeElementMap.getMap().entrySet()) {
            if (entry.getKey().isSubtypeOf(customType)) {
                elements.attachCollections(entry.getValue());
            } else if (customType.isGeneric()
                       && entry.getKey().getBaseType().isSubtypeOf(customType.getBaseType())) {
                elements.attachCollections(entry.getValue());
            }
        }

        return elements;
    }

    /**
     * An unknown ID gives an empty list instead of an exception.
     */
    public Collection<? extends T> getAssignableElements(String customTypeId) {
        CustomType customType = getCustomType(customTypeId);
        return customType != null ? getAssignableElements(customType) : Collections.<T>emptyList();
    }

    /**
     * Finds the generic custom type for exactly this Type and returns only the elements filed
     * under it; elements of derived custom types are not included, and getAssignableElements
     * covers those.
     */
    public final Collection<? extends T> getElements(Type elementType) {
        Collection<T> elements = customTypeElementMap.get(typeCustomTypeMap.get(elementType));

        if (elements == null) {
            return Collections.emptyList();
        } else {
            return Collections.unmodifiableCollection(elements);
        }
    }

    public final Collection<? extends T> getElements(CustomType customType) {
        Collection<T> elements = customTypeElementMap.get(customType);

        if (elements == null) {
            return Collections.emptyList();
        } else {
            return Collections.unmodifiableCollection(elements);
        }
    }

    public Collection<? extends T> getElements(String customTypeId) {
        CustomType customType = getCustomType(customTypeId);
        return customType != null ? getElements(customType) : Collections.<T>emptyList();
    }

    @Deprecated
    public final Collection<Type> getElementTypes() {
        // Built from the base types of the custom types that are keys in the element index, so
        // duplicates collapse into one entry.
        Set<Type> elementTypes = new HashSet<Type>();

        for (CustomType ct : customTypeElementMap.getMap().keySet()) {
            elementTypes.add(ct.getBaseType());
        }

        return Collections.unmodifiableSet(elementTypes);
    }

    @SuppressWarnings("unchecked")
    public final void addElement(T element) {
        if (element == null) {
            throw new IllegalArgumentException("Element cannot be null");
        }
        // An element bound to this same data set passes here and is stopped by the duplicate ID
        // check further down.
        if (element.getDataSet() != null && element.getDataSet() != this) {
            throw new ModelException("Data set of the element cannot be modified");
        }

        try {
            if (!isElementValid(element)) {
                throw new ModelException(String
                    .format(
                        "Element of type %1$s is invalid for data set of type %2$s", element.getType(), getType()));
            }
        } catch (ClassCastException e) {
            throw new ModelException(String.format(
                "Element of type %1$s could not be validated for data set of type %2$s", element.getType(), getType()),
                e);
        }

        // When the hook reports a legend element, the call returns silently and nothing is added.
        if (isLegendElementInDataSet(element)) {
            return;
        }

        verifyElementType(element.getType());

        // Without a custom type, the element gets the generic one for its type, found by CT
        // identifier; a custom type it already has must be registered in this data set.
        CustomType customType = element.getCustomType();
        if (customType == null) {
            customType = getCustomType(CustomTypeUtil.getCTIdentifier(element.getType()));

            Preconditions.checkState(customType != null,
                "Cannot find custom type for element's type (%s). Element's type is not in list of "
                + "acceptable types: %s", element.getType(), getAcceptedTypes());

            element.setCustomType(customType);
        } else {
            Preconditions.checkArgument(isCustomTypeRegistered(customType),
                "Element's custom type (%s) is not registred in this data set", customType);
        }

        ((AbstractElement)element).enableStrictValidation();

        // Runs before the element is bound to this data set and before its validity is checked.
        beforeAddElement(element);

        ((AbstractElement)element).setDataSet(this);

        // Checked after binding and after strict validation is enabled, so the element is judged
        // in the state it will be stored in.
        if (!element.isValid()) {
            throw new ModelException(String.format("Invalid element %s", element));
        }

        if (getElement(element.getId()) != null) {
            throw new ModelException("The element cannot be added to the same data set more then once.");
        }

        // Both indexes change together, so afterAddElement sees the element through every getter.
        elementMap.put(element.getId(), element);
        customTypeElementMap.put(element.getCustomType(), element);

        afterAddElement(element);
    }

    protected boolean isLegendElementInDataSet(T element) {
        return false;
    }

    protected void beforeAddElement(T element) {}

    protected void afterAddElement(T element) {}

    /**
     * Elements are added one at a time, so a failure stops the loop and leaves the earlier
     * elements in place.
     */
    public final void addElements(Collection<? extends T> elements) {
        if (elements == null) {
            throw new IllegalArgumentException("Element collection cannot be null");
        }

        for (T element : elements) {
            addElement(element);
        }
    }

    @SuppressWarnings("unchecked")
    public final void addElements(T... elements) {
        if (elements == null) {
            throw new IllegalArgumentException("Element list cannot be null");
        }

        for (T element : elements) {
            addElement(element);
        }
    }

    /**
     * Always throws; elements can only be added or removed one by one.
     */
    public final void setElements(Collection<? extends T> elemnts) {
        throw new UnsupportedOperationException("This operation is not supported");
    }

    /**
     * An unknown ID is an error here, while removeElements quietly skips absent elements.
     */
    public final T removeElement(UUID elementId) {
        if (elementId == null) {
            throw new IllegalArgumentException("Element ID cannot be null");
        }

        T element = this.elementMap.get(elementId);
        if (element == null) {
            throw new ModelException(String.format("Element with given ID is not in the data set: %s", elementId));
        }

        return removeElement(element);
    }

    /**
     * The element must be present in both indexes under its current custom type. Hooks surround
     * the index updates, the element is disposed last, and the same object is returned.
     */
    public final <E extends T> E removeElement(E element) {
        if (element == null) {
            throw new IllegalArgumentException("Cannot remove null element");
        }

        Collection<T> elementsForCustomType = customTypeElementMap.get(element.getCustomType());
        if (!elementMap.containsKey(element.getId())
            || elementsForCustomType == null || !elementsForCustomType.contains(element)) {
            throw new ModelException(String.format("Given element is not in the data set: %s", element.getId()));
        }

        beforeRemoveElement(element);

        elementMap.remove(element.getId());
        customTypeElementMap.remove(element.getCustomType(), element);

        afterRemoveElement(element);

        element.dispose();
        return element;
    }

    /**
     * Skips elements whose ID is not in the data set and returns only those actually removed, in
     * iteration order.
     */
    public final <E extends T> Collection<E> removeElements(Collection<E> elements) {
        List<E> removedElements = new LinkedList<E>();

        for (E element : elements) {
            if (getElement(element.getId()) != null) {
                removedElements.add(removeElement(element));
            }
        }

        return removedElements;
    }

    /**
     * Same as the collection form, for a varargs array.
     */
    public final <E extends T> Collection<E> removeElements(E... elements) {
        List<E> removedElements = new LinkedList<E>();

        for (E element : elements) {
            if (getElement(element.getId()) != null) {
                removedElements.add(removeElement(element));
            }
        }

        return removedElements;
    }

    protected void beforeRemoveElement(T element) {}

    protected void afterRemoveElement(T element) {}

    /**
     * A custom type is returned as the meta property manager; only generic custom types can be
     * found by Type.
     */
    @Deprecated
    public final MetaPropertyManager getMetaPropertyManager(Type elementType) {
        verifyElementType(elementType);
        return typeCustomTypeMap.get(elementType);
    }

    /**
     * Every registered custom type, generic or derived, viewed as a meta property manager.
     */
    @Deprecated
    public final Collection<? extends MetaPropertyManager> getMetaPropertyManagers() {
        return Collections.unmodifiableCollection(idCustomTypeMap.values());
    }

    /**
     * Empty and final, so subclasses cannot react after a manager is set.
     */
    @Override
    protected final void afterSetMetaPropertyManager() {}

    @Override
    public MetaPropertyManager getMetaPropertyManager() {
        MetaPropertyManager mpm = super.getMetaPropertyManager();
        if (mpm == null && uninitializedMPM != null) {
            mpm = uninitializedMPM;
            uninitializedMPM = null;
            super.setMetaPropertyManager(mpm);
        }
        return mpm;
    }

    @Override
    public void setMetaPropertyManager(MetaPropertyManager mpm) {
        if (super.getMetaPropertyManager() == null && mpm != null) {
            uninitializedMPM = mpm;
        } else {
            super.setMetaPropertyManager(mpm);
        }
    }

    /**
     * Subclasses may override to return a specialised descriptor; acquireDescriptor calls it once.
     */
    protected DataSetDescriptor createNewDescriptor(Type type) {
        return new DataSetDescriptor(type);
    }

    /**
     * Built lazily from the Type of the runtime class; a class without Type metadata makes every
     * identity accessor throw ModelException.
     */
    protected DataSetDescriptor acquireDescriptor() {
        if (dataSetDescriptor == null) {
            Type type = Type.fromClass(getClass());
            if (type == null) {
                throw new ModelException("Type metadata is missing in data set.");
            }

            dataSetDescriptor = createNewDescriptor(type);
        }

        return dataSetDescriptor;
    }

    public DataSetDescriptor getDescriptor() {
        return acquireDescriptor();
    }

    public final Collection<Type> getAcceptedTypes() {
        if (acceptedTypes == null) {
            acceptedTypes = Collections.unmodifiableCollection(Type.getAcceptedTypes(getType()));
        }
        return acceptedTypes;
    }

    public final UUID getId() {
        return acquireDescriptor().getId();
    }

    /**
     * The early return compares by reference, so an equal but distinct UUID counts as a change and
     * throws when strict validation is on and an ID exists.
     */
    public final void setId(UUID id) {
        if (id == null) {
            throw new IllegalArgumentException("ID cannot be null");
        }
        if (acquireDescriptor().getId() == id) {
            return;
        } else if (strictValidationEnabled && acquireDescriptor().getId() != null) {
            throw new ModelException("ID cannot be modified");
        }

        acquireDescriptor().setId(id);
    }

    public final Type getType() {
        return acquireDescriptor().getType();
    }

    public final String getName() {
        return acquireDescriptor().getName();
    }

    /**
     * The descriptor is updated before NAME_EVENT fires, with both old and new names.
     */
    public final void setName(String name) {
        String oldName = acquireDescriptor().getName();
        acquireDescriptor().setName(name);
        firePropertyChange(NAME_EVENT, oldName, name);
    }

    public final Date getCreationDate() {
        return acquireDescriptor().getCreationDate();
    }

    /**
     * The constructors call this, so each new data set fires CREATION_DATE_EVENT once.
     */
    public final void setCreationDate(Date creationDate) {
        Date oldCreationDate = acquireDescriptor().getCreationDate();
        acquireDescriptor().setCreationDate(creationDate);
        firePropertyChange(CREATION_DATE_EVENT, oldCreationDate, creationDate);
    }

    public final DataSetStatus getStatus() {
        return acquireDescriptor().getStatus();
    }

    /**
     * Unlike name and date, a status change fires no event.
     */
    public final void setStatus(DataSetStatus status) {
        acquireDescriptor().setStatus(status);
    }

    public IDataContext getDataContext() {
        return dataContext;
    }

    public ReferenceCache getReferenceCache() {
        return referenceCache;
    }

    public void setDataContext(IDataContext dataContext) {
        this.dataContext = dataContext;
    }

    /**
     * On the first call the flag is still false, so isValid skips the accepted-types check; the
     * flag is set only after initialize succeeds.
     */
    public void enableStrictValidation() {
        if (!isValid()) {
            throw new ModelException("Data set is not valid.");
        }

        initialize();

        strictValidationEnabled = true;
    }

    /**
     * The flag is cleared before uninitialize runs.
     */
    public void disableStrictValidation() {
        strictValidationEnabled = false;
        uninitialize();
    }

    public boolean isStrictValidationEnabled() {
        return strictValidationEnabled;
    }

    /**
     * The same non-generic custom type registered twice is a no-op. Another object with the same
     * ID is rejected, and so is any generic whose base type already has one, including the same
     * generic registered again.
     */
    public final void registerCustomType(CustomType customType) {
        verifyCustomType(customType);

        CustomType ct = idCustomTypeMap.get(customType.getId());
        if (ct != null && ct != customType) {
            throw new ModelException("This data set already contains another custom type with the same ID");
        }
        if (customType.isGeneric() && typeCustomTypeMap.containsKey(customType.getBaseType())) {
            throw new ModelException(String.format(
                "A generic custom type with the base type %s already exists in this data set", customType.getBaseType()));
        }

        if (ct == null) {
            idCustomTypeMap.put(customType.getId(), customType);
            if (customType.isGeneric()) {
                typeCustomTypeMap.put(customType.getBaseType(), customType);
            }
        }
    }

    /**
     * A non-null custom type that is not registered is ignored, while null reaches
     * verifyCustomType and throws. A generic type over an accepted base cannot be removed.
     */
    public final void unregisterCustomType(CustomType customType) {
        if (customType != null && !idCustomTypeMap.containsKey(customType.getId())) {
            return;
        }

        verifyCustomType(customType);

        if (customType.isGeneric() && acceptedTypes.contains(customType.getBaseType())) {
            throw new ModelException("The generic custom type cannot be unregistered");
        }

        // Children are unregistered first, depth first, so their elements fall back to this type
        // before this type's elements move on to its parent.
        for (CustomType child : getChildrenOf(customType)) {
            unregisterCustomType(child);
        }

        // Copied into a list because the loop changes the index that getElements views.
        Collection<? extends T> elements = new LinkedList<T>(getElements(customType));
        for (IElement element : elements) {
            // Each element is checked again against the live index before it is moved.
            if (getElements(customType).contains(element)) {
                changeCustomTypeToParentFor(element);
                AbstractElement abstractElement = (AbstractElement) element;
                abstractElement.changeCustomType(customType.getParent());
                updateCustomTypeElementMap(customType, element);
            }
        }

        CustomType genericCustomType = typeCustomTypeMap.get(customType.getBaseType());

        idCustomTypeMap.remove(customType.getId());

        // Remove if no accepted Type implies to use generic customType
        if (!acceptedTypes.contains(genericCustomType)) {
            typeCustomTypeMap.remove(genericCustomType);
        }

    }

    /**
     * Refiles the element from the given custom type's set into its parent's set.
     */
    private void updateCustomTypeElementMap(CustomType customType, IElement element) {
        customTypeElementMap.remove(customType, element);
        customTypeElementMap.put(customType.getParent(), (T) element);
    }

    private void changeCustomTypeToParentFor(IElement element) {
        // TODO Add inheritance for properties
    }

    /**
     * An unknown ID is ignored.
     */
    public final void unregisterCustomType(String id) {

        CustomType customType = getCustomType(id);
        if (customType != null) {
            unregisterCustomType(customType);
        }
    }

    public final CustomType getCustomType(String id) {
        return idCustomTypeMap.get(id);
    }

    /**
     * Only generic custom types are found by Type.
     */
    public CustomType getCustomType(Type type) {
        return typeCustomTypeMap.get(type);
    }

    public final Collection<CustomType> getCustomTypes() {
        return Collections.unmodifiableCollection(idCustomTypeMap.values());
    }

    /**
     * Collects every registered custom type that is a subtype of the generic custom type
     * registered for the base type.
     */
    public Collection<CustomType> getCustomTypes(Type baseType) {
        CustomType genericCustomType = typeCustomTypeMap.get(baseType);
        LinkedList<CustomType> customTypes = new LinkedList<CustomType>();
        for (CustomType customType : idCustomTypeMap.values()) {
            if (customType.isSubtypeOf(genericCustomType)) {
                customTypes.add(customType);
            }
        }
        return Collections.unmodifiableCollection(customTypes);
    }

    /**
     * Direct children only, matched by equal parent; getSubtypesOf instead relies on isSubtypeOf.
     */
    public Collection<CustomType> getChildrenOf(CustomType customType) {
        Set<CustomType> result = new HashSet<CustomType>();
        for (CustomType each : getCustomTypes()) {
            if (customType.equals(each.getParent())) {
                result.add(each);
            }
        }

        return Collections.unmodifiableSet(result);
    }

    public Collection<CustomType> getSubtypesOf(CustomType customType) {
        Set<CustomType> result = new HashSet<CustomType>();
        for (CustomType each : getCustomTypes()) {
            if (each.isSubtypeOf(customType)) {
                result.add(each);
            }
        }

        return Collections.unmodifiableSet(result);
    }

    /**
     * Any IDataSet with the same ID is equal, whatever its implementation class.
     */
    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof IDataSet) || getId() == null) {
            return false;
        }

        return getId().equals(((IDataSet<?>) other).getId());
    }

    @Override
    public final int hashCode() {
        // Consistent with equals because both use only the ID.
        return getId().hashCode();
    }

    @Override
    public final String toString() {
        // Gives, for example, "DS [type] id ()" when getDescString keeps its empty default.
        return String.format("DS [%1$s] %2$s (%3$s)", getType(), getId(), getDescString());
    }

    protected String getDescString() {
        return "";
    }

    /**
     * For each accepted type, the template is looked up by the CT identifier of the type's class,
     * a generic custom type bound to this data set is created from it, and that custom type is
     * registered.
     */
    private void initializeCustomTypesForAcceptedTypes() {
        CustomTypeService service = CustomTypeService.getInstance();

        for (Type type : getAcceptedTypes()) {
            CustomTypeTemplate template = service.getCustomTypeTemplateRegistry().getCustomTypeTemplate(
                CustomTypeUtil.getCTIdentifier(type.getTypeClass()));

            CustomType customType = CustomTypeCreator.createGenericCustomType(type, template, this);

            registerCustomType(customType);
        }
    }

    /**
     * Requires a non-null type whose class is assignable to IElement.
     */
    private static void verifyElementType(Type elementType) throws IllegalArgumentException {
        if (elementType == null) {
            throw new IllegalArgumentException("Element type cannot be null");
        }
        if (!IElement.class.isAssignableFrom(elementType.getTypeClass())) {
            throw new IllegalArgumentException("The type must be a subtype of IElement");
        }
    }

    @SuppressWarnings("unchecked")
    private void verifyCustomType(CustomType customType) {
        if (customType == null) {
            throw new IllegalArgumentException("The custom type cannot be null");
        }

        Preconditions.checkArgument(
            this == customType.getDataSet(),
            "Inconsistence between this data set (%s) and data set that is associated with custom type (%s)",
            this,
            customType.getDataSet());

        if (customType.isGeneric() && !getAcceptedTypes().contains(customType.getBaseType())) {
            throw new IllegalArgumentException("The custom type's base type is not accepted by this data set");
        }

        if (!customType.isGeneric() && !idCustomTypeMap.containsValue(customType.getParent())) {
            throw new IllegalArgumentException("The custom type is a subtype of none of the types accepted by this "
                                               + "data set");
        }
    }

    private boolean isCustomTypeRegistered(CustomType customType) {
        // Matches by object through containsValue, which scans all registered custom types.
        return idCustomTypeMap.containsValue(customType);
    }
}
