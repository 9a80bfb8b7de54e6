package pl.edu.agh.cast.statistic.operator;

import java.util.Collections;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.operator.AbstractOperatorFactory;
import pl.edu.agh.cast.data.operator.AbstractParameter;
import pl.edu.agh.cast.data.operator.IOperator;
import pl.edu.agh.cast.data.operator.ListParameter;
import pl.edu.agh.cast.data.operator.OperatorSpecification;
import pl.edu.agh.cast.data.operator.Parameter;
import pl.edu.agh.cast.data.operator.Quantity;
import pl.edu.agh.cast.statistic.model.StatisticsDataSet;
import pl.edu.agh.cast.statistic.provider.IStatisticsProvider;
import pl.edu.agh.cast.statistic.provider.PropertyStatisticsProvider;

/**
 * Factory of the operator computing {@link PropertyStatisticsProvider} statistics: one or more data
 * sets go in, one statistics data set comes out. The type of the input data sets is the
 * initialization data of the factory's extension ({@code factory="<this class>:<data set type>"}).
 */
public class PropertyStatisticsOperatorFactory extends AbstractOperatorFactory implements IExecutableExtension {

	public PropertyStatisticsOperatorFactory() {
		super(new OperatorSpecification(Collections.<AbstractParameter> singletonList(new ListParameter(IDataSet.class,
				Quantity.min(1))), new Parameter(StatisticsDataSet.class)));
	}

	/**
	 * Takes the input data set type from the initialization data.
	 */
	@Override
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
		getSpecification().getInputParameters().iterator().next().setType(Type.fromString((String) data));
	}

	@Override
	public IOperator create() {
		final PropertyStatisticsOperatorFactory factory = this;
		return new AbstractStatisticsOperator<IDataSet<? extends IElement>, StatisticsDataSet>(getSpecification()) {
			// called from the superclass constructor; the captured factory is already set then
			@Override
			public IStatisticsProvider createStatisticsProvider() {
				return factory.createStatisticsProvider();
			}
		};
	}

	/**
	 * @return a new provider of the statistics computed by this factory's operators
	 */
	protected IStatisticsProvider createStatisticsProvider() {
		return new PropertyStatisticsProvider();
	}
}
