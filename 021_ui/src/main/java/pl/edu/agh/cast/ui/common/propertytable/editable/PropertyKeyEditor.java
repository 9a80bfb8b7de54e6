/*
 * Builds the text field for editing a property's key (label) in one table row and keeps it in step
 * with the property bound to it. create places the field in the given column through a TableEditor
 * and paints an add icon while the field is empty. It also routes focus and traversal events to
 * EditableRowListener and accepts text drops as drops on the row. Once setInterestingProperty
 * names a property, change events from the table for that property copy its label into the field.
 */
package pl.edu.agh.cast.ui.common.propertytable.editable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import pl.edu.agh.cast.ui.common.propertytable.property.Property;
import pl.edu.agh.cast.ui.common.propertytable.ui.EditablePropertyTableViewer;

/**
 * 
 * edytor etykiety właściwości; implementuje interfejs PropertyChangeListener
 */
public class PropertyKeyEditor implements PropertyChangeListener {

	private Text text;
	/**
	 * Property whose change events refresh the field; until it is set, no event matches.
	 */
	private Property interestingProperty;
	
	/**
	 * Tworzy nowy edytor etykiety
	 */
	public ControlEditor create(EditablePropertyTableViewer ePTV, TableItem item, int index) {
	
		final TableEditor editor = new TableEditor(ePTV.getTable());
		// The field stretches to the full column width.
		editor.grabHorizontal = true;
		text = new Text(ePTV.getTable(), SWT.NONE);
		final PaintListener paintAddImagesListener = new PaintAddImagesListener();
		text.addPaintListener(paintAddImagesListener);
		
		addValueChangeHandlers(ePTV, item);
		addDropTarget(ePTV, item);
		
		// Listens to every property change of the table; propertyChange filters them.
		ePTV.getPropertyTable().addPropertyChangeListener(this);
		
		
		editor.setEditor(text, item, index);
		
		return editor;	
	}

	private void addValueChangeHandlers(EditablePropertyTableViewer ePTV,
			TableItem item) {
	
		final Listener valueChangeListener = new EditableRowListener(this, ePTV, item);
		
		text.addListener(SWT.Traverse, valueChangeListener);
		text.addListener(SWT.FocusOut, valueChangeListener);
		text.addListener(SWT.FocusIn, valueChangeListener);
	}

	/**
	 * A drop on the key field is handled as a drop on its row: GTK would otherwise type the dropped
	 * text into the field.
	 */
	private void addDropTarget(EditablePropertyTableViewer ePTV, final TableItem item) {
		// The target accepts default, move and copy operations, and the transfer list below limits
		// it to plain text.
		DropTarget target = new DropTarget(text, DND.DROP_DEFAULT | DND.DROP_MOVE | DND.DROP_COPY);
		target.setTransfer(new Transfer[] { TextTransfer.getInstance() });
		target.addDropListener(new ValueColumnDropListener(ePTV) {
			@Override
			public void dragOver(DropTargetEvent event) {
				// Sets this row as the event's item, so the inherited validation and drop logic
				// treat it as a drop on the row.
				event.item = item;
				super.dragOver(event);
			}

			@Override
			public void drop(DropTargetEvent event) {
				event.item = item;
				super.drop(event);
			}
		});
	}

	public Text getWidget() {
		return text;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		
		// Only events whose new value is the bound property update the text.
		if (event.getNewValue().equals(interestingProperty)) {
			Property property = ((Property) event.getNewValue());
			text.setText(property.getLabel());
		}
		
	}
	
	public void setInterestingProperty(Property property) {
		interestingProperty = property;
	}

}
