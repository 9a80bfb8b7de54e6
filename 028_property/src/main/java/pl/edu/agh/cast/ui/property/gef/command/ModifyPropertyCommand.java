/*
 * GEF command that sets one property on one container and can undo it. The property's type is
 * looked up through the container's meta property manager when the command is built and is exposed
 * alongside the name. Execute remembers the current value just before overwriting it, and undo
 * writes that value back.
 */
package pl.edu.agh.cast.ui.property.gef.command;

import org.eclipse.gef.commands.Command;

import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.PropertyType;

public class ModifyPropertyCommand extends Command {

    private IPropertyContainer propertyContainer;

    private String propertyName;
    private Object oldValue;
    private Object newValue;
    private PropertyType type;

    public ModifyPropertyCommand(IPropertyContainer propertyContainer, String propertyName, Object value) {
        this.propertyContainer = propertyContainer;
        this.propertyName = propertyName;
        this.newValue = value;
        // Read once at construction, so the meta property for this name must be reachable through
        // the manager at that point.
        this.type = propertyContainer.getMetaPropertyManager().getMetaProperty(propertyName).getType();
    }

    @Override
    public void execute() {
        oldValue = propertyContainer.getPropertyValue(propertyName);
        propertyContainer.setPropertyValue(propertyName, newValue);
    }

    @Override
    public void undo() {
        propertyContainer.setPropertyValue(propertyName, oldValue);
        // Dropped after restoring; execute records it again on redo.
        oldValue = null;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public PropertyType getPropertyType() {
        return type;
    }
}
