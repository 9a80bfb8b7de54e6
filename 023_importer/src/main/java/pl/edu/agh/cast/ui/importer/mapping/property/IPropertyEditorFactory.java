/*
 * Builds the table editor for a single property row from its TableItem, its PropertyConfig and the
 * shared TableContentProvider.
 */
package pl.edu.agh.cast.ui.importer.mapping.property;

import org.eclipse.swt.widgets.TableItem;

import pl.edu.agh.cast.ui.common.propertytable.editor.AbstractPropertyTableEditor;
import pl.edu.agh.cast.ui.importer.config.PropertyConfig;
import pl.edu.agh.cast.ui.importer.util.TableContentProvider;

public interface IPropertyEditorFactory {

	AbstractPropertyTableEditor createEditor(TableItem item, PropertyConfig pc, TableContentProvider contentProvider);

}
