package pl.edu.agh.cast.ui.navigator.dnd;

import org.eclipse.ui.part.IDropActionDelegate;

import pl.edu.agh.cast.CoreServiceLocator;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.ui.navigator.command.OpenDataSetsCommand;
import pl.edu.agh.cast.util.UUID;

/**
 * Drop action of the data sets dragged from the navigator (drop action id
 * "pl.edu.agh.cast.ui.navigator"): opens each dropped data set in its editor.
 */
public class DataSetDropActionDelegate implements IDropActionDelegate {

	/**
	 * The source holds the ';'-separated data set IDs written by {@link DataSetDragSourceListener}.
	 */
	@Override
	public boolean run(Object source, Object target) {
		if (!(source instanceof byte[])) {
			return false;
		}
		for (String id : new String((byte[]) source).split(";")) { //$NON-NLS-1$
			DataSetDescriptor descriptor = CoreServiceLocator.getPersistenceProvider().getDataSetDescriptor(
					UUID.fromString(id));
			if (descriptor != null) {
				OpenDataSetsCommand.openEditor(descriptor);
			}
		}
		return true;
	}
}
