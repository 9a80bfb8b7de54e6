package pl.edu.agh.cast.data.model.property;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import pl.edu.agh.cast.util.MassObservable;

/**
 * Meta properties manager contains a set of registered meta-properties.
 * <p>
 * It notifies all property observers about meta-properties changes (additions and removals).
 */
public class MetaPropertyManager extends MassObservable implements Serializable {

	/** serial version UID */
	private static final long serialVersionUID = -131126618722071655L;

	/** the map of meta-properties registered in this collection */
	private final HashMap<String, MetaProperty> metaPropertyMap = new HashMap<>();

	/** the set of custom meta-properties in this collection */
	private final HashSet<MetaProperty> metaCustomProperties = new LinkedHashSet<>();

	/** the set of permanent meta-properties in this collection */
	private final HashSet<MetaPermanentProperty> metaPermanentProperties = new LinkedHashSet<>();

	/** the map of categories: category->set of properties */
	private final Multimap<String, MetaProperty> categoryMap = HashMultimap.create();



	/**
	 * Registers a meta-property to this manager.
	 * <p>
	 * Throws a {@link PropertyException} if a meta-property of the same name is already
	 * registered in this manager.
	 */
	public void registerMetaProperty(final MetaProperty metaProperty) {

		// argument checks
		if (metaProperty == null)
			throw new IllegalArgumentException("Cannot register null meta property");

		// name is unique?
		checkNameRegistered(metaProperty.getName());

		// register meta-property itself
		this.metaPropertyMap.put(metaProperty.getName(), metaProperty);

		// register meta-property strictly
		if (metaProperty.getClass() == MetaPermanentProperty.class)
			metaPermanentProperties.add((MetaPermanentProperty) metaProperty);
		else if (metaProperty.getClass() == MetaProperty.class)
			metaCustomProperties.add(metaProperty);

		// register (add) to category
		categoryMap.put(metaProperty.getCategory(), metaProperty);

		// notify observers
		notifyMetaPropertyAdded(metaProperty);

	}

	/**
	 * Registers a collection of meta-properties.
	 */
	public void registerMetaProperties(final Iterable<? extends MetaProperty> metaProperties) {
		// Each item is registered on its own. If an item is null or has a taken name (including a
		// name repeated within this iterable), the items before it stay registered and their
		// observers have already been notified.
		for (final MetaProperty metaProperty:metaProperties)
			registerMetaProperty(metaProperty);
	}

	/**
	 * Checks if given meta-property name is registered.
	 *
	 * @param name	the name of the meta-property to check
	 *
	 * @return {@code true} if name is registered
	 */
	public boolean isNameRegistered(final String name) {
		// HashMap accepts a null key, so a null name gives false unless a property with a null
		// name was registered.
		return metaPropertyMap.containsKey(name);
	}

	/**
	 * Removes a {@linkplain MetaProperty meta-property} from this manager.
	 * <p>
	 * Removed meta-property must not be a {@linkplain MetaPermanentProperty permanent}
	 * meta-property.
	 * <p>
	 * Does nothing if the meta-property is not registered in this collection.
	 *
	 * @param name	the name of the meta-property to remove (must not be {@code null} and a valid
	 *				property name)
	 *
	 * @return the removed meta-property or {@code null} if name is not registered
	 *
	 * @throws PropertyException if the meta-property is a {@linkplain MetaPermanentProperty 
	 *		permanent} meta-property
	 * @throws PropertyException if the removed meta-property is irremovable, i.e., its 
	 *		{@linkplain MetaProperty#isRemovable() removable} flag is set to {@code false}.
	 *
	 * @see #registerMetaProperty(MetaProperty)
	 */
	public MetaProperty removeMetaProperty(final String name) {

		// argument check
		if (!PropertyHelper.isValidPropertyName(name))
			throw new IllegalArgumentException(
					String.format("Name '%s' is not a valid property name", name));

		// get property to remove
		MetaProperty metaProperty = metaPropertyMap.get(name);

		// An unregistered name changes nothing, fires no event and makes the method return null.
		if (metaProperty != null) {

			// is it a permanent meta-property?
			if (metaPermanentProperties.contains(metaProperty))
				throw new PropertyException("Permanent meta properties cannot be removed");

			// check if property can be removed
			if (!metaProperty.isRemovable())
				throw new PropertyException(String.format(
						"Property %s cannot be removed because it's irremovable", name));

			// remove property
			metaPropertyMap.remove(name);
			// The custom set holds only properties whose class is exactly MetaProperty, so for
			// other subclasses this remove does nothing.
			metaCustomProperties.remove(metaProperty);

			// remove from category
			categoryMap.get(metaProperty.getCategory()).remove(metaProperty);

			// notify observers
			setChanged();
			// Observers are notified only after every map has dropped the property. A
			// PropertyContainer reacting to MP_REMOVED therefore finds the name already
			// unregistered.
			notifyObservers(new MetaPropertyEvent(MetaPropertyEvent.EventType.MP_REMOVED, metaProperty));
		}

		// This is null when the name was not registered, and the removed instance otherwise.
		return metaProperty;
	}

