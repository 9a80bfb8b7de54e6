package pl.edu.agh.cast.data.model.property;

import com.google.common.base.Preconditions;

import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import pl.edu.agh.cast.common.IDisposable;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;

/**
 * Property container contains a collection of properties.
 * <p>
 * It contains a {@linkplain MetaPropertyManager meta-property manager} to represent a collection 
 * of meta-properties and a collection of values. This collection is {@link Observer}
 * for changes in meta-property manager and removes values of removed meta-properties.
 */
public class PropertyContainer implements IDefaultPropertyContainer, Observer, IDisposable {

	/** event fired when a custom property is changed */
	public static final String CUSTOM_PROPERTY_VALUE_CHANGE_EVENT = "PropertyContainer.CustomPropertyValueChangeEvent";

	/** serial version UID */
	private static final long serialVersionUID = -6891257590174462522L;

	/** meta-property manager containing meta-properties for this collection */
	protected MetaPropertyManager metaPropertyManager = null;

	/** map of property values */
	private final HashMap<String, Object> propertyValueMap;

	/** property support class */
	private final PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);

	/** default property value provider */
	private IDefaultPropertyValueProvider pvp;


	/** indicates if property container is initialized */
	private boolean initialized = false;

	// /////////////// Construction ////////////////

	/**
	 * Creates empty property container.
	 */
	protected PropertyContainer() {
		// Only custom property values live in this map. Permanent property values are read and
		// written through reflection on this object.
		this.propertyValueMap = new HashMap<String, Object>();
	}

	/**
	 * Creates property container with given meta-property manager.
	 * <p>
	 * The meta-property collection given as {@code mpm} cannot be changed.
	 */
	public PropertyContainer(final MetaPropertyManager mpm) {
		this();
		// This rejects null, makes this container an observer of mpm, and runs the
		// afterSetMetaPropertyManager hook.
		this.setMetaPropertyManager(mpm);
	}

	// /////////////// Meta-property management ////////////////

	/**
	 * Returns the meta-property manager which is associated with this object.
	 *
	 * @return the meta-property manager which is associated with this object
	 *
	 * @see #setMetaPropertyManager(MetaPropertyManager)
	 */
	@Override
	public MetaPropertyManager getMetaPropertyManager() {
		return metaPropertyManager;
	}

	/**
	 * Sets the meta-property manager for this object.
	 * <p>
	 * The given meta-property collection cannot be set to any another value during this 
	 * property container's life. These is only the first call of this method that changes 
	 * the container's meta-property manager to given one. Next calls with different meta-property 
	 * managers objects cause {@link PropertyException} to be thrown. In contrast, containing 
	 * property container is strictly bound with this one.
	 *
	 * @param mpm	the meta-property manager to attach to this object
	 *
	 * @see #getMetaPropertyManager()
	 * @see #afterSetMetaPropertyManager()
	 */
	protected void setMetaPropertyManager(final MetaPropertyManager mpm) {
		// Passing the same manager again is a no-op, while a different one after the first attach
		// throws PropertyException.
		if (mpm == null)
			throw new IllegalArgumentException("MPM cannot be null");

		// default action - do nothing if there are no changes
		if (getMetaPropertyManager() == mpm)
			return;

		// exception when property container has already attached property collection
		if (getMetaPropertyManager() != null)
			throw new PropertyException(
					"MetaPropertyManager cannot be modified");

		// just change property collection
		this.metaPropertyManager = mpm;
		/*
		 * Register informer for collection changes. Property container will be notified 
		 * when any meta-property is to be removed from attached property collection.
		 */
		getMetaPropertyManager().addObserver(this);

		// The hook runs only on the first successful attach, after the observer is registered.
		afterSetMetaPropertyManager();
	}

	/**
	 * Hook method called after setting the meta-property manager for this object.
	 */
	protected void afterSetMetaPropertyManager() {
		//do nothing
	}

	// /////////////// Property access ////////////////

	/**
	 * Returns the property value for property with given name.
	 *
	 * @param	name	property name to get value
	 *
	 * @return	the property value by given name
	 *
	 * @throws	PropertyException if meta-property of given name is not {@linkplain
	 *		#isNameRegistered(String) registered} in this collection, or if the value does
	 *		not conform the meta-property constraint
	 */
	@Override
	public Object getPropertyValue(final String name) {
		MetaProperty metaProperty = this.getMetaProperty(name);
		return this.getPropertyValue(metaProperty);
	}

	/**
	 * Returns the property value for a given meta-property.
	 *
	 * @param	metaProperty		meta-property to get value
	 *
	 * @return	the property value of given meta-property
	 *
	 * @throws	PropertyException if the value does not conform the meta-property constraint
	 */
	@Override
	public Object getPropertyValue(MetaProperty metaProperty) {
		// A null metaProperty throws NullPointerException here.
		String propertyName = metaProperty.getName();

		// is it permanent meta-properties?
		if (metaProperty instanceof MetaPermanentProperty) {

			// Permanent values always come from the getter invoked on this object. They never use
			// the value map or the default provider.
			try {

				// permanent meta-property found, use reflection to get value
				return ((MetaPermanentProperty) metaProperty).getGetter().invoke(this);

			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				// InvocationTargetException also wraps exceptions thrown by the getter itself.
				throw new PropertyException(
						"Failed to access property value", e);
			}

		}

		// custom property - get value from the value map
		Object value = propertyValueMap.get(propertyName);

		// A stored null and a missing entry both fall back to the default, which is null when no
		// provider is set.
		if (value == null)
			return this.getDefaultPropertyValue(metaProperty);

		return value;
	}

	/**
	 * Changes the value of existing property registered in the meta-property manager.
	 *
	 * @param	name	name of the property to modify
	 * @param	value	new value of property to set
	 *
	 * @throws	PropertyException if meta-property of given name is not {@linkplain
	 *		#isNameRegistered(String) registered} in this collection, or if the value does
	 *		not conform the meta-property constraint
	 */
	@Override
	public void setPropertyValue(String name, Object value) {
		// Arguments checks
		MetaProperty metaProperty = this.getMetaProperty(name);

		//initialized property is not changable, remove value first
		if (!metaProperty.isWritable() && isInitialized())
			throw new PropertyException(
					String
					.format(
							"Cannot change value for property %s. Property is not writable", name)); //$NON-NLS-1$

		// the value is valid?
		if (!metaProperty.getType().getValidator().isValidClass(value))
			throw new PropertyException(String.format(
					"Invalid value for property of type '%s': %s ('%s')", //$NON-NLS-1$
					metaProperty.getType(), (value != null) ? value.getClass() : null, value));

		// permanent properties
		if (metaProperty instanceof MetaPermanentProperty) {

			// The validator above has already checked the value's class before the setter is
			// invoked.
			try {

				// permanent meta-property found, use reflection to set value
				((MetaPermanentProperty) metaProperty).getSetter().invoke(this, value);

			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				throw new PropertyException(
						"Failed to modify property value", e);
			}

		} else {

			// custom property
			boolean exist = propertyValueMap.containsKey(name);
			// The map is updated before any event fires, so listeners that read the value see the
			// new one.
			Object oldValue = propertyValueMap.put(name, value);

			// The first value stored under a name fires an event named after the property, with
			// null old and new values. This happens even when the value is null.
			if (!exist)
				firePropertyChange(name, null, null);
			// The second event carries the property name as its new value and fires only on a real
			// change. Storing null as a first value fires only the first event.
			if (!Objects.equals(oldValue, value))
				firePropertyChange(CUSTOM_PROPERTY_VALUE_CHANGE_EVENT, null, name);

		}
	}

	/**
	 * Removes a value of property registered in the meta-property manager.
	 *
	 * @param	name	name of property to remove
	 *
	 * @throws	PropertyException if meta-property of given name is not {@linkplain
	 *		#isNameRegistered(String) registered} in this collection, or if propertyContainer
	 *		was initialized, but property is not {@linkplain MetaProperty#isWritable() write
	 *		enabled}
	 */
	@Override
	public void removePropertyValue(String name) {
		// Arguments checks
		MetaProperty metaProperty = this.getMetaProperty(name);

		//initialized property is not changable, remove value first
		if (!metaProperty.isWritable() && isInitialized())
			throw new PropertyException(
					String.format(
							"Cannot remove value for property %s. Property is not writable", name)); //$NON-NLS-1$

		// permanent properties
		if (metaProperty instanceof MetaPermanentProperty) {

			// The (Object) cast makes the setter receive one null argument instead of a null
			// varargs array.
			try {

				// permanent meta-property found, use reflection to set value to null
				((MetaPermanentProperty) metaProperty).getSetter().invoke(this, (Object) null);

			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				throw new PropertyException(
						"Failed to remove property value", e);
			}

		} else
			removeCustomPropertyValue(name);

	}

	/**
	 * Returns a default property value provider for managing default property values.
	 * <p>
	 * By default, no provider is returned so this object is only a data holder.
	 * However you can override this method to make property container draw default property value 
	 * from an external source - see {@link IDefaultPropertyValueProvider} for details.
	 * 
	 * @see #setDefaultPropertyValueProvider(IDefaultPropertyValueProvider)
	 */
	@Override
	public IDefaultPropertyValueProvider getDefaultPropertyValueProvider() {
		// By default this is null, so default values come out null.
		return pvp;
	}

	/**
	 * Passing null turns off default values for this container.
	 */
	@Override
	public void setDefaultPropertyValueProvider(IDefaultPropertyValueProvider provider) {
		this.pvp = provider;
	}

	/**
	 * Returns a default value of property - the returned value is the same as 
	 * <pre>
	 * getDefaultPropertyValue(metaPropertyManager.getMetaProperty(propertyName));
	 * </pre>
	 * 
	 * @see #getDefaultPropertyValue(MetaProperty)
	 */
	@Override
	public Object getDefaultPropertyValue(String propertyName) {
		// With no manager, or an unregistered name, the result is null rather than an exception.
		if (this.metaPropertyManager != null)
			return this.getDefaultPropertyValue(metaPropertyManager.getMetaProperty(propertyName));
		return null;
	}

	/**
	 * Returns a default value of property.
	 * <p>
	 * <b>Default property value cannot be directly modified, it must be changed using a default 
	 * property value provider.</b>
	 * 
	 * @see IDefaultPropertyValueProvider#getDefaultPropertyValue(MetaProperty)
	 */
	@Override
	public Object getDefaultPropertyValue(MetaProperty metaProperty) {
		if (pvp != null && metaProperty != null)
			return pvp.getDefaultPropertyValue(metaProperty);
		return null;
	}

	// /////////////// Property change listener management ////////////////
	/**
	 * Adds a listener notified about property changes of this object.
	 *
	 * @param listener	listener to add
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcpHelper.addPropertyChangeListener(listener);
	}

	/**
	 * Removes a listener notified about property changes of this object.
	 *
	 * @param listener	listener to remove
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcpHelper.removePropertyChangeListener(listener);
	}

	/**
	 * Returns suppress all events flag value.
	 * <p>
	 * If suppress all events flag is true, no property change events will be fired even if 
	 * listeners are attached.
	 *
	 * @see #setSuppressAllEvents(boolean)
	 */
	@Override
	public boolean isSuppressAllEvents() {
		return pcpHelper.isSuppressAllEvents();
	}

	/**
	 * Sets the suppress all events flag.
	 * <p>
	 * If suppress all events flag is true, no property change events will be fired even if 
	 * listeners are attached.
	 *
	 * @see #isSuppressAllEvents()
	 */
	@Override
	public void setSuppressAllEvents(boolean flag) {
		pcpHelper.setSuppressAllEvents(flag);
	}

	/**
	 * Fires a property change event.
	 *
	 * @param property		property that changed its value
	 * @param oldValue		old value of property
	 * @param newValue		new value of property
	 */
	protected final void firePropertyChange(String property, Object oldValue, Object newValue) {
		pcpHelper.firePropertyChange(property, oldValue, newValue);
	}

	// ////////////////////////////////////////////////////
	// Observation - Listeners
	// ////////////////////////////////////////////////////

	/**
	 * Reacts on events from meta-property manager.
	 */
	@Override
	public final void update(Observable sender, Object event) {

		// check argument
		Preconditions.checkArgument(event != null, "Event cannot be null");

		// only MetaPropertyEvent is allowed
		if (!(event instanceof MetaPropertyEvent))
			throw new IllegalArgumentException(String.format(
					"Invalid event type (expected %1$s): %2$s", MetaPropertyEvent.class,
					event));

		// get event data
		MetaPropertyEvent mpEvent = (MetaPropertyEvent) event;

		// react by event type
		switch (mpEvent.getEventType()) {

		// When a property leaves the manager, its stored value is dropped. A change event fires
		// only if a value was actually stored.
		case MP_REMOVED:
			removeCustomPropertyValue(mpEvent.getMetaProperty().getName());
			break;

		// A new property needs no stored value. Reads fall back to the default until one is set.
		case MP_ADDED:
			// do nothing...
			break;
		}

	}

	/**
	 * After this call, removals in the manager no longer clear values in this container.
	 */
	@Override
	public void dispose() {
		if (this.getMetaPropertyManager() != null)
			this.getMetaPropertyManager().deleteObserver(this);
	}

	/**
	 * Returns {@code true} if meta-property manager is valid. 
	 * <p>
	 * By default, the only rule for valid manager is not to be <code>null</code>.
	 * You can override this by subclassing property container class
	 * to add any additional restrictions.
	 * 
	 * @see pl.edu.agh.cast.common.IDisposable#isValid()
	 */
	@Override
	public boolean isValid() {
		if (this.getMetaPropertyManager() != null)
			return true;
		return false;
	}

	// ///////////// Helper methods  ///////////

	/**
	 * Marks this container as initialized, which means it can't allow to modify readOnly properties
	 */
	protected final void initialize() {
		// From now on, non-writable properties can be neither set nor removed. Before this call
		// they accept changes, so construction can fill them.
		this.initialized = true;
	}

	/**
	 * Unmarks container as initialized, used to enable editing of readOnly properties
	 */
	@Deprecated
	protected final void uninitialize() {
		// This lifts the non-writable lock set by initialize().
		this.initialized = false;
	}

	/**
	 * Returns a state of container
	 */
	protected boolean isInitialized() {
		return this.initialized;
	}

	// /////////////// Private methods ////////////////

	/**
	 * Returns the meta-property of the given name. Throws a PropertyException if the given 
	 * name is not registered.
	 *
	 * @param	name	name of the property to get
	 */
	private MetaProperty getMetaProperty(final String name) {
		// This requires an attached manager. Without one, the call throws NullPointerException
		// before the name is checked.
		MetaProperty metaProperty = getMetaPropertyManager().getMetaProperty(name);

		if (metaProperty == null)
			throw new PropertyException(
					String.format("Property not found: '%s'", name)); //$NON-NLS-1$

		return metaProperty;
	}

	/**
	 * Removes a custom property value.
	 *
	 * @param	name	name of property to remove
	 */
	private void removeCustomPropertyValue(String name) {
		// Nothing is fired when no value was stored. The event has null old and new values, the
		// same as for a first set.
		if (this.propertyValueMap.containsKey(name)) {
			this.propertyValueMap.remove(name);
			this.firePropertyChange(name, null, null);
		}
	}
}
