/*
 * Accepts text dropped onto rows of the editable property table. During a drag, each valid row the
 * pointer reaches is highlighted in the selection colour. The highlight covers its first two
 * cells, its key field and every control of its value editor. The previous row's colours are
 * restored when the pointer moves on or leaves. Dropping on a property row sets its value, and
 * dropping on the new-property row creates a property named from the same text and then adds
 * another new-property row.
 */
package pl.edu.agh.cast.ui.common.propertytable.editable;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;

import pl.edu.agh.cast.ui.common.propertytable.editor.AbstractPropertyTableEditor;
import pl.edu.agh.cast.ui.common.propertytable.property.Property;
import pl.edu.agh.cast.ui.common.propertytable.ui.EditablePropertyTableViewer;

/**
 * Obsługa drop o komórek z właściwościami
 */
public class ValueColumnDropListener extends DropTargetAdapter {

	/**
	 * Data key where markControl saves each control's own background for unmarkControl to restore.
	 */
	private static final String BACKGROUND_COLOR_KEY = "BackgroundColor";
	private final EditablePropertyTableViewer ePTV;
	/**
	 * Row currently highlighted, or null; itemBackgroundCache holds that row's background from
	 * before highlighting.
	 */
	private TableItem currentItem;
	private Color itemBackgroundCache;

	public ValueColumnDropListener(EditablePropertyTableViewer editablePropertyTableViewer) {
		this.ePTV = editablePropertyTableViewer;
	}

	@Override
	public void dragOver(final DropTargetEvent event) {
		// Turns off SWT's own drag feedback; the row highlight is painted by this class instead.
		event.feedback = DND.FEEDBACK_NONE;
		handleDragSourceOverTarget(event);
	}
	
	/**
	 * Kontroluje, czy akceptowane zostanie dane źródło
	 */
	private void handleDragSourceOverTarget(final DropTargetEvent event) {
		
		// czy wysyłane są prawidłowe dane do prawidłowego miejsca?
		event.detail = DND.DROP_COPY;
		// Invalid rows get DROP_NONE and refuse the drop, while the current highlight stays until
		// a valid row is reached or the drag leaves.
		if (!validateTarget(event)) {
			event.detail = DND.DROP_NONE;
			return;
		}
		
		// czy tabela w trakcie wyłowienia właściwości?
		if (!Objects.equals(currentItem, event.item)) {
			dragLeaveCurrentItem();
			currentItem = (TableItem) event.item;
			frameTableItem();
		}
	}

	/**
	 * Sprawdza, czy przekazane dane są w porządku i mogą być przez nas obsłużone
	 * 
	 * @return true, czy akceptowane
	 */
	private boolean validateTarget(final DropTargetEvent event) {
		
		// The marker string identifies the row that creates new properties.
		if (event.item != null 
				&& Objects.equals(event.item.getData(), "NEW_PROPERTY_ITEM")) {
			return true;
		} 
		// A property row is accepted only when its editor supports drag and drop.
		if (event.item != null 
				&& event.item.getData() != null
				&& ((Property)event.item.getData()).getEditor().isDNDSupported()) {
			return true;
		} 
	
		return false;
	}

	
	@Override
	public void dragLeave(final DropTargetEvent event) {
		dragLeaveCurrentItem();
	}
	
	/**
	 * Wyjście z bieżącej komórki
	 */
	private void dragLeaveCurrentItem() {
		if (currentItem == null) return;
		unframeTableItem();
		currentItem = null;
	}

	/**
	 * Zwalnia obramowanie
	 */
	private void unframeTableItem() {
		if (currentItem != null) {
			this.unmarkControl(getValueEditor());
			changeItemBackground(itemBackgroundCache);
		}
	}

	/**
	 * Tworzy obramowanie zobrazowujące, że zasoby zostaną uruchomione
	 */
	private void frameTableItem() {
		final Color color = Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION);
		this.markControl(getValueEditor(), color);
		// The row background is saved after the value editor is marked, and unframeTableItem
		// restores both.
		itemBackgroundCache = currentItem.getBackground();
		changeItemBackground(color);
	}

	private void markControl(Control control, final Color color) {
		if (control == null) return;
		
		// Children are coloured before the container itself, so a whole composite editor takes the
		// colour.
		if (control instanceof Composite) {
			for (Control child : ((Composite)control).getChildren()) {
				markControl(child, color);
			}
		}
		
		control.setData(BACKGROUND_COLOR_KEY, control.getBackground());
		control.setBackground(color);
	}

	private void unmarkControl(Control control) {
		if (control == null) return;
		
		if (control instanceof Composite) {
			for (Control child : ((Composite)control).getChildren()) {
				unmarkControl(child);
			}
		}
		control.setBackground((Color) control.getData(BACKGROUND_COLOR_KEY));
	}
	
	/**
	 * Upuszcza zawartość
	 */
	public void drop(final DropTargetEvent event) {
		// Both kinds of row get the text as passed through the key factory's createValue.
		final String value = ePTV.getPropertyKeyFactory().createValue(event.data.toString());
	
		if (event.item.getData() instanceof Property) {
			Property property = (Property)event.item.getData();
			// The stored value is whatever the editor's handleDND returns for the dropped text.
			property.setValue(property.getEditor().handleDND(value));
		} else if (Objects.equals(event.item.getData(), "NEW_PROPERTY_ITEM")) {
			final String key = ePTV.getPropertyKeyFactory().createKey(event.data.toString());
			tryCreateProperty((TableItem)event.item, key, value);
		}
		
	}

	/**
	 * Funkcja próbuje utworzyć nową właściwość
	 */
	private void tryCreateProperty(final TableItem item, final String key,
			final String value) {
		
		final Property newlyCreatedProperty = ePTV.createNewEditableValue(key, item);
		// A null result means creation was refused, so nothing else changes.
		if (newlyCreatedProperty == null) return; //anulowana edycja
		newlyCreatedProperty.forcePropertyChangeNotification();
		newlyCreatedProperty.setValue(value);		
		// The row's key editor is found under the "editor" data key. Its field shows the new key
		// and is bound to the new property before another new-property row is created.
		final PropertyKeyEditor keyEditor = (PropertyKeyEditor) item.getData("editor");
		keyEditor.getWidget().setText(key);
		keyEditor.setInterestingProperty(newlyCreatedProperty);
		ePTV.createNewEditableProperty();
	}

	@Override
	public void dragEnter(final DropTargetEvent event) {
		// Moves focus to the table when a drag enters, so a focused key field loses focus first.
		ePTV.getTable().forceFocus();
	}

	/**
	 * Zmienia kolory tła
	 */
	private void changeItemBackground(Color color) {
		// Only columns 0 and 1 are recoloured, along with the key field when the row has one.
		currentItem.setBackground(1, color);
		currentItem.setBackground(0, color);
		if (getKeyEditor() != null) {
			getKeyEditor().getWidget().setBackground(color);
		}
	}

	
	private PropertyKeyEditor getKeyEditor() {
		return (PropertyKeyEditor)currentItem.getData("editor");
	}

	private Control getValueEditor() {
		// Rows without a Property, such as the new-property row, have no value editor. markControl
		// and unmarkControl accept the null.
		if (!(currentItem.getData() instanceof Property)) {
			return null;
		}
		
		AbstractPropertyTableEditor propertyEditor =((Property)currentItem.getData()).getEditor();
		return (propertyEditor == null ? null : propertyEditor.getEditor());
		
	
	}

}
