/*
 * Shows statistics for the data sets that a subclass supplies. It first collects the descriptor
 * IDs, and if a statistics editor for them is already open it only activates that editor.
 * Otherwise it gets the data sets and asks StatisticsFactory for matching operators. It takes the
 * first operator, lets it be configured, then computes the result under a progress monitor in the
 * UI thread and opens an editor on it. getDataSetDescriptor is always called before getDataSets,
 * and a null from getDataSets ends the command without a message.
 */
package pl.edu.agh.cast.statistic.editor.command;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashSet;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

import pl.edu.agh.cast.CoreServiceLocator;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.operator.IOperatorFactory;
import pl.edu.agh.cast.statistic.editor.factory.StatisticsFactory;
import pl.edu.agh.cast.statistic.editor.util.Messages;
import pl.edu.agh.cast.statistic.editor.util.StatisticOperatorUtil;
import pl.edu.agh.cast.statistic.editor.util.StatisticsEditorUtil;
import pl.edu.agh.cast.statistic.operator.AbstractStatisticsOperator;
import pl.edu.agh.cast.ui.common.notification.MessageNotification;
import pl.edu.agh.cast.ui.navigator.command.AbstractUiNavigatorCommand;
import pl.edu.agh.cast.ui.operator.OperatorReference;
import pl.edu.agh.cast.ui.util.ApplicationUtil;
import pl.edu.agh.cast.util.UUID;

public abstract class AbstractShowStatisticsCommand extends AbstractUiNavigatorCommand {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		Collection<DataSetDescriptor> descriptors = getDataSetDescriptor(event);
		// A set, so a data set selected twice is checked once.
		Collection<UUID> uuids = new HashSet<UUID>();
		for (DataSetDescriptor dsd : descriptors) {
			uuids.add(dsd.getId());
		}
		// Tried with two different arguments in turn; the first call that finds and activates an
		// open editor ends the command before any data set is loaded.
		if (StatisticsEditorUtil.activateStatisticsEditorIfOpened(uuids, 1)) {
			return null;
		}
		if (StatisticsEditorUtil.activateStatisticsEditorIfOpened(uuids, 2)) {
			return null;
		}
		final Collection<IDataSet<? extends IElement>> inputDataSets = getDataSets(event);

		// Subclasses return null when they cannot supply data, for example after a cancelled load.
		if (inputDataSets == null)
			return null;

		Collection<OperatorReference> stats = StatisticsFactory.getInstance().getAllStatistics(inputDataSets);
		if ((stats == null) || stats.isEmpty()) {
			// Only the first data set is named in the warning, even when several were given.
			MessageNotification.showWarn(
					Messages.ShowStatisticsAction_NoStatsTitle,
					NLS.bind(Messages.ShowStatisticsAction_NoStatsMsg, inputDataSets.iterator().next().getName()),
					Display.getCurrent().getActiveShell());
			return null;
		}
		// Only the first operator found is used, so with several matches the collection's order
		// decides which statistic runs. The factory is kept because createStatistics needs both
		// the factory and this instance.
		final IOperatorFactory factory = stats.iterator().next().getFactory();
		final AbstractStatisticsOperator op = (AbstractStatisticsOperator) factory.create();
		boolean run = true;
		// configure returning false, for example when the user declines, skips the computation
		// entirely.
		if (op.isConfigurable()) {
			run = op.configure(inputDataSets);
 		}
		if(run) {
			ApplicationUtil.runWithProgressMonitorInUIThread(new IRunnableWithProgress() {

				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					final IDataSet<?> result = StatisticOperatorUtil.createStatistics(inputDataSets, factory, op,
							monitor);
					// null when the computation was cancelled
					if (result != null) {
						// The result editor opens only when the computation produced a data set.
						CoreServiceLocator.getEditorManager().openEditor(result);
					}
				}
			});
		}
		return null;
	}

	/**
	 * Returns the data sets to compute statistics for, or null to end the command.
	 */
	protected abstract Collection<IDataSet<? extends IElement>> getDataSets(ExecutionEvent event);

	/**
	 * Returns the descriptors whose IDs are checked against already opened statistics editors; it
	 * must not return null, because execute iterates over it.
	 */
	protected abstract Collection<DataSetDescriptor> getDataSetDescriptor(ExecutionEvent event);

}
