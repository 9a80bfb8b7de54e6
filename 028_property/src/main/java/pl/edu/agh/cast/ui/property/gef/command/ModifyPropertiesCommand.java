/*
 * GEF command that writes properties on many containers in one of two modes, chosen by which
 * constructor ran. In the first mode one shared value goes to every container, each under its own
 * property name; in the second each container gets its own name and value. Execute saves each old
 * value in a list in the map's key iteration order. Undo walks the same map again and takes saved
 * values from the front of that list, so both passes must see the keys in the same order. Every
 * write goes through setPropertyValueOnModel, which subclasses can override.
 */
package pl.edu.agh.cast.ui.property.gef.command;

import java.util.LinkedList;
import java.util.Map;

import org.eclipse.gef.commands.Command;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;

public class ModifyPropertiesCommand extends Command {

    /**
     * Old values for the shared-value mode, one per container in key order.
     */
    private final LinkedList<Object> oldValuesList = new LinkedList<Object>();
    /**
     * Old names and values for the per-container mode, one per container in key order.
     */
    private final LinkedList<Pair<String, Object>> oldNameAndValueMap = new LinkedList<Pair<String, Object>>();
    private final Object newValue;
    /**
     * Non-null only in the shared-value mode; execute and undo test whether it is null to pick the
     * mode.
     */
    private final Map<? extends IPropertyContainer, String> modelToPropertyNameMap;
    /**
     * Non-null only in the per-container mode.
     */
    private final Map<? extends IPropertyContainer, Pair<String, Object>> modelToPropertyNameAndValueMap;

    public ModifyPropertiesCommand(
            Map<? extends IPropertyContainer, String> modelToPropertyNameMap, Object value) {
        this.modelToPropertyNameMap = modelToPropertyNameMap;
        this.modelToPropertyNameAndValueMap = null;
        this.newValue = value;
    }

    public ModifyPropertiesCommand(Map<? extends IPropertyContainer, Pair<String, Object>> modelToPropertyNameAndValueMap) {
        this.modelToPropertyNameMap = null;
        this.modelToPropertyNameAndValueMap = modelToPropertyNameAndValueMap;
        // This mode has no shared value; each container's value comes from its pair.
        this.newValue = null;
    }

    @Override
    public void execute() {
        if (modelToPropertyNameMap == null) {
            for (IPropertyContainer model : modelToPropertyNameAndValueMap
                    .keySet()) {
                Pair<String, Object> pair = modelToPropertyNameAndValueMap
                        .get(model);
                String propertyName = pair.getFirst();
                Object value = pair.getSecond();
                Object oldValue = model.getPropertyValue(propertyName);
                setPropertyValueOnModel(model, propertyName, value);
                oldNameAndValueMap.add(new Pair<String, Object>(propertyName, oldValue));
            }
        } else {
            for (IPropertyContainer model : modelToPropertyNameMap.keySet()) {
                String propertyName = modelToPropertyNameMap.get(model);
                oldValuesList.add(model.getPropertyValue(propertyName));
                setPropertyValueOnModel(model, propertyName, newValue);
            }
        }
    }

    @Override
    public void undo() {
        if (modelToPropertyNameMap == null) {
            for (IPropertyContainer model : modelToPropertyNameAndValueMap
                    .keySet()) {
                // Takes saved entries from the front, pairing the first saved entry with the first
                // key visited; the list ends up empty after undo.
                Pair<String, Object> pair = oldNameAndValueMap.removeFirst();
                String propertyName = pair.getFirst();
                Object oldValue = pair.getSecond();
                setPropertyValueOnModel(model, propertyName, oldValue);
            }

        } else {
            for (IPropertyContainer model : modelToPropertyNameMap.keySet()) {
                String propertyName = modelToPropertyNameMap.get(model);
                // Takes old values from the front in the same key order execute used.
                setPropertyValueOnModel(model, propertyName, oldValuesList.removeFirst());
            }
            oldValuesList.clear();
        }
    }

    /**
     * The single point where values are written, during both execute and undo.
     */
    protected void setPropertyValueOnModel(IPropertyContainer model, String propertyName, Object value) {
        model.setPropertyValue(propertyName, value);
    }

}
