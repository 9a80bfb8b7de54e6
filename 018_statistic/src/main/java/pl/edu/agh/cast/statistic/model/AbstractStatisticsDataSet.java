/*
 * Base for statistics result sets. It is a presentation data set of statistics elements that also
 * keeps the provider which built it, fixed at construction and exposed through a getter.
 */
package pl.edu.agh.cast.statistic.model;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.presentation.PresentationDataSet;
import pl.edu.agh.cast.statistic.provider.IStatisticsProvider;

public abstract class AbstractStatisticsDataSet<T extends IStatisticsElement<? extends IElement>> extends
		PresentationDataSet<T> implements IStatisticsDataSet<T> {

	private static final long serialVersionUID = -4645540240841071409L;

	/**
	 * Assigned once in the constructor and never replaced afterwards.
	 */
	private final IStatisticsProvider provider;
	
	public AbstractStatisticsDataSet(String name, IStatisticsProvider provider) {
		setName(name);
		this.provider = provider;
	}

	public IStatisticsProvider getProvider() {
		return provider;
	}

}
