/*
 * Adds the property values of the cells selected in a property table to the labels of the graph
 * elements those rows belong to, as one undoable editor command. isEnabled checks that the table's
 * selection model is not empty, and run calls addValuesToLabel. That method groups the selected
 * cells by the event the view maps each row to, then executes an AppendPropertiesToLabelCommand on
 * the editor's CommandStack.
 */
package pl.edu.agh.cast.ui.property.view;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.nebula.widgets.nattable.coordinate.PositionCoordinate;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.IEvent;
import pl.edu.agh.cast.ui.nat.table.action.AbstractNatTableAction;
import pl.edu.agh.cast.ui.nat.table.extension.property.PropertyContainerTableControl;
import pl.edu.agh.cast.ui.nat.table.main.TableControl;
import pl.edu.agh.cast.ui.property.gef.command.AppendPropertiesToLabelCommand;
import pl.edu.agh.cast.ui.property.util.Messages;

public class AppendValuesToLabelAction extends
		AbstractNatTableAction<TableControl<?>> {

	/**
	 * Table whose selection and data provider are read; setTableControl can replace it after
	 * construction.
	 */
	private PropertyContainerTableControl<?> table;

	private OriginalElementPropertyView view;
	
	
	public AppendValuesToLabelAction(PropertyContainerTableControl<?> table, OriginalElementPropertyView view) {
		super(table, Messages.OriginalElementPropertyView_AppendLabel_1);
		this.table = table;
		this.view = view;
	}
	
	@Override
	public boolean isEnabled() {
		// Returns true as soon as the selection model holds any selection, even if none of the
		// selected rows maps to a graph element; in that case addValuesToLabel does nothing.
		if (table.getBodyLayerStack().getSelectionLayer().getSelectionModel()
                .getSelections().size() > 0){
			return true;
		}
		return false;
}

	@Override
	public void run() {
		addValuesToLabel();
	}
	
	
	public void setTableControl(PropertyContainerTableControl<?> tableControl) {
		this.table = tableControl;
	}
	
	public void addValuesToLabel() {
		SelectionLayer selectionLayer = table.getBodyLayerStack().getSelectionLayer();
		// Keys are compared with the events' equals and hashCode, and each list keeps cells in the
		// order their positions are returned. For example, cells in rows 1 and 2 mapped to event E
		// plus a cell in row 3 with no element give {E=[cell1, cell2]}.
		HashMap<IEvent, List<ILayerCell>> elements = new HashMap<IEvent, List<ILayerCell>>();
		for (int i = 0; i < selectionLayer.getSelectedCellPositions().length; i++)
		{
			PositionCoordinate coordinate = selectionLayer.getSelectedCellPositions()[i];
			ILayerCell cell = selectionLayer.getCellByPosition(coordinate.columnPosition, coordinate.rowPosition);
			
			IElement row = (IElement) table.getDataProvider().getRowObject(cell.getRowIndex());
			// The row object is cast to IElement and its graph element to IEvent. A null result
			// means the row has no counterpart, and its cell is skipped.
			IEvent element = (IEvent) view.getGraphElement(row);
			
			if (element != null) {
				if (!elements.containsKey(element)){
					List<ILayerCell> list = new LinkedList<ILayerCell>();
					list.add(cell);
					elements.put(element, list);
				} else {
					elements.get(element).add(cell);
				}
			}
		}
		// Nothing is executed when no cell mapped to an event, so no empty command lands on the
		// stack. Running the command through the editor's CommandStack makes the change undoable.
		if (elements.size() > 0) {
			Command command = new AppendPropertiesToLabelCommand(elements, table);
			CommandStack commandStack = view.getEditor().getAdapter(
					CommandStack.class);
			commandStack.execute(command);
		}
		
	}
	
}
