package pl.edu.agh.cast.statistic.editor.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.statistic.editor.StatisticsEditor;
import pl.edu.agh.cast.statistic.editor.factory.StatisticsFactory;
import pl.edu.agh.cast.ui.operator.OperatorReference;
import pl.edu.agh.cast.util.UUID;

/**
 * Helpers of the statistics editor.
 */
public final class StatisticsEditorUtil {

	private StatisticsEditorUtil() {
	}

	/**
	 * Tells the kind of the statistics operator for the data sets.
	 *
	 * @return {@link StatisticsEditor#STATISTICS} or {@link StatisticsEditor#TIME_PROFILES} for an
	 *         operator of that kind, 0 for none
	 */
	public static int getTypeForStatistics(OperatorReference reference,
			Collection<IDataSet<? extends IElement>> dataSets) {
		if (contains(StatisticsFactory.getInstance().getStatistics(dataSets), reference)) {
			return StatisticsEditor.STATISTICS;
		}
		if (contains(StatisticsFactory.getInstance().getTimeProfiles(dataSets), reference)) {
			return StatisticsEditor.TIME_PROFILES;
		}
		return 0;
	}

	/**
	 * Activates the open statistics editor of the given kind computed for exactly the given data
	 * sets.
	 *
	 * @return true if such an editor was open
	 */
	public static boolean activateStatisticsEditorIfOpened(Collection<UUID> dataSetIds, int statisticsType) {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		for (IEditorReference reference : page.getEditorReferences()) {
			IEditorPart editor = reference.getEditor(false);
			if (editor instanceof StatisticsEditor && ((StatisticsEditor) editor).getStatisticsType() == statisticsType
					&& getIds(((StatisticsEditor) editor).getDataSets()).equals(new HashSet<UUID>(dataSetIds))) {
				page.activate(editor);
				return true;
			}
		}
		return false;
	}

	private static Set<UUID> getIds(Collection<IDataSet<? extends IElement>> dataSets) {
		Set<UUID> ids = new HashSet<UUID>();
		for (IDataSet<? extends IElement> dataSet : dataSets) {
			ids.add(dataSet.getId());
		}
		return ids;
	}

	private static boolean contains(Collection<OperatorReference> references, OperatorReference reference) {
		return references != null && references.contains(reference);
	}
}
