/*
 * GEF command that adds one custom property definition, built from the given name, display name,
 * value class and property type, to each custom type in a set that does not yet have that name
 * registered. The constructor records which types lack the name at that moment, and canExecute and
 * undo work from that record. Execute instead re-checks each type when it runs.
 */
package pl.edu.agh.cast.ui.property.gef.command;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.gef.commands.Command;

import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyType;

public class AddCustomPropertyCommand extends Command {

    private Set<CustomType> customTypes;
    /**
     * Types that lacked the property name at construction time; undo removes the property only
     * from these.
     */
    private Set<CustomType> registeredCustomTypes = new HashSet<CustomType>();
    private PropertyType propertyType;
    private String propertyName;
    private String propertyDisplayName;
    private Class<?> clazz;

    public AddCustomPropertyCommand(Set<CustomType> customTypes, PropertyType propertyType,
            Class<?> clazz, String propertyName, String propertyDisplayName) {
        this.customTypes = customTypes;

        this.propertyType = propertyType;
        this.propertyName = propertyName;
        this.propertyDisplayName = propertyDisplayName;
        this.clazz = clazz;
        for (CustomType ct : customTypes) {
            if (!ct.isNameRegistered(propertyName)) {
                registeredCustomTypes.add(ct);
            }
        }
    }

    @Override
    public void execute() {
        // An empty name registers nothing, matching canExecute.
        if (!propertyName.equals("")) {
            // One MetaProperty instance is shared by all the types it is registered with.
            MetaProperty metaProperty = new MetaProperty(propertyName, propertyDisplayName, clazz, propertyType, true, true, "DOMAIN");
            for (CustomType ct : customTypes) {
                if (!ct.isNameRegistered(propertyName)) {
                    ct.registerMetaProperty(metaProperty);
                }
            }
        }
    }

    @Override
    public boolean canExecute() {
        // Executable only if at least one type lacked the name at construction and the name is not
        // empty.
        if (registeredCustomTypes.size() > 0 && !propertyName.equals("")) {
            return true;
        }
        return false;
    }

    @Override
    public void undo() {
        for (CustomType ct : registeredCustomTypes) {
            ct.removeMetaProperty(propertyName);
        }
    }

    public String getPropertyName() {
        return propertyName;
    }
}
