package pl.edu.agh.cast.ui.common.viewer.provider;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Name sorter for trees. Orders Prioritized trees according to priority field,
 * otherwise natural ordering is applied.
 * 
 * 
 */
public final class PrioritizedTreeNameSorter extends ViewerSorter {

	// singleton holder
	private static final class SingletonHolder {
		/**
		 * Holder idiom: created on the first getInstance call, and class initialisation makes that
		 * thread-safe.
		 */
		private static final PrioritizedTreeNameSorter INSTANCE = new PrioritizedTreeNameSorter();
	}

	// private constructor - singleton
	private PrioritizedTreeNameSorter() {
	}

	public static PrioritizedTreeNameSorter getInstance() {
		return SingletonHolder.INSTANCE;
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		// Priority is used only when both are providers, lower value first; any other pair falls
		// back to the default ViewerSorter ordering.
		if (e1 instanceof ITreeItemProvider && e2 instanceof ITreeItemProvider) {
			return Integer.valueOf(((ITreeItemProvider) e1).getPriority())
					.compareTo(Integer.valueOf(((ITreeItemProvider) e2).getPriority()));
		}
		return super.compare(viewer, e1, e2);
	}
}
