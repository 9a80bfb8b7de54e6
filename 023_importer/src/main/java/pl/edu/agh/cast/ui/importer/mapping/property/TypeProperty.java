/*
 * Property-table row whose key and label are supplied by the caller and whose editor is a
 * TypeEditor, so getEditor can be narrowed to that type.
 */
package pl.edu.agh.cast.ui.importer.mapping.property;

import org.eclipse.swt.widgets.TableItem;

import pl.edu.agh.cast.ui.common.propertytable.PropertyTable;
import pl.edu.agh.cast.ui.common.propertytable.editor.AbstractPropertyTableEditor;
import pl.edu.agh.cast.ui.common.propertytable.property.Property;

public class TypeProperty extends Property {

    public TypeProperty(final PropertyTable table, final String key, final String name) {
        super(table, key, name);
    }

    @Override
    protected AbstractPropertyTableEditor createNewEditor(final TableItem tableItem) {
        return new TypeEditor(tableItem);
    }

    @Override
    public TypeEditor getEditor() {
        // The cast matches createNewEditor above, which builds a TypeEditor for the row.
        return (TypeEditor) super.getEditor();
    }
}
