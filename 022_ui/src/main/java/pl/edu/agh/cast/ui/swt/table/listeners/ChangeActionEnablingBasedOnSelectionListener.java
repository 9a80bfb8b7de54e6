package pl.edu.agh.cast.ui.swt.table.listeners;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * ISelectionChangedListener that switches on/off the action based on current selection in viewer
 * 
 */
public class ChangeActionEnablingBasedOnSelectionListener implements ISelectionChangedListener {

	private final IAction action;

	public ChangeActionEnablingBasedOnSelectionListener(IAction action) {
		this.action = action;
	}

	/**
	 * set state of action to 'enabled' or 'disabled' based on current selection in viewer
	 * 
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// An empty selection disables the action. Any non-empty selection enables it, including a
		// selection of several elements.
		if (event.getSelection().isEmpty()) {
			action.setEnabled(false);
		} else {
			action.setEnabled(true);
		}
	}
}
