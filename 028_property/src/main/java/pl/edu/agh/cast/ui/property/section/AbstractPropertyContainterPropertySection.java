/*
 * Generic base for sections that edit the property containers behind the current GEF selection.
 * Selected elements are read as edit parts, and their models are cast to T. Edits run as GEF
 * commands on the command stack that the workbench part adapts to. Single edits are skipped when
 * the value would not change. Bulk edits pair each container with a property name inside one
 * command.
 */
package pl.edu.agh.cast.ui.property.section;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.ui.property.gef.command.ModifyPropertiesCommand;
import pl.edu.agh.cast.ui.property.gef.command.ModifyPropertyCommand;

/**
 * Property section manipulating models. Provides methods to get list of models from selection.
 * In its descendants, use getModels(), getFirstModelFromSelection() etc for manipulating models.
 */
public abstract class AbstractPropertyContainterPropertySection<T extends IPropertyContainer> extends AbstractCastPropertySection {


	@SuppressWarnings("unchecked")
	protected final List<T> getModels() {
		List<T> modelsList = new LinkedList<T>();
		if (getSelection() instanceof IStructuredSelection) {
			for (Object selectedElement : ((StructuredSelection) getSelection()).toArray()) {
				modelsList.add((T) ((EditPart) selectedElement).getModel());
			}
			return modelsList;
		}
		return modelsList;
	}
	
	@SuppressWarnings("unchecked")
	protected T getFirstModelFromSelection() {
		if (getSelection() instanceof IStructuredSelection) {
			if (((IStructuredSelection) getSelection()).getFirstElement() instanceof GraphicalEditPart) {
				return (T) (((GraphicalEditPart) ((IStructuredSelection) getSelection()).getFirstElement()).getModel());
			}
		}
		return null;
	}
	
	/**
	 * Same walk as getModels, but it keeps the edit parts themselves instead of their models.
	 */
	protected final List<EditPart> getEditParts() {
		List<EditPart> modelsList = new LinkedList<EditPart>();
		if (getSelection() instanceof IStructuredSelection) {
			for (Object selectedElement : ((StructuredSelection) getSelection()).toArray()) {
				modelsList.add((EditPart) selectedElement);
			}
			return modelsList;
		}
		return modelsList;
	}
	
	/**
	 * Also returns null for an empty structured selection, since getFirstElement then yields null.
	 */
	protected EditPart getFirstEditPartFromSelection() {
		if (getSelection() instanceof IStructuredSelection) {
			return (EditPart) ((IStructuredSelection) getSelection()).getFirstElement();
		}
		return null;
	}	
	
	/**
	 * Null values count as equal to each other. The first model is also compared with itself, so a
	 * one-element selection yields true.
	 */
	protected boolean arePropertiesEqual(String key) {
		Object firstVal = getFirstModelFromSelection().getPropertyValue(key);

		for (T model : getModels()) {
			if (firstVal != null && !firstVal.equals(model.getPropertyValue(key))) {
				return false;
			} else if (firstVal == null && model.getPropertyValue(key) != null) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Example: a current value of 5 with a new value of 5 returns without a command, so nothing
	 * reaches the undo stack; null to null is skipped too. Null to 5 or 5 to null does execute.
	 */
	protected void modifyProperty(IPropertyContainer model, String key, Object value) {
		if ((model.getPropertyValue(key) != null && value != null && model.getPropertyValue(key).equals(value))
				|| (value == null && model.getPropertyValue(key) == null)) {
			return;
		}
		
		Command changePropertyCommand = new ModifyPropertyCommand(model, key, value);
		this.executeCommand(changePropertyCommand);
	}
	
	protected void modifyProperties(Map<? extends IPropertyContainer, String> propertyNameMap, Object value) {
		// A null or empty map creates no command.
		if (propertyNameMap == null) return;
		
		if (!propertyNameMap.isEmpty()) {
			Command changePropertyCommand = new ModifyPropertiesCommand(propertyNameMap, value);
			this.executeCommand(changePropertyCommand);
		}
	}
	
	/**
	 * Applies single key to all models from the list.
	 */
	protected void modifyProperties(List<? extends IPropertyContainer> models, String key, Object value) {
		// Keying by container lists each container once with the same key; an empty models list
		// executes nothing.
		Map<IPropertyContainer, String> propertyNameMap = new HashMap<IPropertyContainer, String>();
		for (IPropertyContainer presentationElement : models) {
			propertyNameMap.put(presentationElement, key);
		}
		
		if (!propertyNameMap.isEmpty()) {
			Command changePropertyCommand = new ModifyPropertiesCommand(propertyNameMap, value);
			this.executeCommand(changePropertyCommand);
		}
	}
	
	protected void executeCommand(final Command command) {
		// Relies on the part adapting to CommandStack; the stack runs the command and records it
		// for undo.
		CommandStack commandStack = getPart().getAdapter(CommandStack.class);
		commandStack.execute(command);
	}
	
	

}
