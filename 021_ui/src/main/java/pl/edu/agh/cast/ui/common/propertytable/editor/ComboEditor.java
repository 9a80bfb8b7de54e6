/*
 * Shows a read-only drop-down in column 1 of a table row that lists labels for a fixed list of
 * values and selects the entry whose label matches the row's property value. Picking an entry
 * writes the matching list element, not its label, back to the property and moves focus to the
 * table. init must run first because it creates the combo that the update, error-state and tooltip
 * methods act on. Subclasses can change the labels, the initial value, the colours and the tooltip
 * through the protected hooks.
 */
package pl.edu.agh.cast.ui.common.propertytable.editor;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;

import pl.edu.agh.cast.ui.common.propertytable.PropStatus;
import pl.edu.agh.cast.ui.common.propertytable.property.Property;

public class ComboEditor extends AbstractPropertyTableEditor {

	private List<? extends Object> dataSet;
	private CCombo combo;
	private TableItem tableItem;

	public ComboEditor(final TableItem tableItem, final List<? extends Object> values) {
		super(tableItem.getParent());
		dataSet = values;
		this.tableItem = tableItem;
	}

	protected final TableItem getTableItem() {
		return tableItem;
	}

	@Override
	public void init() {
		// The cast requires the row's item data to be a Property.
		final Property property = (Property) tableItem.getData();
		final Control content = createContent(tableItem.getParent(), property);
		grabHorizontal = true;
		horizontalAlignment = SWT.LEFT;
		setEditor(content, tableItem, 1);
	}

	protected Control createContent(final Composite parent, final Property property) {
		combo = new CCombo(parent, SWT.READ_ONLY);
		fillComboAndSetSelection(property);
		combo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Items were added in list order, so the selection index maps straight back to the
				// original element in dataSet.
				property.setValue(getSelection());
				tableItem.getParent().forceFocus();
			}
		});
		combo.setBackground(getInitialBackground(property));
		combo.setForeground(getInitialForeground(property));
		combo.setToolTipText(getInitialTooltip(property));
		return combo;
	}

	private void fillComboAndSetSelection(final Property property) {
		int i = 0;
		for (Object element : dataSet) {
			String data = resolveElementLabel(property, element);
			combo.add(data);
			// Each label is compared with the value, so if several labels match, the last one
			// wins: values [a, b, a] with value "a" select index 2. If none match, nothing is
			// selected.
			trySelect(data, getInitialValue(property), i);
			i++;
		}
	}

	/**
	 * Null elements are shown as an empty string.
	 */
	protected String resolveElementLabel(final Property property, final Object element) {
		return element != null ? element.toString() : "";
	}

	private void trySelect(final String data, final String currentValue, final int i) {
		if (data.equals(currentValue)) {
			combo.select(i);
		}
	}

	protected String getInitialValue(final Property property) {
		return property.getValue() != null ? property.getValue().toString() : "";
	}

	protected Color getInitialBackground(final Property property) {
		return combo.getDisplay().getSystemColor(SWT.COLOR_WHITE);
	}

	protected Color getInitialForeground(final Property property) {
		return combo.getForeground();
	}

	protected String getInitialTooltip(final Property property) {
		// This runs after the combo has been filled, so the tooltip is the label of the initially
		// selected entry.
		return combo.getText();
	}

	@Override
	public void updateEditorValue(final Object value) {
		// The value must be a list element (matched with equals), not its label.
		combo.select(dataSet.indexOf(value));
	}

	@Override
	public void setErrorState(final PropStatus status) {
		combo.setBackground(status.getColor());
	}

	@Override
	public void setToolTip(final String toolTip) {
		combo.setToolTipText(StringUtils.isBlank(toolTip) ? "" : toolTip);
	}

	protected final CCombo getCombo() {
		return combo;
	}

	protected final Object getSelection() {
		// An entry must be selected here, or get receives index -1.
		return dataSet.get(combo.getSelectionIndex());
	}
}
