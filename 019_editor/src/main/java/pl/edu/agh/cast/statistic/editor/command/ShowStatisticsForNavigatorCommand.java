/*
 * Gives the statistics command the data sets selected in the navigator. For each selected
 * descriptor it reuses the model of an editor already open on it; otherwise it loads the data set
 * from the persistence provider under a progress monitor. A cancelled or failed load makes the
 * whole lookup return null. The descriptors come straight from the navigator selection.
 */
package pl.edu.agh.cast.statistic.editor.command;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

import pl.edu.agh.cast.CoreServiceLocator;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.editor.CastEditor;
import pl.edu.agh.cast.ui.util.AdaptedProgressMonitor;
import pl.edu.agh.cast.ui.util.ApplicationUtil;
import pl.edu.agh.cast.util.UUID;

public class ShowStatisticsForNavigatorCommand extends AbstractShowStatisticsCommand {

	@Override
	protected Collection<IDataSet<? extends IElement>> getDataSets(ExecutionEvent event) {
		List<DataSetDescriptor> dsds = getSelectedDataSetDescriptors(event);
		Collection<UUID> dataSets = new HashSet<UUID>();
		Collection<IDataSet<? extends IElement>> dataSet = new HashSet<IDataSet<? extends IElement>>();

		for (DataSetDescriptor dsd : dsds) {
			dataSets.add(dsd.getId());
		}

		for (final DataSetDescriptor selectedDescriptor : dsds) {
			// Using the open editor's model avoids loading the data set from persistence again.
			if (CoreServiceLocator.getEditorManager().editorIsOpened(selectedDescriptor)) {
				dataSet.add(((CastEditor) CoreServiceLocator.getEditorManager().getOpenedEditor(selectedDescriptor)).getModel());
				continue;
			}
			// The anonymous runnable can capture only final locals, so the loaded data set is
			// passed out through this holder.
			final AtomicReference<IDataSet<? extends IElement>> dsRef = new AtomicReference<IDataSet<? extends IElement>>();
			final DataSetDescriptor descriptor = selectedDescriptor;
			ApplicationUtil.runWithProgressMonitor(
				new IRunnableWithProgress(){
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						dsRef.set( CoreServiceLocator.getPersistenceProvider().getDataSet(descriptor.getId(), new AdaptedProgressMonitor(monitor)));
						// On cancel, a partly loaded result is discarded, which the null check
						// below treats as abort.
						if (monitor.isCanceled()) {
							dsRef.set(null);
						}
					}
				}, ApplicationUtil.LOGGER_EXCEPTION_HANDLER
			);
			// A cancelled load, or one that threw, leaves null here and ends the command.
			if (dsRef.get() == null) {
				// Data sets already loaded for earlier descriptors are dropped as well.
				return null;
			}
			dataSet.add(dsRef.get());
		}
		return dataSet;
	}

	@Override
	protected Collection<DataSetDescriptor> getDataSetDescriptor(ExecutionEvent event) {
		// The selection is used as it is, so the open-editor check sees the same descriptors that
		// getDataSets loads.
		return getSelectedDataSetDescriptors(event);
	}

}
