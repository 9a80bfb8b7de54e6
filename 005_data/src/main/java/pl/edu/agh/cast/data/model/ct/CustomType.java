package pl.edu.agh.cast.data.model.ct;

import com.google.common.base.Preconditions;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Identifiable;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.property.MetaPermanentProperty;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.MetaPropertyManager;
import pl.edu.agh.cast.data.model.property.PropertyException;

/**
 * CustomType is a domain object representing custom types.
 * 
 * Each CustomType can have a {@link Type} representing its primitive or
 * user-defined type in the parent {@link IDataSet}, and one parent.
 * 
 * @see Type
 * @see Builder
 * @see MetaProperty
 */
public class CustomType extends MetaPropertyManager {
	
	private static final long serialVersionUID = 7332755781836577478L;
	
	/**
	 * Created for the default locale when the class loads, so display names are compared by that
	 * locale's collation rules, not by char codes.
	 */
	private static final Collator COLLATOR = Collator.getInstance();
	
	/**
	 * Builder for the {@link CustomType} class.
	 */
	public static class Builder {
		private String id;
		private String label = "";
		private Type baseType;
		private CustomType parent;
		private IDataSet<? extends IElement> dataSet;
		private List<String> order = new ArrayList<>();
		
		/**
		 * Creates a new builder for {@link CustomType} class.
		 */
		public Builder() {
		}
		
		/**
		 * Creates a new builder for {@link CustomType} class with the id field
		 * set.
		 */
		public Builder(String id) {
			this.id = id;
		}
		
		/**
		 * Sets the id field.
		 */
		public Builder id(String customTypeId) {
			this.id = customTypeId;
			return this;
		}
		
		/**
		 * Sets the properties order list.
		 */
		public Builder propertiesOrder(List<String> propertiesOrder) {
			this.order = propertiesOrder;
			return this;
		}
		
		/**
		 * Sets the label field.
		 */
		public Builder label(String customTypeLabel) {
			this.label = customTypeLabel;
			return this;
		}
		
		/**
		 * Sets the baseType field.
		 */
		public Builder baseType(Type type) {
			this.baseType = type;
			return this;
		}
		
		/**
		 * Sets the dataSet field.
		 */
		public Builder dataSet(IDataSet<? extends IElement> set) {
			this.dataSet = set;
			return this;
		}
		
		/**
		 * Sets the baseType field, using a baseTypeClass parameter to obtain
		 * the {@link Type}.
		 */
		public Builder baseType(Class<? extends Identifiable> baseTypeClass) {
			this.baseType = Type.fromClass(baseTypeClass);
			return this;
		}
		
		/**
		 * Sets the parent field.
		 */
		public Builder parent(CustomType parentCustomType) {
			this.parent = parentCustomType;
			return this;
		}
		
		/**
		 * Builds an instance of the {@link CustomType} class.
		 */
		public CustomType build() {
			// Base type and data set are taken from the parent when not set. Values set explicitly
			// must still equal the parent's, or validation fails.
			Type type = baseType;
			if (type == null && parent != null) {
				type = parent.getBaseType();
			}
			IDataSet<? extends IElement> set = dataSet;
			if (dataSet == null && parent != null) {
				set = parent.getDataSet();
			}
			validateCustomType(id, label, type, parent, set);
			return new CustomType(id, label, type, parent, set, order);
		}
	}
	
	
	/**
	 * @return a new {@link CustomType.Builder}.
	 */
	public static Builder builder() {
		return new Builder();
	}
	
	/**
	 * Every check throws IllegalStateException. The parent checks rely on baseType and dataSet
	 * being already checked as non-null.
	 */
	private static void validateCustomType(String id, String label,
			Type baseType, CustomType parent, IDataSet<? extends IElement> dataSet) {
		Preconditions.checkState(id != null, "The custom type id is null");
		Preconditions.checkState(label != null, "The custom type label is null");
		Preconditions.checkState(baseType != null, "The base type is null");
		Preconditions.checkState(dataSet != null, "The data set is null");
		Preconditions.checkState(parent == null
				|| baseType.equals(parent.getBaseType()),
				"The specified base type is different than the parent's base type");
		Preconditions.checkState(
				parent == null || dataSet.equals(parent.getDataSet()),
				"Specified custom type's data set and its parent are different");
	}
	
