package pl.edu.agh.cast.ui.common.propertytable.editable;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import pl.edu.agh.cast.ui.common.propertytable.property.Property;
import pl.edu.agh.cast.ui.common.propertytable.ui.EditablePropertyTableViewer;

/**
 * Obsługa zdarzeń w wierszach.
 */
class EditableRowListener implements Listener {
	
	private final EditablePropertyTableViewer ePTV;
	final private TableItem tableItem;	
	private boolean ignoreNextFocusLost = false;
	private PropertyKeyEditor propertyKeyEditor;
	private String propertyKeyCache = "";
	
	
	EditableRowListener(PropertyKeyEditor propertyKeyEditor, EditablePropertyTableViewer ePTV, TableItem tableItem) {
		this.ePTV = ePTV;
		this.tableItem = tableItem;
		this.propertyKeyEditor = propertyKeyEditor;
	}

	@Override
	public void handleEvent(Event event) {
		// Every branch works on the trimmed text of the key field.
		String key = ((Text) event.widget).getText().trim();
		
		switch (event.type) {
		case SWT.FocusIn: {
			// The key on entry is cached so that leaving the field without changes does nothing.
			propertyKeyCache = key;
			break;
		}
		case SWT.FocusOut: {
			handleFocusLost(key, event);
			break;
		}
		case SWT.Traverse: {
			handleKeyTraversed(key, event);
			break;
		}
		}
	}

	private void handleKeyTraversed(String key, Event e) { 
		
		// The event is cancelled after Enter, Tab or Escape, even when a modifier other than Ctrl
		// made handleEnterOrModifier ignore the key.
		if (wasEnterOrTabPushed(e)) {
			handleEnterOrModifier(key, e);	
			
			preventFurtherEventHandling(e);
		} else if (wasEscapePushed(e)) {
			restoreChanges(e);
			preventFurtherEventHandling(e);
		} 
	}
	
	/**
	 * Obsługuje zdarzenie z modyfikatorami. Funkcjonalność ogranicza się do edycji inline'owej:
	 * CTRL - zastosuj wartość
	 * brak - zastosuj i przejdź do edycji wartości
	 * 
	 * @param key (Etykieta) z pola tekstowego stowarzyszonego z właściwością (Property) 
	 * @return true, jeśli zmiany zastosowano. Inny modyfikator (np. Alt, Shift)
	 * 	       powoduje pominięcie zmian.
	 */
	private boolean handleEnterOrModifier(String key, Event e) {
		
		// stateMask is compared for equality, so Ctrl combined with another modifier counts as
		// neither case.
		if (e.stateMask == SWT.NONE) {
			return applyChangesAndGoNext(key, e);
		} else if (e.stateMask == SWT.CTRL) {	
			return applyChanges(key, e);
		}
		return false;
	}

	/**
	 * Zwraca true, jeśli wciśnięto jednen z klawiszy (enter, num enter lub tab)
	 */
	private boolean wasEnterOrTabPushed(Event e) {
		
		if (!(e.keyCode == SWT.CR) 
				&& !(e.keyCode == SWT.KEYPAD_CR) 
				&& !(e.keyCode == SWT.TAB)) {	
			return false;
		}
		
		return true;
	}
	
	/**
	 * Przejście do edycji wartości
	 */
	private boolean applyChangesAndGoNext(String key, Event e) {		
		// This is captured before editing because the new-row check needs to know whether this
		// edit turned the placeholder row into a property.
		final boolean isCreated = isValueEditorCreated();
		if (turnOnPropertyValueEditor(key, e)) {
			tryCreateNewPropertyRow(isCreated);
			return true;
		} else return false;	
	}
	
	/**
	 * Uruchomienie edycji. Anuluje (nie zaakceptuje żadnej zmiany), gdy nie udało się uruchomić edycji.
	 * 
	 * @param key (Etykieta) z pola tekstowego stowarzyszonego z właściwością (Property)
	 * @param e
	 * @return true, gdy nie anulowane edycji
	 * 
	 */
	private boolean turnOnPropertyValueEditor(String key, Event e) {
		final boolean isValueEditableCreated = tryUpdateValueEditor(key, e);
		
		if (isValueEditableCreated) {
			if (isValueEditorCreated()) {
				// Moving focus to the value editor fires FocusOut on this field. The flag makes
				// handleFocusLost skip that one event.
				ignoreNextFocusLost = true;
				getCurrentProperty().getEditor().getEditor().forceFocus();				
				return true;
			}
		}
		return false;
	}

