/*
 * Shows a property table in which users can rename key-editable properties and add new ones
 * through an extra row at the end. The parent constructor builds the table, and this constructor
 * then attaches scroll-repaint and text drag-and-drop support. Each setInput refills the rows
 * through the parent, and when showAddPropertyRow is set it appends the add-property row. That
 * row's key editor later calls createNewEditableValue, which rejects duplicate labels through
 * validateLabel and turns the marker row into a real property row.
 */
package pl.edu.agh.cast.ui.common.propertytable.ui;

import java.util.Collection;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TableItem;

import pl.edu.agh.cast.ui.common.propertytable.PropertyTable;
import pl.edu.agh.cast.ui.common.propertytable.editable.PropertyKeyEditor;
import pl.edu.agh.cast.ui.common.propertytable.editable.ValueColumnDropListener;
import pl.edu.agh.cast.ui.common.propertytable.property.IPropertyKeyFactory;
import pl.edu.agh.cast.ui.common.propertytable.property.Property;

/**
 * Property table which allows editing property keys and adding new properties.
 */
public class EditablePropertyTableViewer extends PropertyTableViewer {

	public static final int KEY_COLUMN = 0;
	public static final int VALUE_COLUMN = 1;
	public static final String KEY_EDITOR = "editor";
	public static final String NEW_PROPERTY_ITEM = "NEW_PROPERTY_ITEM";

	/**
	 * Key editor of the add-property row, or null whenever that row is not shown; the scroll
	 * listener redraws its widget.
	 */
	private PropertyKeyEditor newPropertyEditorCache;
	private final IPropertyKeyFactory propertyKeyFactory;

	private ValueColumnDropListener dropListener;
	private DropTarget dropTarget;

	/**
	 * Defaults to false and is only read by createNewEditableProperty and getAdditionalCategory,
	 * so it must be set before setInput for the add row and its category to appear.
	 */
	private boolean showAddPropertyRow;

	private final IUserPropertyFactory propertyFactory;

	/**
	 * On this panel user can specify new dynamic properties
	 */
	public EditablePropertyTableViewer(PropertyTable parent,
			IPropertyKeyFactory propertyKeyFactory,
			IUserPropertyFactory propertyFactory, boolean showCategories) {
		super(parent, showCategories);
		this.propertyKeyFactory = propertyKeyFactory;
		this.propertyFactory = propertyFactory;
		addTableListeners();
		addDNDSupport();
		// The flag still holds its default false here, so this call only clears the cache; the add
		// row first appears on a setInput after setShowAddPropertyRow(true).
		createNewEditableProperty();

	}

	private void addTableListeners() {
		SelectionListener repaintOnScrollListener = createRepaintOnScrollListener();
		// Scrolling either bar redraws the add-row key editor widget.
		getTable().getVerticalBar().addSelectionListener(repaintOnScrollListener);
		getTable().getHorizontalBar().addSelectionListener(repaintOnScrollListener);
	}

	private SelectionListener createRepaintOnScrollListener() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				tryRepaintNewPropertyImage();
			}

			private void tryRepaintNewPropertyImage() {
				if (newPropertyEditorCache != null)
					newPropertyEditorCache.getWidget().redraw();
			}
		};
	}

	private void addDNDSupport() {
		Transfer[] types = new Transfer[] { TextTransfer.getInstance() };
		dropTarget = new DropTarget(getTable(), DND.DROP_DEFAULT | DND.DROP_MOVE | DND.DROP_COPY);
		dropTarget.setTransfer(types);
		dropListener = new ValueColumnDropListener(this);
		dropTarget.addDropListener(dropListener);
	}

	@Override
	public void setInput(Collection<? extends Property> data) {
		// Each new input gets a fresh drop listener, while the single DropTarget made in
		// addDNDSupport stays attached to the table.
		dropTarget.removeDropListener(dropListener);
		dropListener = new ValueColumnDropListener(this);
		dropTarget.addDropListener(dropListener);

		super.setInput(data);
		// Runs after the refill so the add row becomes the last table item, below any Additional
		// header that fillTable wrote.
		createNewEditableProperty();
	}

	@Override
	protected String getAdditionalCategory() {
		// A non-null value makes fillTable count this category and write its header even when it
		// holds no properties.
		return showAddPropertyRow ? PropertyTableCategory.ADDITIONAL : null;
	}

	public void createNewEditableProperty() {
		if (!showAddPropertyRow) {
			newPropertyEditorCache = null;
			return;
		}
		TableItem item = new TableItem(getTable(), SWT.NONE);
		PropertyKeyEditor propertyEditor = new PropertyKeyEditor();
		ControlEditor editor = propertyEditor.create(this, item, KEY_COLUMN);
		item.addDisposeListener(createCleanUpOnDisposeListener(editor));
		item.setData(KEY_EDITOR, propertyEditor);
		// The item data is a string marker, not a Property, so getProperties and validateLabel
		// skip this row until createNewEditableValue stores a real Property in it.
		item.setData(EditablePropertyTableViewer.NEW_PROPERTY_ITEM);
		newPropertyEditorCache = propertyEditor;
	}

	@Override
	protected TableItem createPropertyTableItem(Property property) {
		TableItem tableItem = super.createPropertyTableItem(property);
		// Only key-editable properties get a key editor over the key column, prefilled with the
		// current label and tied to that property.
		if (property.isKeyEditable()){
			PropertyKeyEditor propertyEditor = new PropertyKeyEditor();
			ControlEditor editor = propertyEditor.create(this, tableItem, KEY_COLUMN);
			propertyEditor.getWidget().setText(property.getLabel());
			tableItem.addDisposeListener(createCleanUpOnDisposeListener(editor));
			tableItem.setData(KEY_EDITOR, propertyEditor);
			propertyEditor.setInterestingProperty(property);
		}
		return tableItem;
	}

	private DisposeListener createCleanUpOnDisposeListener(final ControlEditor editor) {
		return new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				// The editor control goes first, then the ControlEditor that positioned it, both
				// when the row is disposed.
				if (editor.getEditor() != null) {
					editor.getEditor().dispose();
				}
				editor.dispose();
			}
		};
	}

	public Property createNewEditableValue(String key, TableItem tableItem) {
		// Create property and setup it's widget
		if (!validateLabel(key))// We got duplicate key
			return null;
		Property property = propertyFactory.createProperty(getPropertyTable(), key);
		tableItem.setData(property);
		createPropertyValueEditor(property, tableItem);
		return property;
	}

	public boolean validateLabel(String label) {
		// Header rows and the add row carry no Property and are skipped; comparison uses
		// Objects.equals, so a null label matches a property whose label is null.
		for (TableItem tableItem : getTable().getItems())
			if (tableItem.getData() instanceof Property){
				Property property = (Property) tableItem.getData();
				if (property != null && Objects.equals(property.getLabel(), label))
					return false;
			}
		return true;
	}

	public IPropertyKeyFactory getPropertyKeyFactory() {
		return propertyKeyFactory;
	}

	public void setShowAddPropertyRow(boolean showAddPropertyRow) {
		this.showAddPropertyRow = showAddPropertyRow;
	}
}