	/**
	 * Caches sorted name lists, keyed by the list of property names. The loader sorts names by
	 * display name with COLLATOR and does not change the key list. Only 10 lists are kept, and an
	 * entry is evicted after one minute without access. While a list is cached, the same key
	 * returns the same order.
	 */
	private final LoadingCache<List<String>, List<String>> propertiesOrderCache =
			CacheBuilder.newBuilder().maximumSize(10)
			.expireAfterAccess(1, TimeUnit.MINUTES)
			.build(new CacheLoader<List<String>, List<String>>() {
				@Override
				public List<String> load(List<String> beforeSoring)
						throws Exception {
					List<String> sorted = Lists.newArrayList(beforeSoring);
					Collections.sort(sorted, new Comparator<String>() {
						@Override
						public int compare(String name1, String name2) {
							return COLLATOR.compare(
									CustomType.this.getMetaProperty(name1)
										.getDisplayName(),
									CustomType.this.getMetaProperty(name2)
										.getDisplayName()
							);
						}
					});
					return sorted;
				}
			});
	
	private final String id;
	
	private final Type baseType;
	
	private final CustomType parent;
	
	private final IDataSet<? extends IElement> dataSet;
	
	private final Map<String, Object> initialValues;
	
	private final List<String> propertiesOrder;
	
	private String label;
	
	private CustomType(String id, String label, Type baseType,
			CustomType parent, IDataSet<? extends IElement> dataSet,
			List<String> propertiesOrder) {
		validateCustomType(id, label, baseType, parent, dataSet);
		this.id = id;
		this.label = label;
		this.baseType = baseType;
		this.parent = parent;
		this.dataSet = dataSet;
		// The list is kept as passed to the builder, so later changes to that list alter this
		// type's property order.
		this.propertiesOrder = propertiesOrder;
		this.initialValues = new HashMap<>();
	}
	
	/**
	 * @return the id of the custom type.
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * @return the label of the custom type.
	 */
	public String getLabel() {
		return label;
	}
	
	/**
	 * Sets the label of the custom type.
	 */
	public void setLabel(String label) {
		this.label = label;
	}
	
	/**
	 * @return the base type of the custom type.
	 */
	public Type getBaseType() {
		return baseType;
	}
	
	/**
	 * @return the generic ancestor of the custom type.
	 */
	public CustomType getGenericCustomType() {
		// Recurses up through parents until it reaches the type without a parent.
		return isGeneric() ? this : parent.getGenericCustomType();
	}
	
	/**
	 * @return the parent of the custom type.
	 */
	public CustomType getParent() {
		return parent;
	}
	
	/**
	 * @return the data set that holds the custom type.
	 */
	public IDataSet<? extends IElement> getDataSet() {
		return dataSet;
	}
	
	/**
	 * Gets the initial value for the given meta property.
	 */
	public Object getInitialValue(String name) {
		Object value = initialValues.get(name);
		// A name set on this type shadows any ancestor's value. Otherwise the lookup continues up
		// the chain, ending with null at the generic root.
		if (!initialValues.containsKey(name) && !isGeneric())
			value = parent.getInitialValue(name);
		return value;
	}
	
	/**
	 * @return the unmodifiable map of all meta properties initial values,
	 *         indexed by their names.
	 */
	public Map<String, Object> getInitialValues() {
		return getInitialValues(true);
	}
	
	/**
	 * @param includeAncestors true to include ancestors' meta properties,
	 *            false otherwise.
	 * @return the unmodifiable map of meta properties names and initial values,
	 *         indexed by their names.
	 */
	public Map<String, Object> getInitialValues(boolean includeAncestors) {
		if (includeAncestors && !isGeneric()) {
			// Parent values are copied first and own values are put over them, so a child
			// overrides an ancestor. The call recurses, so the whole chain is merged. Example:
			// parent {a=1, b=2} and child {b=3} give {a=1, b=3}.
			Map<String, Object> result = new HashMap<>(parent.getInitialValues());
			result.putAll(initialValues);
			return Collections.unmodifiableMap(result);
		}
		return Collections.unmodifiableMap(initialValues);
	}
	
