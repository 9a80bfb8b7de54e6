package pl.edu.agh.cast.data.model.property;

import java.io.Serializable;
import java.util.Observer;

import pl.edu.agh.cast.common.IValidatable;
import pl.edu.agh.cast.common.property.IPropertyChangeProvider;

/**
 * Represents objects that may have instances of {@link MetaProperty} defined for them as well as the
 * actual values that use those meta-properties. This is a common abstraction for object containers 
 * that want to support property changes.
 * 
 */
public interface IPropertyContainer extends Observer, IValidatable, Serializable, IPropertyChangeProvider {

	/**
	 * Holds the meta-properties defined for this container.
	 */
	MetaPropertyManager getMetaPropertyManager();

 	/**
 	 * Reads a value either by property name or by meta-property.
 	 */
 	Object getPropertyValue(String propertyName);

	Object getPropertyValue(MetaProperty mp);

	/**
	 * Sets the value stored under the given property name.
	 */
	void setPropertyValue(String propertyName, Object propertyValue);

	/**
	 * Removes the value stored under the given property name.
	 */
	void removePropertyValue(String propertyName);

	/**
	 * Should all kinds of events be temporarily blocked/suppressed. Setting can be changed at any moment. Particular
	 * implementations should respect this setting, when events are emitted.
	 */
	boolean isSuppressAllEvents();

	/**
	 * Set should all kinds of events be temporarily blocked or not. Setting can be changed at any moment. Particular
	 * implementations should respect this setting, when events are emitted.
	 */
	void setSuppressAllEvents(boolean suppressAllEvents);

}
