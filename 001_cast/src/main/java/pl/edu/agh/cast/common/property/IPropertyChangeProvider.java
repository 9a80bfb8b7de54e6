/*
 * Lets an object register and unregister standard JavaBeans listeners that are told about its
 * property changes, so observers can attach and detach at run time.
 */
package pl.edu.agh.cast.common.property;

import java.beans.PropertyChangeListener;

public interface IPropertyChangeProvider {

	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);

}