	/**
	 * Sets initial value of the meta property.
	 * 
	 * @param name meta property name.
	 * @param value initial property value.
	 * @throws PropertyException when no matching meta property is found or the
	 *             value class is different than property class.
	 */
	public void setInitialValue(String name, Object value) throws PropertyException {
		// Null values are rejected, so initialValues never holds null.
		if (value == null) {
			throw new PropertyException("Cannot set null value");
		}
		if (!isNameRegistered(name)) {
			throw new PropertyException(
					String.format("No property named %s is registered", name));
		}
		Class<?> clazz = getMetaProperty(name).getPropertyClass();
		// The classes must match exactly. A value whose class is a subclass of the property class
		// is rejected.
		if (!value.getClass().equals(clazz)) {
			throw new PropertyException(String.format(
					"Wrong property type. Excpected %s but was %s", clazz, value.getClass()));
		}
		initialValues.put(name, value);
	}
	
	/**
	 * @return true if this custom type has no parent, false otherwise.
	 */
	public boolean isGeneric() {
		return parent == null ? true : false;
	}
	
	/**
	 * @return true if this type is the same as or a descendant of the given
	 *         custom type. False otherwise.
	 */
	public boolean isSubtypeOf(CustomType otherCustomType) {
		// Compares by identity while walking up to the generic root.
		return isGeneric() ? this == otherCustomType
				: this == otherCustomType || parent.isSubtypeOf(otherCustomType);
	}
	
