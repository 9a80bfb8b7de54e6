package pl.edu.agh.cast.ui.viewer.provider;

import java.util.LinkedList;

import org.eclipse.swt.graphics.Image;

import pl.edu.agh.cast.CoreServiceLocator;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.persistence.IPersistenceProvider;
import pl.edu.agh.cast.ui.common.viewer.ITreeItem;
import pl.edu.agh.cast.ui.common.viewer.TreeItem;
import pl.edu.agh.cast.ui.util.CommonImages;
import pl.edu.agh.cast.ui.util.DataSetsTreeImages;

/**
 * Abstract implementation of tree item provider, that lists the data sets of
 * the given data set type as tree items.
 */
public abstract class AbstractDataSetTreeItemProvider extends
        AbstractTreeItemProvider {

    /**
     * @return Data set type that this provider manages.
     */
    public abstract Type getDataSetType();

    /**
     * Replaces children and resets the icon on every call. The superclass constructor can call
     * this, so getDataSetType() may run before subclass field initializers have run. An
     * implementation should not depend on instance fields.
     */
    @Override
    public void loadItems() {
        image = CommonImages.FOLDER_CLOSED;
        children = new LinkedList<ITreeItem>();
        IPersistenceProvider reader = CoreServiceLocator
                .getPersistenceProvider();

        Type dataSetType = getDataSetType();
        for (DataSetDescriptor dataSetDescriptor : reader
                .getDataSetDescriptors(dataSetType)) {
            // The persistence provider is asked for dataSetType, but descriptors of any other type
            // are still dropped here. Only exact type matches become items.
            if (!dataSetDescriptor.getType().equals(dataSetType)) {
                // jeśli trafi się deskryptor, którego typ nie jest obsługiwany
                continue;
            }
            // Each item keeps this provider as its parent and the descriptor as its object.
            ITreeItem item = new TreeItem(this, dataSetDescriptor,
                    dataSetDescriptor.getName(), getDataSetItemIcon());
            this.children.add(item);
        }
    }

    /**
     * @return icon used for the data set items.
     */
    protected Image getDataSetItemIcon() {
        return DataSetsTreeImages.DEAULD_DS_ICON;
    }
}
