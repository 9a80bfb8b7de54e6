/*
 * Builds a two-column SWT table of property labels and values inside its own composite and fills
 * it from a property collection grouped by category. setInput disposes every row and refills it:
 * it writes an optional bold header row per category, then one row per property, each holding its
 * Property as item data with a value editor from Property.createEditor. Erase and paint listeners
 * keep selection and hover from changing row colours. Subclasses hook in through
 * getAdditionalCategory and createPropertyTableItem, and getProperties reads the Property data
 * back in row order.
 */
package pl.edu.agh.cast.ui.common.propertytable.ui;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import pl.edu.agh.cast.ui.common.propertytable.PropertyTable;
import pl.edu.agh.cast.ui.common.propertytable.editable.CustomTooltipListener;
import pl.edu.agh.cast.ui.common.propertytable.editor.AbstractPropertyTableEditor;
import pl.edu.agh.cast.ui.common.propertytable.property.Property;
import pl.edu.agh.cast.ui.common.util.Messages;
import pl.edu.agh.cast.ui.util.FontUtil;
import pl.edu.agh.cast.util.StringUtil;

/**
 * Table with category support to display Property
 *
 */
class PropertyTableViewer {

	private static final int PROPERTY_BACKGROUND_COLOR = SWT.COLOR_WHITE;
	/**
	 * These are relative weights for TableColumnLayout, so a 500-pixel-wide container gives about
	 * 200 pixels to labels and 300 to values.
	 */
	private static final int PROPERTY_COLUMN_WIDTH_PART = 40; // percent
	private static final int VALUE_COLUMN_WIDTH_PART = 60; // percent

	private Table table;
	private final PropertyTable parent;
	private final boolean showCategories;

	private Composite tableContainer;

	/**
	 * Only the widgets are built here; the table stays empty until setInput is called.
	 */
	PropertyTableViewer(PropertyTable parent, boolean showCategories) {
		this.parent = parent;
		this.showCategories = showCategories;

		initGUI();
	}

	private void initGUI() {
		tableContainer = new Composite(parent, SWT.NONE);
		TableColumnLayout layout = new TableColumnLayout();
		tableContainer.setLayout(layout);
		table = new Table(tableContainer, SWT.FULL_SELECTION | SWT.SINGLE
				| SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		table.setToolTipText(""); // need to set this to start working SWT.ToolTipText events
		table.addListener(SWT.PaintItem, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				// Draws the text the erase listener leaves out, in the row's own colour and font.
				String text = ((TableItem) event.item).getText(event.index);
				// Centres the text vertically: a 20-pixel row with 14-pixel-high text draws it 3
				// pixels below the cell top.
				event.gc.drawText(text, event.x, event.y + (event.height - event.gc.textExtent(text).y) / 2, true);
			}
		});

		final TableColumn propertyColumn = new TableColumn(table, SWT.LEFT);
		propertyColumn.setAlignment(SWT.LEFT);
		propertyColumn.setText(Messages.PropertyTable_PropertyColumnName);
		propertyColumn.setResizable(true);

		final TableColumn valueColumn = new TableColumn(table, SWT.LEFT);
		valueColumn.setAlignment(SWT.LEFT);
		valueColumn.setText(Messages.PropertyTable_ValueColumnName);
		valueColumn.setResizable(true);

		layout.setColumnData(propertyColumn, new ColumnWeightData(PROPERTY_COLUMN_WIDTH_PART,	true));
		layout.setColumnData(valueColumn, new ColumnWeightData(VALUE_COLUMN_WIDTH_PART,	true));

