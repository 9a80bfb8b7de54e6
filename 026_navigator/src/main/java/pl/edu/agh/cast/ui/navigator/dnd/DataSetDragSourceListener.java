/*
 * Starts a drag from the navigator tree only when the selection holds a data set descriptor, then
 * encodes the IDs of the selected descriptors as plugin transfer data. Selected entries may be
 * tree items or item providers, and for providers only their direct children are examined. Each
 * dragSetData call rebuilds the ID list from the current viewer selection. It clears a shared set
 * at the start so that each tree item contributes at most once, then joins the IDs with semicolons
 * into a byte array.
 */
package pl.edu.agh.cast.ui.navigator.dnd;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.ui.part.PluginTransfer;
import org.eclipse.ui.part.PluginTransferData;

import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.ui.common.viewer.ITreeItem;
import pl.edu.agh.cast.ui.common.viewer.provider.ITreeItemProvider;

/**
 * Allows dragging data set descriptors from the navigator tree.
 */
public class DataSetDragSourceListener extends DragSourceAdapter {

    private final TreeViewer viewer;
    /**
     * Holds the tree items already visited during one createDescriptorIDs call; it is cleared at
     * the start of each call, so duplicates are filtered only within a single data request.
     */
    private final Set<Object> elementsToAddCache = new HashSet<Object>();

    public DataSetDragSourceListener(TreeViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void dragStart(DragSourceEvent event) {
        // Vetoes the drag unless some selected item, or a direct child of a selected provider,
        // wraps a DataSetDescriptor; the emptiness check runs first, so the search only sees
        // non-empty selections.
        event.doit = !viewer.getSelection().isEmpty()
                && containsDataSetDescriptor((IStructuredSelection) viewer.getSelection());
    }

    /**
     * Returns on the first match and looks no deeper than one level below a selected provider.
     */
    private boolean containsDataSetDescriptor(IStructuredSelection selection) {
        Iterator<?> selectionIterator = selection.iterator();
        while (selectionIterator.hasNext()) {
            Object object = selectionIterator.next();
            if (object instanceof ITreeItemProvider) {
                ITreeItemProvider provider = (ITreeItemProvider) object;
                for (ITreeItem element : provider.getChildren()) {
                    if (isDataSetDescriptor(element)) {
                        return true;
                    }
                }
            } else if (object instanceof ITreeItem) {
                if (isDataSetDescriptor((ITreeItem) object)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isDataSetDescriptor(ITreeItem child) {
        return child.getObject() instanceof DataSetDescriptor;
    }

    /**
     * Puts the IDs of the selected data set descriptors into the transfer data.
     */
    @Override
    public void dragSetData(DragSourceEvent event) {
        IStructuredSelection selection = (IStructuredSelection) viewer
                .getSelection();
        // Fills the data only for the plugin transfer type; any other requested type leaves
        // event.data unset.
        if (PluginTransfer.getInstance().isSupportedType(event.dataType)) {
            byte[] data = populateData(selection);

            // The string is the extension id that PluginTransferData carries so the drop side can
            // find the action that reads these bytes.
            event.data = new PluginTransferData("pl.edu.agh.cast.ui.navigator", //$NON-NLS-1$
                    data);
        }
    }

    private byte[] populateData(IStructuredSelection selection) {
        List<String> descriptorIDs = createDescriptorIDs(selection);
        return getByteArray(descriptorIDs);
    }

    /**
     * Keeps selection order. For example, selecting a group holding descriptors A and B plus A's
     * own item yields [A, B], because the cache rejects the second visit to A's item.
     */
    private List<String> createDescriptorIDs(IStructuredSelection selection) {
        List<String> descriptorIDs = new ArrayList<String>();
        elementsToAddCache.clear();
        Iterator<?> iterator = selection.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (next instanceof ITreeItemProvider) {
                ITreeItemProvider provider = (ITreeItemProvider) next;
                for (ITreeItem child : provider.getChildren()) {
                    addToIDListIfNotPresent(descriptorIDs, child);
                }
            } else if (next instanceof ITreeItem) {
                addToIDListIfNotPresent(descriptorIDs, (ITreeItem) next);
            }
        }
        return descriptorIDs;
    }

    /**
     * An empty list returns null rather than an empty array. Otherwise each ID is appended with a
     * trailing semicolon and the last one is removed, so IDs 1 and 2 become "1;2", encoded with
     * the platform default charset.
     */
    private byte[] getByteArray(List<String> descriptorIDs) {
        if (descriptorIDs.isEmpty()) {
            return null;
        } else {
            StringBuilder builder = new StringBuilder();
            for (String string : descriptorIDs) {
                builder.append(string);
                builder.append(";");
            }
            builder.deleteCharAt(builder.length() - 1);
            return builder.toString().getBytes();
        }
    }

    private void addToIDListIfNotPresent(List<String> descriptorIDs,
            ITreeItem child) {
        // The item enters the cache even when it is not a descriptor; add returns false for an
        // item already seen, which skips it.
        if (elementsToAddCache.add(child)
                && child.getObject() instanceof DataSetDescriptor) {
            descriptorIDs.add(((DataSetDescriptor) child.getObject()).getId()
                    .toString());
        }
    }

}
