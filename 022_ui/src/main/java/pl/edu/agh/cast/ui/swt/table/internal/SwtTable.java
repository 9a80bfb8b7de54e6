package pl.edu.agh.cast.ui.swt.table.internal;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

public class SwtTable extends Table {

	private IAction copyAction;

	public SwtTable(Composite parent, int style) {
		super(parent, style);
	}

	public void setCopyActionForKeyBinding(IAction action) {
		this.copyAction = action;
	}

	/**
	 * SWT refuses subclasses of Table and throws from the constructor unless this check is
	 * overridden to do nothing.
	 */
	@Override
	protected void checkSubclass() {
		// disarm!
	}

	// runs the action registered for the copy key binding, if any
	public void copy() {
		if (copyAction != null) {
			copyAction.run();
		}
	}
}
