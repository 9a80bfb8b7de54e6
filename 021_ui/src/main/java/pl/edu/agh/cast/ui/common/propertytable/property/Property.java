/*
 * Holds a keyed, labelled value shown in a PropertyTable row. The table is told only when the
 * value or label actually changes, and new values are pushed into the row's editor once
 * createEditor has made one. Subclasses choose which editor type to create.
 */
package pl.edu.agh.cast.ui.common.propertytable.property;

import com.google.common.base.Preconditions;

import java.util.Objects;

import org.eclipse.swt.widgets.TableItem;

import pl.edu.agh.cast.ui.common.propertytable.PropertyTable;
import pl.edu.agh.cast.ui.common.propertytable.editor.AbstractPropertyTableEditor;

public abstract class Property {

	/**
	 * The value starts as "" rather than null.
	 */
	private Object value = "";
	private String category = "";
	private String description = "";
	private AbstractPropertyTableEditor editor;
	private final PropertyTable table;
	private boolean isEditable = true;
	private boolean isKeyEditable;
	private String key;
	private String label;

	public Property(final PropertyTable table, final String key, final String label) {
		Objects.requireNonNull(table);
		Objects.requireNonNull(key);
		this.table = table;
		this.key = key;
		this.label = label;
	}

	public void setLabel(String newLabel) {
		String oldKey = label;
		this.label = newLabel;
		// A label change uses the same notification as a value change and passes the old label as
		// the old value.
		tryFirePropertyChange(oldKey, newLabel);
	}

	public void setValue(final Object newValue) {
		setValue(newValue, true);
	}

	/**
	 * Passing false still refreshes the editor; only the table notification is skipped.
	 */
	public void setValue(final Object newValue, boolean notifyValueChanged) {
		Object oldValue = this.value;
		this.value = newValue;
		if (notifyValueChanged) {
			tryFirePropertyChange(oldValue, value);
		}
		tryUpdateEditor(newValue);
	}

	public Property setValueForceNotify(final Object newValue) {
		this.value = newValue;
		tryUpdateEditor(newValue);
		// The old value is passed as null, so this notifies for any non-null value, but a null
		// value equals null and fires nothing.
		tryFirePropertyChange(null, value);
		return this;
	}

	private void tryUpdateEditor(final Object newValue) {
		if (editor != null) {
			editor.updateEditorValue(newValue);
		}
	}

	public Object getValue() {
		return value;
	}

	public String getLabel() {
		// Falls back to the key when no label is set.
		return label == null ? key : label;
	}

	public AbstractPropertyTableEditor getEditor() {
		return editor;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(final String category) {
		Preconditions.checkNotNull(category);
		this.category = category;
	}

	public boolean isEditable() {
		return isEditable;
	}

	public boolean isKeyEditable() {
		return isKeyEditable;
	}

	public void setKeyEditable(final boolean isKeyEditable) {
		this.isKeyEditable = isKeyEditable;
	}

	public String getDescription() {
		return description;
	}

	private void tryFirePropertyChange(final Object oldValue, final Object newValue) {
		// Objects.equals handles nulls, so setting "a" over "a", or null over null, sends nothing.
		if (!Objects.equals(oldValue, newValue))
			table.firePropertyChange(oldValue, this);
	}

	public void forcePropertyChangeNotification() {
		table.firePropertyChange(null, this);
	}

	@Override
	public String toString() {
		return "[" + getKey() + getSpace() + getValue() + getSpace() + getCategory() + getSpace() + getDescription()
				+ "]";
	}

	private String getSpace() {
		return ", ";
	}

	public String getKey() {
		return key;
	}

	public AbstractPropertyTableEditor createEditor(final TableItem tableItem) {
		// Replaces any earlier editor, so later setValue calls update only the newest one.
		editor = createNewEditor(tableItem);
		return editor;
	}

	protected abstract AbstractPropertyTableEditor createNewEditor(final TableItem tableItem);

}
