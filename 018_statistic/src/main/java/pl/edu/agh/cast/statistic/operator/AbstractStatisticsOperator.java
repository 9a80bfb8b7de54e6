/*
 * Runs a statistics computation as a data operator. The provider is created once, when the
 * operator is built. Each perform call passes the input data sets to that provider and writes the
 * returned statistics data set as the result. Configuration queries go to the same provider.
 */
package pl.edu.agh.cast.statistic.operator;

import java.util.Collection;
import java.util.LinkedList;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.operator.AbstractOperator;
import pl.edu.agh.cast.data.operator.IOpArgsReader;
import pl.edu.agh.cast.data.operator.IOpResultWriter;
import pl.edu.agh.cast.data.operator.OperationResult;
import pl.edu.agh.cast.data.operator.OperatorException;
import pl.edu.agh.cast.data.operator.OperatorSpecification;
import pl.edu.agh.cast.statistic.model.IStatisticsDataSet;
import pl.edu.agh.cast.statistic.model.IStatisticsElement;
import pl.edu.agh.cast.statistic.provider.IStatisticsProvider;

public abstract class AbstractStatisticsOperator<TIn extends IDataSet<? extends IElement>, TOut> extends AbstractOperator {

	private IStatisticsProvider provider;
	
	protected AbstractStatisticsOperator(OperatorSpecification specification) {
		super(specification);
		// This runs inside the superclass constructor chain, so an override must not rely on the
		// subclass's own instance fields, which are not yet assigned.
		provider = createStatisticsProvider();
	}

	public IStatisticsProvider getProvider() {
		return provider;
	}
	
	@Override
	protected OperationResult doPerform(IOpArgsReader args, IProgressStatusMonitor monitor) throws OperatorException {
		// Consumes the list argument from the reader; the loop below only retypes the raw data
		// sets into the wildcard form the provider expects.
		Collection<IDataSet> dataSets = args.pollListArg(IDataSet.class);
		
		Collection<IDataSet<? extends IElement>> dss = new LinkedList<IDataSet<? extends IElement>>();
		for (IDataSet ds : dataSets){
			dss.add(ds);
		}
		
		IOpResultWriter resultWriter = createResultWriter();
		IStatisticsDataSet<? extends IStatisticsElement<? extends IElement>> result = provider.statistics(dss, monitor);
		// Checked after the provider returns, so a cancelled run discards whatever result came
		// back instead of writing it.
		if (monitor.isCanceled()) {
			return OperationResult.CANCELLED;
		}
		
		resultWriter.offerArg(result);
		return OperationResult.create(resultWriter);
	}
	
	
	public abstract IStatisticsProvider createStatisticsProvider();

	@Override
	public boolean isConfigurable() {
		return provider.isConfigurable();
	}

	@Override
	public boolean configure(Collection<? extends IDataSet<? extends IElement>> input) {
		return provider.configure(input);
	}
	
}
