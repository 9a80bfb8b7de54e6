/*
 * Creates the Property for a key the user typed into a table's add row.
 */
package pl.edu.agh.cast.ui.common.propertytable.ui;

import pl.edu.agh.cast.ui.common.propertytable.PropertyTable;
import pl.edu.agh.cast.ui.common.propertytable.property.Property;

public interface IUserPropertyFactory {

	Property createProperty(PropertyTable propertyTable, String key);

}
