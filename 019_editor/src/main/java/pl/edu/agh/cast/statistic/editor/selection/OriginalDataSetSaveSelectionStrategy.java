package pl.edu.agh.cast.statistic.editor.selection;

import java.util.Collection;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.statistic.model.IStatisticsDataSet;

/**
 * Saves the selection from the first original data set of the statistics (unwrapped when the
 * originals are held as one collection).
 */
public class OriginalDataSetSaveSelectionStrategy implements ISaveSelectionStrategy {

	@Override
	public IDataSet<?> getResultDataSet(IStatisticsDataSet<?> statistics) {
		Object original = statistics.getOriginalDataSets().iterator().next();
		if (original instanceof Collection) {
			original = ((Collection<?>) original).iterator().next();
		}
		return (IDataSet<?>) original;
	}
}