	/**
	 * Returns the meta-property of a given name contained in this collection.
	 * @param name	the name of the meta-property to get
	 *
	 * @return the meta-property of the given name or {@code null} if name is not registered
	 */
	public MetaProperty getMetaProperty(final String name) {
		return metaPropertyMap.get(name);
	}

	/**
	 * Returns an unmodifiable collection that contains all meta-properties stored in 
	 * this manager.
	 *
	 * @return the all meta-properties stored in this collection
	 */
	public Collection<MetaProperty> getMetaProperties() {
		// This is a read-only view over the live map values, so later registrations and removals
		// show through it.
		return Collections.unmodifiableCollection(metaPropertyMap.values());
	}

	/**
	 * Returns an unmodifiable collection that contains all meta-properties stored in 
	 * this manager and associated with categories given by the arguments.
	 * <p>
	 * For example, if this manager contains {@code P1}, {@code P2} and {@code P3} where 
	 * {@code P3} is associated with category {@code A} and {@code P1}, {@code P2} are 
	 * associated with category {@code B} so, after a call {@code getMetaProperties("A")}, 
	 * the returned collection will contain only {@code P3}.
	 *
	 * @param categories	list of categories to retrieve all meta-properties which are 
	 *						associated with one of these categories
	 *
	 * @return an unmodifiable collection containing meta-properties from one of the given 
	 *			categories in this manager
	 */
	public Collection<MetaProperty> getMetaProperties(final String... categories) {

		// result collection
		Collection<MetaProperty> result = new HashSet<>();

		// iterate over all given categories
		for (String category:categories)
			result.addAll( categoryMap.get(category) );

		// return result
		return Collections.unmodifiableCollection(result);
	}

	/**
	 * Returns an unmodifiable collection that contains all meta-properties stored in 
	 * this manager and associated with the given category.
	 * <p>
	 * For example, if this manager contains {@code P1}, {@code P2} and {@code P3} where 
	 * {@code P3} is associated with category {@code A} and {@code P1}, {@code P2} are 
	 * associated with category {@code B} so, after a call {@code getMetaProperties("A")}, 
	 * the returned collection will contain only {@code P3}.
	 *
	 * @param category	category to retrieve all meta-properties which are associated 
	 *						with this category
	 *
	 * @return an unmodifiable collection containing meta-properties from one a single 
	 *			category in this manager
	 */
	public Collection<MetaProperty> getMetaProperties(String category) {
		// HashMultimap.get never returns null: an unknown category gives an empty collection. This
		// view is live and reflects later registrations in that category.
		return Collections.unmodifiableCollection(categoryMap.get(category));
	}

	/**
	 * Returns an unmodifiable list with all custom meta-properties in this collection.
	 *
	 * @return an unmodifiable list with all custom meta-properties in this collection
	 */
	public List<MetaProperty> getMetaCustomProperties() {
		// This is a snapshot copy in registration order (LinkedHashSet). Unlike
		// getMetaProperties(), it does not follow later changes.
		return Collections.unmodifiableList(new ArrayList<>(metaCustomProperties));
	}

	/**
	 * Returns an unmodifiable list with all permanent meta-properties in this collection.
	 *
	 * @return an unmodifiable list with all permanent meta-properties in this collection
	 */
	public List<MetaPermanentProperty> getMetaPermanentProperties() {
		// This is a snapshot copy in registration order. Only properties whose class is exactly
		// MetaPermanentProperty were added to this set.
		return Collections.unmodifiableList(new ArrayList<>(metaPermanentProperties));
	}


	// //////////////////////////////////////////////////////////////////////////////////
	// Private and helper methods
	// //////////////////////////////////////////////////////////////////////////////////

	/**
	 * Notifies observers about addition of a new meta-property to this collection.
	 *
	 * @param mp	added meta-property
	 */
	protected void notifyMetaPropertyAdded(final MetaProperty mp) {
		// This is called only after mp is in every map and set, so observers that query the
		// manager during the event already see it.
		setChanged();
		notifyObservers(new MetaPropertyEvent(MetaPropertyEvent.EventType.MP_ADDED, mp));
	}

	/**
	 * Returns a message indicating that a meta-property name is already registered
	 * in this collection.
	 * <p>
	 * Useful for generating exception when the name is registered.
	 * 
	 * @param name	the name to create message for
	 * 
	 * @see #checkNameRegistered(String)
	 */
	protected String getMessageNameAlreadyRegistered(final String name) {
		// Subclasses may override this to change the text thrown by checkNameRegistered.
		return String.format("Meta property of name '%s' is already registered", name);
	}

	/**
	 * Checks if the given name is already registered and throws an exception if so.
	 * 
	 * @param name	the name to check
	 * 
	 * @throws PropertyException if the name is already registered in this collection
	 * 
	 * @see #getMessageNameAlreadyRegistered(String)
	 */
	private void checkNameRegistered(final String name) {
		// This runs before registration touches any state, so a failure leaves the manager and its
		// observers untouched.
		if (isNameRegistered(name))
			throw new PropertyException(getMessageNameAlreadyRegistered(name));
	}
}
