/*
 * Adds an overlay icon to navigator tree labels of data set descriptors whose open editor has
 * unsaved changes. The decorator keeps no state and registers no listeners. Because
 * isLabelProperty returns false, no property change on its own marks a label as affected, so the
 * overlay changes only when the framework asks for decoration again.
 */
package pl.edu.agh.cast.ui.navigator.decorators;

import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.ui.IEditorPart;

import pl.edu.agh.cast.CoreServiceLocator;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.ui.common.viewer.ITreeItem;
import pl.edu.agh.cast.ui.util.DataSetsTreeImages;

/**
 * DataSet label decorator - warns the user that an opened editor of the
 * DataSet has unsaved changes.
 */
public class ModifiedDataSetDecorator implements ILightweightLabelDecorator {

    public static final String ID = "pl.edu.agh.cast.ui.decorators.dataset.modified";

    public void addListener(ILabelProviderListener listener) {
    }

    public void dispose() {
    }

    public boolean isLabelProperty(Object element, String property) {
        return false;
    }

    public void removeListener(ILabelProviderListener listener) {
    }

    /**
     * Only tree items wrapping a DataSetDescriptor are considered; any other element passes
     * through undecorated.
     */
    public void decorate(Object element, IDecoration decoration) {
        if (element instanceof ITreeItem
                && ((ITreeItem) element).getObject() instanceof DataSetDescriptor) {
            DataSetDescriptor descriptor = (DataSetDescriptor) ((ITreeItem) element)
                    .getObject();
            IEditorPart editorPart = CoreServiceLocator.getEditorManager()
                    .getOpenedEditor(descriptor);
            // A null editor gets no overlay, and the overlay is added only while the editor is
            // dirty, so a save or close needs a fresh decorate call before it clears.
            if (editorPart != null && editorPart.isDirty()) {
                decoration.addOverlay(DataSetsTreeImages.DATA_SET_MODIFIED,
                        IDecoration.BOTTOM_RIGHT);
            }
        }
    }

}
