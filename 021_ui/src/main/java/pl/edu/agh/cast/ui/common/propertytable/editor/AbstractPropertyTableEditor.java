package pl.edu.agh.cast.ui.common.propertytable.editor;

import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.widgets.Table;

import pl.edu.agh.cast.ui.common.propertytable.PropStatus;

/**
 * Base for editors placed in a property table row. Subclasses must build their widget in init and
 * show new property values in updateEditorValue.
 */
public abstract class AbstractPropertyTableEditor extends TableEditor {

	private final Table table;

	public AbstractPropertyTableEditor(final Table table) {
		super(table);
		this.table = table;
	}

	protected final Table getTable() {
		return table;
	}

	public abstract void init();

	public abstract void updateEditorValue(Object value);

	public void setErrorState(final PropStatus status) {
		// nothing is avaible by default
	};

	public void setToolTip(final String toolTip) {
		// nothing is available by default
	}

	public boolean isDNDSupported() {
		return false; //editor does not support drag and drop by default
	}

	/**
	 * Returns an empty string by default. It only matters for editors whose isDNDSupported returns
	 * true.
	 */
	public String handleDND(final String newValue) {
		return "";
	}
}