	/**
	 * @return true if the base type of this custom type is the same as or a
	 *         subtype of the given type. False otherwise.
	 */
	public boolean isSubtypeOf(Type type) {
		if (!baseType.equals(type) && !baseType.isSubtypeOf(type))
			return false;
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 * An {@link IllegalArgumentException} is thrown if metaProperty is null,
	 * or if the code tries to add MetaPermanentProperty to CustomType that is
	 * not generic.
	 */
	@Override
	public void registerMetaProperty(MetaProperty metaProperty) {
		if (metaProperty == null)
			throw new IllegalArgumentException(
					"Cannot register null meta property");
		// Compares the exact class, so only MetaPermanentProperty itself is refused on non-generic
		// types, not its subclasses.
		if (!isGeneric() && metaProperty.getClass() == MetaPermanentProperty.class)
			throw new IllegalArgumentException(
					"Cannot register PermanentProperty for a non-generic CustomType");
		super.registerMetaProperty(metaProperty);
	}
	
	/**
	 * @return true if any of custom type's or its ancestor custom types' meta
	 *         properties has the name, or if any descendant custom type's meta
	 *         properties has the name, or false otherwise.
	 */
	@Override
	public boolean isNameRegistered(String name) {
		return isNameRegistered(name, true, true);
	}
	
	/**
	 * @return true if this custom type's meta properties has the name, or true
	 *         if the name is registered in ancestor custom type's meta
	 *         properties and 'traverseUpHierarchy' is set, or true if the name
	 *         is registered in descendant custom types' meta properties and
	 *         'traverseChildren' is set, or false otherwise.
	 */
	public boolean isNameRegistered(String name, boolean traverseUpHierarchy, boolean traverseChildren) {
		// Ancestors and subtypes are each checked with both flags false. The loop already walks
		// the chain, and each subtype only needs a local check.
		if (super.isNameRegistered(name))
			return true;
		if (traverseUpHierarchy) {
			CustomType cType = this.getParent();
			while (cType != null) {
				if (cType.isNameRegistered(name, false, false))
					return true;
				cType = cType.getParent();
			}
		}
		if (traverseChildren) {
			// Subtypes come from the data set, so this type must belong to dataSet for them to be
			// found.
			for (CustomType t : dataSet.getSubtypesOf(this)) {
				if (t.isNameRegistered(name, false, false))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * @return meta property with the name specified if registered, or null.
	 */
	@Override
	public MetaProperty getMetaProperty(String name) {
		MetaProperty result = super.getMetaProperty(name);
		if (result == null && parent != null)
			result = parent.getMetaProperty(name);
		return result;
	}
	
	/**
	 * @return unmodifiable collection of meta properties belonging to the given
	 *         categories, in no particular order.
	 */
	@Override
	public Collection<MetaProperty> getMetaProperties(String... categories) {
		Set<String> categoriesSet = Sets.newHashSet(categories);
		List<MetaProperty> result = Lists.newLinkedList();
		for (MetaProperty mp : getMetaProperties()) {
			if (categoriesSet.contains(mp.getCategory()))
				result.add(mp);
		}
		return Collections.unmodifiableCollection(result);
	}
	
	/**
	 * @return the {@link #propertiesOrder} field of this CustomType, which
	 *         describes the order of the CustomType's properties.
	 */
	protected List<String> getPropertiesOrder() {
		return propertiesOrder;
	}
	
	/**
	 * Reorders the given properties list and the given parentProperties list
	 * according to the CustomType's {@link #propertiesOrder} field.
	 * 
	 *@return the unmodifiable list of meta properties ordered in such a way
	 *         that they start with properties that are in propertiesOrder, and
	 *         continue with the rest of the properties.
	 */
	private List<? extends MetaProperty> orderMetaProperties(
			List<? extends MetaProperty> properties,
			List<? extends MetaProperty> parentProperties) {
		// Builds the order in three passes. First come the names in propertiesOrder that exist in
		// the parent or own lists; unknown names are skipped. Then the remaining parent properties
		// follow in the parent's order. Last come the remaining own properties. A LinkedHashSet
		// keeps each name at its first position and drops later duplicates. Example: order [c, a],
		// parent [a, b], own [c, d] gives [c, a, b, d].
		LinkedHashSet<String> ordered = new LinkedHashSet<>();
		outerl1: for (String name : getPropertiesOrder()) {
			boolean added = false;
			for (MetaProperty mp : parentProperties)
				if (mp.getName().equals(name)) {
					ordered.add(mp.getName());
					added = true;
					break;
				}
			if (!added)
				for (MetaProperty mp : properties)
					if (mp.getName().equals(name)) {
						ordered.add(mp.getName());
						continue outerl1;
					}
		}
		
		for (MetaProperty mp : parentProperties)
			ordered.add(mp.getName());
		
		// a generic CustomType sorts its remaining properties by display name
		if (!isGeneric())
			for (MetaProperty mp : properties)
				ordered.add(mp.getName());
		else {
			ordered.addAll(
					propertiesOrderCache.getUnchecked(
							metaPropertiesToNameList(properties)));
		}
		
		// Each name is resolved through this type's lookup, which looks up the ancestor chain when
		// the name is not registered here.
		List<MetaProperty> result = Lists.newArrayList();
		for (String propertyName : ordered)
			result.add(getMetaProperty(propertyName));
		return Collections.unmodifiableList(result);
	}
	
	/**
	 * @return the unmodifiable list of meta properties ordered in such a way
	 *         that they start with properties that are in propertiesOrder, and
	 *         continue with the rest of the properties.
	 */
	@Override
	public List<MetaProperty> getMetaProperties() {
		return getMetaProperties(true);
	}
	
	/**
	 * @param includeAncestorsProperties if false, return only this contype's
	 *        meta properties.
	 * @return the unmodifiable list of meta properties ordered in such a way
	 *         that they start with properties that are in propertiesOrder, and
	 *         continue with the rest of the properties.
	 */
	public List<MetaProperty> getMetaProperties(boolean includeAncestorsProperties) {
		List<MetaProperty> parentProperties = Lists.newArrayList();
		if (includeAncestorsProperties) {
			// A generic type has no parent, so its permanent properties, sorted by display name,
			// take the parent's place and come before its custom properties.
			if (isGeneric())
				parentProperties = nameListToMetaProperties(
						propertiesOrderCache.getUnchecked(
								metaPropertiesToNameList(getMetaPermanentProperties())));
			else
				parentProperties = parent.getMetaProperties();
		}
		return Collections.unmodifiableList(
				orderMetaProperties(super.getMetaCustomProperties(), parentProperties));
	}
	
	/**
	 * {@inheritDoc}
	 * Because {@link MetaPermanentProperty MetaPermanentProperties} cannot be
	 * added to non-generic {@link CustomType CustomTypes}, they are always
	 * included.
	 */
	@Override
	public Collection<MetaProperty> getMetaProperties(String category) {
		return getMetaProperties(new String[] { category });
	}
	
	/**
	 * {@inheritDoc}
	 * Because {@link MetaPermanentProperty MetaPermanentProperties} cannot be
	 * added to non-generic {@link CustomType CustomTypes}, they are always
	 * included.
	 * 
	 * @param includeAncestorsProperties if true and CustomType has an ancestor,
	 *        include meta properties of the ancestor in the returned
	 *        collection.
	 */
	public Collection<MetaProperty> getMetaProperties(String category, boolean includeAncestorsProperties) {
		// When ancestors are included, getMetaProperties(category) already includes them. Any names
		// also present in parentProperties are merged once by orderMetaProperties. Otherwise only
		// this type's own properties and the permanent properties of the category are taken.
		List<MetaProperty> parentProperties = new LinkedList<>();
		if (includeAncestorsProperties && !isGeneric())
			parentProperties.addAll(parent.getMetaProperties(category));
		List<MetaProperty> ownProperties = Lists.newArrayList();
		if (includeAncestorsProperties || isGeneric())
			ownProperties.addAll(getMetaProperties(category));
		else {
			List<MetaProperty> candidates = Lists.<MetaProperty>newArrayList(getMetaPermanentProperties());
			candidates.addAll(getMetaProperties(false));
			for (MetaProperty mp : candidates)
				if (Objects.equals(category, mp.getCategory()))
					ownProperties.add(mp);
		}
		return Collections.unmodifiableCollection(
				orderMetaProperties(
						ownProperties,
						parentProperties
				));
	}
	
	/**
	 * @return the unmodifiable list of all {@link MetaCustomProperty} instances
	 *         for this custom type and its ancestors, ordered in the same way
	 *         as all the custom type's meta properties.
	 */
	@Override
	public List<MetaProperty> getMetaCustomProperties() {
		return getMetaCustomProperties(true);
	}
	
	/**
	 * @param includeAncestorsProperties if true and CustomType has an ancestor,
	 *        include meta properties of the ancestor in the returned
	 *        collection.
	 * @return the unmodifiable list of all {@link MetaCustomProperty} instances
	 *         for this custom type and its ancestors, ordered in the same way
	 *         as all the custom type's meta properties.
	 */
	public List<MetaProperty> getMetaCustomProperties(boolean includeAncestorsProperties) {
		List<MetaProperty> parentProperties = new LinkedList<>();
		if (includeAncestorsProperties && !isGeneric())
			parentProperties.addAll(parent.getMetaCustomProperties());
		return Collections.unmodifiableList(
				orderMetaProperties(super.getMetaCustomProperties(), parentProperties));
	}

	/**
	 * @return this ContType's list of MetaPermanentProperties ordered
	 *         according to the CustomType's
	 *         {@link pl.edu.agh.cast.data.model.ct.CustomType#propertiesOrder
	 *         propertiesOrder} field.
	 */
	@Override
	public List<MetaPermanentProperty> getMetaPermanentProperties() {
		// Permanent properties can only be registered on a generic type, so a non-generic type
		// takes them from its parent chain, reordered by its own propertiesOrder.
		return isGeneric() ?
				(List<MetaPermanentProperty>) orderMetaProperties(
						super.getMetaPermanentProperties(), new LinkedList<>()) :
				(List<MetaPermanentProperty>) orderMetaProperties(
						parent.getMetaPermanentProperties(), new LinkedList<>());
	}

	@Override
	public synchronized void addObserver(Observer o) {
		// Observers are added to every ancestor as well, so changes anywhere up the chain reach
		// them. deleteObserver removes them along the same chain.
		if (!isGeneric())
			parent.addObserver(o);
		super.addObserver(o);
	}
	
	@Override
	public synchronized void deleteObserver(Observer o) {
		if (!isGeneric())
			parent.deleteObserver(o);
		super.deleteObserver(o);
	}

	@Override
	public String toString() {
		return String.format("%s [%s] (%s)", id, baseType, label);
	}
	
	@Override
	protected String getMessageNameAlreadyRegistered(String name) {
		return String.format("The meta property '%s' in '%s' is already registered in the hierarchy", name, id);
	}
	
	/**
	 * The returned list is used as a cache key, and lists with the same names in the same order
	 * hit the same entry.
	 */
	private static List<String> metaPropertiesToNameList(List<? extends MetaProperty> metaProperties) {
		List<String> result = Lists.newArrayList();
		for (MetaProperty mp : metaProperties)
			result.add(mp.getName());
		return Collections.unmodifiableList(result);
	}
	
	private List<MetaProperty> nameListToMetaProperties(List<String> metaProperties) {
		List<MetaProperty> result = Lists.newArrayList();
		for (String mp : metaProperties) {
			result.add(getMetaProperty(mp));
		}
		return Collections.unmodifiableList(result);
	}
	
}
