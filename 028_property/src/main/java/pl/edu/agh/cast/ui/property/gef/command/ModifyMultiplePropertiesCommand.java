/*
 * GEF command that sets several properties at once. Each key pairs a property name with the
 * container that holds it and maps to the new value. Execute remembers each replaced value under
 * the same key. Undo writes those values back and then forgets them, so the next execute records
 * them afresh.
 */
package pl.edu.agh.cast.ui.property.gef.command;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.gef.commands.Command;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;

public class ModifyMultiplePropertiesCommand extends Command {

    /**
     * Filled by execute with the value each pair had before, keyed like the input map.
     */
    private final Map<Pair<String, ? extends IPropertyContainer>, Object> oldModelAndPropertyNameToValueMap = new HashMap<Pair<String, ? extends IPropertyContainer>, Object>();
    private final Map<Pair<String, ? extends IPropertyContainer>, Object> modelAndPropertyNameToValueMap;

    public ModifyMultiplePropertiesCommand(
            Map<Pair<String, ? extends IPropertyContainer>, Object> modelAndPropertyNameToValueMap) {
        this.modelAndPropertyNameToValueMap = modelAndPropertyNameToValueMap;
    }

    @Override
    public void execute() {
        for (Pair<String, ? extends IPropertyContainer> pair : modelAndPropertyNameToValueMap
                .keySet()) {
            String propertyName = pair.getFirst();
            IPropertyContainer propertyContainer = pair.getSecond();
            Object newValue = modelAndPropertyNameToValueMap.get(pair);
            // Read before the write so that undo can restore it.
            Object oldValue = propertyContainer.getPropertyValue(propertyName);
            propertyContainer.setPropertyValue(propertyName, newValue);
            oldModelAndPropertyNameToValueMap.put(pair, oldValue);
        }
    }

    @Override
    public void undo() {
        for (Pair<String, ? extends IPropertyContainer> pair : oldModelAndPropertyNameToValueMap
                .keySet()) {
            String propertyName = pair.getFirst();
            IPropertyContainer propertyContainer = pair.getSecond();
            Object newValue = oldModelAndPropertyNameToValueMap.get(pair);
            propertyContainer.setPropertyValue(propertyName, newValue);
        }
        // Emptied after undo; execute fills it again on redo.
        oldModelAndPropertyNameToValueMap.clear();
    }
}
