/*
 * Shows a cell editor for a multiplicity row: a read-only image combo with the three
 * MultiplicityType labels and a configure button. The starting entry is matched from the row
 * Property's value text. Picking an entry writes its label to the Property, and picking DIVIDE_BY
 * also opens MultiplicityConfigDialog; the button always opens it. A confirmed dialog sets the
 * element's multiplicity and syncs both the Property and the combo to the chosen strategy's label.
 * A cancel changes nothing, so a DIVIDE_BY label already written stays.
 */
package pl.edu.agh.cast.ui.importer.mapping.property;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

import pl.edu.agh.cast.importer.multiplicity.MultiplicityConfig;
import pl.edu.agh.cast.importer.multiplicity.MultiplicityType;
import pl.edu.agh.cast.ui.common.propertytable.editor.AbstractPropertyTableEditor;
import pl.edu.agh.cast.ui.common.propertytable.property.Property;
import pl.edu.agh.cast.ui.common.widget.ImageButton;
import pl.edu.agh.cast.ui.common.widget.ImageCombo;
import pl.edu.agh.cast.ui.importer.config.ElementConfig;
import pl.edu.agh.cast.ui.importer.util.ImporterImages;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.util.CommonImages;

public final class MultiplicityEditor extends AbstractPropertyTableEditor {

	private ImageCombo combo;

	private final TableItem tableItem;
	private final ElementConfig element;

	public MultiplicityEditor(final TableItem tableItem, final ElementConfig element) {
		super(tableItem.getParent());
		this.tableItem = tableItem;
		this.element = element;
	}

	@Override
	public void init() {
		grabHorizontal = true;
		horizontalAlignment = SWT.LEFT;

		Composite container = new Composite(getTable(), SWT.NONE);
		container.setBackground(getTable().getBackground());
		container.setLayout(GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(false).margins(0, 0).spacing(2, 0).create());

		combo = new ImageCombo(container, SWT.READ_ONLY);
		combo.setBackground(combo.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		combo.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
		combo.add(ImporterImages.SINGLE, MultiplicityType.SINGLE.getLabel());
		combo.add(ImporterImages.MULTIPLE, MultiplicityType.MULTIPLE.getLabel());
		combo.add(ImporterImages.DIVIDEBY, MultiplicityType.DIVIDE_BY.getLabel());

		final String imageTooltip =
			((Property) tableItem.getData()).getValue().toString();
		updateEditorValue(imageTooltip);

		combo.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					comboSelected();
				}
		});

		createConfigureButton(container);

		// Places the container in column 1 of the row.
		setEditor(container, tableItem, 1);
	}

	private void createConfigureButton(Composite container) {
		ImageButton configButton = new ImageButton(container);
		configButton.setImage(CommonImages.CONFIG_ICON);
		configButton.setToolTipText(Messages.ImportDataEditor_Configure);
		configButton.addSelectionListener(new SelectionAdapter() {
			@Override public void widgetSelected(SelectionEvent e) {
				openMultiplicityDialog();
			}
		});
	}

	@Override
	public void updateEditorValue(Object value) {
		// Matches by label text, so the value's toString must equal a MultiplicityType label.
		combo.select(combo.indexOf(value.toString()));
	}

	private void comboSelected() {
		final String selection = combo.getItem(combo.getSelectionIndex());
		((Property) tableItem.getData()).setValue(selection);
		if (selection.equals(MultiplicityType.DIVIDE_BY.getLabel()))
			 openMultiplicityDialog();
	}

	private void openMultiplicityDialog() {
		MultiplicityConfig multiplicityConfig = MultiplicityConfigDialog.open(getTable().getShell(), element);

		// Null means the dialog closed without OK.
		if(multiplicityConfig == null)
			return;

		element.setMultiplicity(multiplicityConfig);

		((Property) tableItem.getData()).setValue(multiplicityConfig.getStrategy().getLabel());
		updateEditorValue(multiplicityConfig.getStrategy().getLabel());
	}
}
