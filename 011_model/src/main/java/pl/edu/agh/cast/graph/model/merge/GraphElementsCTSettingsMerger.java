package pl.edu.agh.cast.graph.model.merge;

import java.util.Collection;
import java.util.Map;

import pl.edu.agh.cast.common.collections.MultiMap;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.merge.ct.CTMergeUtil;
import pl.edu.agh.cast.data.model.merge.ct.CTMerger;
import pl.edu.agh.cast.data.model.merge.ct.CTSettingsMergeReport;
import pl.edu.agh.cast.data.model.merge.ct.CustomTypeSettingsMergeStrategy;
import pl.edu.agh.cast.data.model.merge.ct.ICustomTypeSettingsMergeStrategy;
import pl.edu.agh.cast.data.model.merge.ct.MPMergeStrategy;
import pl.edu.agh.cast.data.model.merge.values.CommonNonEmptyValueMergeStrategy;
import pl.edu.agh.cast.graph.model.presentation.IGraphElement;

/**
 * Gałąź scalania ustawień typów elementów grafu.
 * 
 * 
 */
public class GraphElementsCTSettingsMerger extends AbstractGraphElementMerger {

	/**
	 * Zbiór danych, dla którego wykonujemy scalanie.
	 */
	private IDataSet<IGraphElement<? extends IElement>> dataSet;
	/**
	 * Zbiór typów, które należy scalić.
	 */
	private Collection<CustomType> typesToMerge;
	/**
	 * Mapa raportów scalania (dla każdego typu jeden raport).
	 */
	private Map<String, CTSettingsMergeReport> ctSettingsMergeReports;

	/**
	 * Konstruktor gałęzi scalania.
	 * 
	 * @param dataSet
	 *            zbiór danych, dla którego wykonujemy scalanie
	 * @param typesToMerge
	 *            zbiór typów do scalenia
	 */
	public GraphElementsCTSettingsMerger(IDataSet<IGraphElement<? extends IElement>> dataSet,
			Collection<CustomType> typesToMerge) {
		this.dataSet = dataSet;
		this.typesToMerge = typesToMerge;
	}

	@Override
	public void tryMerge() {
		// tworzenie strategii scalania
		ICustomTypeSettingsMergeStrategy ctMergeStrategy = new CustomTypeSettingsMergeStrategy(
				new MPMergeStrategy(new CommonNonEmptyValueMergeStrategy()), new CommonNonEmptyValueMergeStrategy());
		MultiMap<String, CustomType> resultCustomTypes = new MultiMap<String, CustomType>();
		// typesToMerge must not be empty, or iterator().next() throws NoSuchElementException. The
		// first type's id becomes the key under which every given type is grouped, so the merged
		// type keeps that id.
		String resultCTId = typesToMerge.iterator().next().getId();
		resultCustomTypes.putAll(resultCTId, typesToMerge);
		ctSettingsMergeReports = CTMergeUtil.createMergeReports(resultCustomTypes, ctMergeStrategy);
		// The branch's own report is the one for the first type's id; the other reports in the map
		// still count when checking for conflicts below.
		mergeReport = ctSettingsMergeReports.get(resultCTId);
		// A single conflicted report marks the whole branch as conflicted, and then nothing is
		// written to the data set.
		for (CTSettingsMergeReport report : ctSettingsMergeReports.values()) {
			if (report.isConflicted()) {
				setConflicted(true);
				break;
			}
		}
		if (!isConflicted()) {
			CTMerger.merge(dataSet, ctSettingsMergeReports);
		}
	}

	/**
	 * @return raporty ze scalania typów, według identyfikatora typu
	 */
	public Map<String, CTSettingsMergeReport> getMergeReports() {
		// Null until tryMerge has run.
		return ctSettingsMergeReports;
	}


}
