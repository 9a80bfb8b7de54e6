package pl.edu.agh.cast.project.exporter.dialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;

import pl.edu.agh.cast.ui.common.viewer.provider.ITreeItemProvider;
import pl.edu.agh.cast.ui.common.viewer.provider.TreeContentProvider;

/**
 * Tree content provider which gets rid of tree items without children while
 * returning root children.
 * 
 */
class ExportTreeContentProvider extends TreeContentProvider {

	/**
	 * Creates an instance of the content provider for the provided viewer
	 * @param viewer viewer using this content provider
	 */
	public ExportTreeContentProvider(Viewer viewer) {
		super(viewer);
	}
	
	/* (non-Javadoc)
	 * @see pl.edu.agh.cast.ui.common.viewer.provider.TreeContentProvider#getChildren(java.lang.Object)
	 */
	@Override
	public Object[] getChildren(Object parentElement) {
		//for arrays of tree item providers we remove tree item providers without children
		if (parentElement instanceof Object[] ) {
			// The root input is the provider array set by ExportTreeViewer.setInput. Providers
			// with no children are hidden, and so is any element that is not a provider.
			Object[] elements = (Object[]) parentElement;
			List<ITreeItemProvider> providers = new ArrayList<ITreeItemProvider>(elements.length);
			for (Object element : elements) {
				if (element instanceof ITreeItemProvider && ((ITreeItemProvider)element).hasChildren()) {
					providers.add((ITreeItemProvider)element);
				}
			}
			return providers.toArray();
		}
		// Any other parent, including a single provider, uses the default behaviour.
		return super.getChildren(parentElement);
	}
}
