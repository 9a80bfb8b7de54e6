/*
 * Checks that dropping a column on the key field of the table's last row acts on the row instead
 * of typing the text into the field. The first drop turns the row into a property whose label and
 * value come from the key factory, and a new empty row appears below it. A second drop on the same
 * editor appends to the property's value and leaves the key text alone. Each drop is simulated by
 * calling the field's drop listener directly with an event built by reflection.
 */
package pl.edu.agh.cast.ui.common.propertytable.editable;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Constructor;
import java.util.Collections;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.After;
import org.junit.Test;

import pl.edu.agh.cast.ui.common.propertytable.PropertyTable;
import pl.edu.agh.cast.ui.common.propertytable.editor.AbstractPropertyTableEditor;
import pl.edu.agh.cast.ui.common.propertytable.editor.StringEditor;
import pl.edu.agh.cast.ui.common.propertytable.property.IPropertyKeyFactory;
import pl.edu.agh.cast.ui.common.propertytable.property.Property;
import pl.edu.agh.cast.ui.common.propertytable.ui.EditablePropertyTableViewer;

/**
 * A column dropped on a key field is handled as a drop on its row (the import mapping page's user
 * properties), not typed into the field.
 */
public class PropertyKeyEditorTest {

	private final Shell shell = new Shell(Display.getDefault());

	@After
	public void disposeShell() {
		shell.dispose();
	}

	@Test
	public void dropOnKeyFieldCreatesThenMapsTheProperty() throws Exception {
		// The factory marks keys with a prefix and values with brackets, so the asserts can show
		// which of the two produced each text.
		PropertyTable propertyTable = new PropertyTable(shell, new IPropertyKeyFactory() {
			@Override
			public String createKey(String key) {
				return "key " + key; //$NON-NLS-1$
			}

			@Override
			public String createValue(String value) {
				return "[" + value + "]"; //$NON-NLS-1$ //$NON-NLS-2$
			}
		}, (table, key) -> new Property(table, key, key) {
			@Override
			protected AbstractPropertyTableEditor createNewEditor(TableItem tableItem) {
				return new StringEditor(tableItem);
			}
		});
		propertyTable.setInput(Collections.<Property> emptyList(), true);
		// Reaches the SWT table through the property table's first child composite, so this
		// depends on how the widgets are nested.
		Table table = (Table) ((Composite) propertyTable.getChildren()[0]).getChildren()[0];
		TableItem row = table.getItem(table.getItemCount() - 1);
		PropertyKeyEditor keyEditor = (PropertyKeyEditor) row.getData(EditablePropertyTableViewer.KEY_EDITOR);

		drop(keyEditor, "Column 1"); //$NON-NLS-1$
		Property property = (Property) row.getData();
		assertEquals("key Column 1", property.getLabel()); //$NON-NLS-1$
		assertEquals("[Column 1]", property.getValue()); //$NON-NLS-1$
		// After the drop the last row is a new-property row again, distinct from the row that now
		// holds the property.
		assertEquals(EditablePropertyTableViewer.NEW_PROPERTY_ITEM, table.getItem(table.getItemCount() - 1).getData());

		drop(keyEditor, "Column 2"); //$NON-NLS-1$
		assertEquals("key Column 1", keyEditor.getWidget().getText()); //$NON-NLS-1$
		// The second column's value is joined to the first with a space.
		assertEquals("[Column 1] [Column 2]", property.getValue()); //$NON-NLS-1$
	}

	/**
	 * A DropTargetEvent is built from a DNDEvent, which is reached by reflection and setAccessible
	 * because it is not public.
	 */
	private static void drop(PropertyKeyEditor keyEditor, String column) throws Exception {
		DropTarget target = (DropTarget) keyEditor.getWidget().getData(DND.DROP_TARGET_KEY);
		Constructor<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor(); //$NON-NLS-1$
		dndEvent.setAccessible(true);
		Event e = (Event) dndEvent.newInstance();
		e.widget = target;
		DropTargetEvent event = DropTargetEvent.class.getConstructor(dndEvent.getDeclaringClass()).newInstance(e);
		event.data = column;
		// Calls the first drop listener directly instead of going through a native drag, with the
		// event's widget set to the drop target.
		target.getDropListeners()[0].drop(event);
	}
}
