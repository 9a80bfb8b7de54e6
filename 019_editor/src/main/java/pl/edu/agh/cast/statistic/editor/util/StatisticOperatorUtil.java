package pl.edu.agh.cast.statistic.editor.util;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.operator.IOpArgsWriter;
import pl.edu.agh.cast.data.operator.IOperatorFactory;
import pl.edu.agh.cast.data.operator.OperationResult;
import pl.edu.agh.cast.statistic.model.IStatisticsDataSet;
import pl.edu.agh.cast.statistic.operator.AbstractStatisticsOperator;
import pl.edu.agh.cast.ui.util.AdaptedProgressMonitor;

/**
 * Runs statistics operators.
 */
public final class StatisticOperatorUtil {

	private StatisticOperatorUtil() {
	}

	/**
	 * Runs the statistics operator created by the factory on the data sets, all given as its one list
	 * argument.
	 *
	 * @return the computed statistics data set, or null when the computation was cancelled
	 */
	public static IStatisticsDataSet<?> createStatistics(Collection<IDataSet<? extends IElement>> dataSets,
			IOperatorFactory factory, AbstractStatisticsOperator<?, ?> operator, IProgressMonitor monitor) {
		IOpArgsWriter args = factory.createArgsWriter();
		args.offerListArg(new ArrayList<IDataSet<? extends IElement>>(dataSets));
		OperationResult result = operator.perform(args, new AdaptedProgressMonitor(monitor));
		if (result.getStatus() != OperationResult.Status.SUCCEEDED) {
			return null;
		}
		return result.getResultReader().pollArg(IStatisticsDataSet.class);
	}
}
