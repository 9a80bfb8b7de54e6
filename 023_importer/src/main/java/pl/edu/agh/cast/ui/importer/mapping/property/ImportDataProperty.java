/*
 * Represents a property-table row backed by a PropertyConfig, taking the row's name and label from
 * that config. When the table asks for an editor, it passes the row, the same config and the
 * shared content provider to PropertyEditorResolver, which picks the editor. Both fields are
 * protected so that subclasses can read them.
 */
package pl.edu.agh.cast.ui.importer.mapping.property;

import org.eclipse.swt.widgets.TableItem;

import pl.edu.agh.cast.ui.common.propertytable.PropertyTable;
import pl.edu.agh.cast.ui.common.propertytable.editor.AbstractPropertyTableEditor;
import pl.edu.agh.cast.ui.common.propertytable.property.Property;
import pl.edu.agh.cast.ui.importer.config.PropertyConfig;
import pl.edu.agh.cast.ui.importer.util.TableContentProvider;

/**
 * Is responsible for resolving the appropriate editor for the 
 * property. It provides access to the configuration of the property. 
 */
public class ImportDataProperty extends Property {

	protected final PropertyConfig propertyConfig;
	protected final TableContentProvider contentProvider;

	public ImportDataProperty(final PropertyTable table, final PropertyConfig pc, final TableContentProvider contentProvider) {
		// pc must be non-null, because its name and label are read before anything is stored.
		super(table, pc.getName(), pc.getLabel());
		this.propertyConfig = pc;
		this.contentProvider = contentProvider;
	}

	@Override
	protected AbstractPropertyTableEditor createNewEditor(final TableItem item) {
		return PropertyEditorResolver.createEditor(item, propertyConfig, contentProvider);
	}

}