	/**
	 * Akceptuje wartość bez przechodzenia do edycji wartości.
	 */
	private boolean applyChanges(String key, Event e) {
		final boolean isCreated = isValueEditorCreated();
		if (finishEditing(key, e)) {
			tryCreateNewPropertyRow(isCreated);
			return true;
		} else return false;	

	}

	/**
	 * Metoda wywoływana podczas odkliknięcia nowo utworzonego wiersza. Dodaje
	 * nowy kontroler tableItem, jeśli zostało wcześniej dodane coś w tej
	 * komórce.
	 */
	private void handleFocusLost(final String key, final Event e) {
		// A skipped FocusOut also clears the flag, so only one event is ever ignored per setting.
		if (ignoreNextFocusLost || Objects.equals(key, propertyKeyCache)) {
			ignoreNextFocusLost = false;
			return;
		}
		final boolean isCreated = isValueEditorCreated();
		if (finishEditing(key, e)) {
			tryCreateNewPropertyRow(isCreated);
		} else {
			restoreChanges(e);
		}
	}

	/**
	 * Kończy całe edytowanie etykiety bądź klucza 
	 * 
	 * @return true, gdy nie anulowane edycji
	 */
	private boolean finishEditing(String key, Event e) {
		// Focus moves to the table before the key is applied.
		finishTextEditing();
		return tryUpdateValueEditor(key, e);	
	}

	private boolean tryUpdateValueEditor(String key, Event e) {
		
		// An empty key on an existing property restores its label and fails. On the placeholder
		// row it simply fails.
		if (key.trim().length() > 0) { //jeśli niepustą etykietę
			return updatePropertyAndEditor(key, e);
		} else if (isValueEditorCreated()) {
			restoreChanges(e);
			return false;
		} else {
			return false;
		}
	}

	private boolean updatePropertyAndEditor(String key, Event e) {
		if (isValueEditorCreated()) { //jeśli wartość edytowalna nie jest pusta
			return tryUpdatePropertyKey(key);
		} else {
			return tryCreateEditableValue(key, e);
		}
	}

	/**
	 * Próbuje zaktualizować Key właściwości
	 * 
	 * @return true gdy się powiodło
	 */
	private boolean tryUpdatePropertyKey(String key) {	
		// A label rejected by the viewer leaves the property's label untouched.
		if (!ePTV.validateLabel(key)) {
			return false;
		}
		getCurrentProperty().setLabel(key);
		return true;
	}

	/**
	 * Próbuje stworzyć edytowalną wartość
	 * 
	 * @return true gdy została stworzona
	 */
	private boolean tryCreateEditableValue(final String key, Event e) {
		// A null result means creation was cancelled, and nothing changes.
		final Property newlyCreatedEditable = ePTV.createNewEditableValue(key, tableItem);		
		if (newlyCreatedEditable != null) {
			getCurrentProperty().forcePropertyChangeNotification();
			// From here, the key editor shows the new property's label whenever that property
			// fires a change.
			this.propertyKeyEditor.setInterestingProperty(newlyCreatedEditable);
			return true;
		}
		return false;
	}

	private void restoreChanges(Event e) {
		Text text = (Text) e.widget;
		if (isValueEditorCreated()) {
			// The field goes back to the property's label, or to empty on the placeholder row.
			// Focus then returns to the table.
			text.setText(getCurrentProperty().getLabel());
		} else {
			text.setText("");
		}
		ePTV.getTable().forceFocus();
	}
	
	/**
	 * Dodaje nowy rekord do tabeli, jeśli pole isCreated (czy został utworzony nowy edytowalny?)
	 * ma wartość fałsz 
	 */
	private void tryCreateNewPropertyRow(boolean isCreated) {
		// A fresh placeholder row is appended only when this edit created the row's property,
		// which keeps exactly one empty row at the end.
		if (!isCreated) {
			if (isValueEditorCreated()) {
				ePTV.createNewEditableProperty();
			}
		}
	}

	private boolean isValueEditorCreated() {
		if (getCurrentProperty() != null) {
			return true;
		} else {
			return false;
		}
	}
	
	private Property getCurrentProperty() {
		
		// Null marks the placeholder row that holds no property yet.
		return tableItem.getData() instanceof Property ? 
				(Property)tableItem.getData() : null;
		
	}

	private void finishTextEditing() {
		ePTV.getTable().forceFocus();
	}

	private void preventFurtherEventHandling(Event e) {
		e.doit = false;
	}

	private boolean wasEscapePushed(Event e) {
		if (e.keyCode == SWT.ESC) {
			return true;
		} else {
			return false;
		}
	}
}