		addTableListeners(propertyColumn, valueColumn);
	}

	private void addTableListeners(
			final TableColumn propertyColumn,
			final TableColumn valueColumn) {
		final Listener preventMouseChangesListener = createPreventMouseChangesListener();
		table.addListener(SWT.EraseItem, preventMouseChangesListener); // force no background change for mouse over item
		final DisposeListener cleanUpOnDisposeListener = createCleanUpOnDisposeListener(preventMouseChangesListener);
		// When the table is disposed, this removes the erase listener that was added just above.
		table.addDisposeListener(cleanUpOnDisposeListener);
		// One tooltip listener handles keyboard, mouse-move and hover events, so tooltips follow
		// arrow-key navigation as well as the pointer.
		final Listener customTooltipListener = new CustomTooltipListener(table);
		table.addListener(SWT.KeyDown, customTooltipListener); // add tooltip listener for arrow navigation
		table.addListener(SWT.MouseMove, customTooltipListener);
		table.addListener(SWT.MouseHover, customTooltipListener);
	}

	/**
	 * Clearing the selected, focused and hot bits and filling with the item's own background means
	 * selection and hover highlights are never drawn. The text is left to the paint listener: GTK
	 * would draw it in the table's colour, not the row's, under this fill.
	 */
	private Listener createPreventMouseChangesListener() {
		return new Listener() {
			@Override
			public void handleEvent(final Event event) {
				preventMouseCausedGraphicalChanges(event);
			}

			private void preventMouseCausedGraphicalChanges(Event event) {
				event.detail &= ~SWT.SELECTED;
				event.detail &= ~SWT.FOCUSED;
				event.detail &= ~SWT.HOT;
				event.detail &= ~SWT.FOREGROUND;
				// Property rows fill white and category headers fill the info background, because
				// each row uses its own background.
				event.gc.setBackground(((TableItem) event.item).getBackground());
				event.gc.fillRectangle(event.x, event.y, event.width, event.height);
			}
		};
	}

	private DisposeListener createCleanUpOnDisposeListener(
			final Listener preventMouseChangesListener) {
		return new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				table.removeListener(SWT.EraseItem, preventMouseChangesListener);
			}
		};
	}

	public List<Property> getProperties() {
		// Header rows and any row whose data is not a Property are left out; callers get a
		// read-only list in table order.
		List<Property> properties = Lists.newLinkedList();
		for (TableItem tableItem : getTable().getItems()) {
			if (tableItem.getData() instanceof Property) {
				properties.add((Property) tableItem.getData());
			}
		}
		return Collections.unmodifiableList(properties);
	}

	public void setLayoutData(Object layoutData) {
		tableContainer.setLayoutData(layoutData);
	}

	public void setInput(Collection<? extends Property> data) {
		clearTableViewer();
		fillTable(data);
	}

	private void clearTableViewer() {
		for (TableItem tableItem : table.getItems()) {
			// Disposing each row fires the dispose listeners added in createPropertyValueEditor,
			// which tear down its value editor.
			tableItem.dispose();
		}
	}

	private void fillTable(Collection<? extends Property> data) {
		// Insertion order decides display order: the default categories below come first, then
		// unknown categories in the order they are first met.
		Map<String, List<Property>> categoryMap = new LinkedHashMap<String, List<Property>>();
		// Register default categories order here
		categoryMap.put(PropertyTableCategory.ELEMENT_CONFIG, Lists.<Property> newLinkedList());
		categoryMap.put(Messages.PropertyTable_GeneralCategory, Lists.<Property>newLinkedList());
		categoryMap.put(PropertyTableCategory.GENERAL, Lists.<Property>newLinkedList());
		categoryMap.put(PropertyTableCategory.DOMAIN, Lists.<Property>newLinkedList());
		categoryMap.put(PropertyTableCategory.VISUAL, Lists.<Property>newLinkedList());
		categoryMap.put(PropertyTableCategory.ADDITIONAL, Lists.<Property>newLinkedList());
		// Group Properties
		for (Property property : data) {
			// A null or empty category falls back to the general category message.
			String category = StringUtil.isNullOrEmpty(property.getCategory()) ? Messages.PropertyTable_GeneralCategory
					: property.getCategory();
			if (!categoryMap.containsKey(category)) {
				categoryMap.put(category, Lists.<Property> newArrayList());
			}
			categoryMap.get(category).add(property);
		}
		// Count non-empty categories
		int notEmptyCategories = 0;
		for (String category: categoryMap.keySet())
			if (!categoryMap.get(category).isEmpty())
				notEmptyCategories++;

		// Adds one whenever an additional category is defined, whether or not that category also
		// holds properties.
		if (!StringUtil.isNullOrEmpty(getAdditionalCategory()))
			notEmptyCategories++;//There is additional(dynamic) category to show

		for (String category : categoryMap.keySet()) {
			// Headers appear only with more than two counted categories: properties in GENERAL and
			// DOMAIN alone give 2 and no headers, but adding an additional category raises it to 3
			// and both get headers.
			if (showCategories && !categoryMap.get(category).isEmpty() && (notEmptyCategories>2)) {
				createCategoryTableItem(category);
			}
			for (Property property : categoryMap.get(category)) {
				createPropertyTableItem(property);
			}
		}

		// An empty additional category still gets its header at the very end, outside the count
		// rule, so rows a subclass adds afterwards sit below it.
		if (showCategories && (!StringUtil.isNullOrEmpty(getAdditionalCategory())) && categoryMap.get(getAdditionalCategory()).isEmpty())
			createCategoryTableItem(getAdditionalCategory());// No dynamic fields show Category only
	}

	protected String getAdditionalCategory() {
		return null;
	}

	private TableItem createCategoryTableItem(String category) {
		TableItem categoryTableItem = new TableItem(table, SWT.NONE);
		categoryTableItem.setText(category);
		// No data is set on header rows, so getProperties and label checks skip them.
		categoryTableItem.setFont(FontUtil.makeBold(categoryTableItem.getFont()));
		categoryTableItem.setBackground(table.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		categoryTableItem.setForeground(table.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		
		return categoryTableItem;
	}

	protected TableItem createPropertyTableItem(Property property) {
		TableItem tableItem = new TableItem(table, SWT.NONE);

		// The Property is stored as item data; getProperties and subclasses read it back from
		// there.
		tableItem.setData(property);
		tableItem.setText(property.getLabel());
		tableItem.setBackground(table.getDisplay().getSystemColor(PROPERTY_BACKGROUND_COLOR));
		
		createPropertyValueEditor(property, tableItem);
		return tableItem;
	}

	protected AbstractPropertyTableEditor createPropertyValueEditor(Property property, TableItem tableItem) {
		// Draw value (actual component) for property
		final AbstractPropertyTableEditor editor = property.createEditor(tableItem);
		
		if (editor != null) {
			editor.init();
		}

		tableItem.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (editor == null)
					return;
				if (editor.getEditor() != null)
					editor.getEditor().dispose();
				editor.dispose();
			}
		});
		return editor;
	}

	public Table getTable() {
		return table;
	}

	public PropertyTable getPropertyTable() {
		return parent;
	}

	public void refresh(){
		// Redraw marks the container dirty, layout re-applies the column weights, and update
		// paints any pending damage immediately.
		tableContainer.redraw();
		tableContainer.layout();
		tableContainer.update();

	}

}
