package pl.edu.agh.cast.statistic.editor.selection;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.statistic.model.IStatisticsDataSet;

/**
 * Tells from which data set the original elements behind a statistics selection are saved.
 * Contributed to {@code pl.edu.agh.cast.statistic.saveSelection.strategy} for a type of the
 * statistics' original data sets.
 */
public interface ISaveSelectionStrategy {

	/**
	 * @return the data set holding the original elements of the statistics
	 */
	IDataSet<?> getResultDataSet(IStatisticsDataSet<?> statistics);
}
