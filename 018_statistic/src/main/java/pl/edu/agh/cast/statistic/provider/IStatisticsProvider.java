package pl.edu.agh.cast.statistic.provider;

import java.util.Collection;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.projection.DataSetProjection;
import pl.edu.agh.cast.statistic.model.IStatisticsDataSet;
import pl.edu.agh.cast.statistic.model.IStatisticsElement;
import pl.edu.agh.cast.ui.common.tag.Tags;

/**
 * Computes a statistics data set from a collection of data sets and reports progress to a monitor.
 */
public interface IStatisticsProvider {

    /**
     * provides the statistics out of the given data sets, updating the progressMonitor
     * 
     * @param dataSets
     * @param progressMonitor
     * @return new IStatisticsDataSet calculated from dataSets
     */
    IStatisticsDataSet<? extends IStatisticsElement<? extends IElement>> statistics(
            
            Collection<IDataSet<? extends IElement>> dataSets,
            IProgressStatusMonitor progressMonitor);

    /**
     * AbstractStatisticsProvider returns null here.
     */
    DataSetProjection getProjection();

    /**
     * AbstractStatisticsProvider returns null here for any data set.
     */
    Tags getTags(IStatisticsDataSet<IStatisticsElement<? extends IElement>> statisticsDataSet);

    /**
     * @return true if the provider allows user to configure its parameters
     */
    public boolean isConfigurable();
    
    /**
     * activates user interface allowing user to configure provider
     * 
     * @param input
     *            selected datasets for which we will calculate these statistics
     * @return true if user submitted providing statistics else false
     */
    boolean configure(Collection<? extends IDataSet<? extends IElement>> input);

}
