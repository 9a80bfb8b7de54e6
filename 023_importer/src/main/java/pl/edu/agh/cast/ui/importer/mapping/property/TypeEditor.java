/*
 * Puts a type combo into column 1 of a property-table row and selects a value in it by its string
 * form; init must run before the combo is read or updated.
 */
package pl.edu.agh.cast.ui.importer.mapping.property;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TableItem;

import pl.edu.agh.cast.type.ui.TypeCombo;
import pl.edu.agh.cast.ui.common.propertytable.editor.AbstractPropertyTableEditor;

public class TypeEditor extends AbstractPropertyTableEditor {

    private TypeCombo combo;
    private TableItem tableItem;

    public TypeEditor(final TableItem tableItem) {
        super(tableItem.getParent());
        this.tableItem = tableItem;
    }

    @Override
    public void init() {
        combo = new TypeCombo(tableItem.getParent(), SWT.NONE);

        // Set before setEditor so the combo is laid out stretched across the cell and
        // left-aligned.
        grabHorizontal = true;
        horizontalAlignment = SWT.LEFT;

        setEditor(combo, tableItem, 1);
    }

    public TypeCombo getTypeCombo() {
        return combo;
    }

    @Override
    public void updateEditorValue(final Object object) {
        combo.select(String.valueOf(object));
    }

}
