/*
 * Shows the label of the selected navigator tree item in a single-row group of the properties
 * view. The constructor sets the group title before createControls builds the group and its one
 * value row, and setInput later fills that row from the selection.
 */
package pl.edu.agh.cast.ui.navigator.properties;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

import pl.edu.agh.cast.ui.common.viewer.TreeItem;
import pl.edu.agh.cast.ui.navigator.util.Messages;

/** Properties section for DataSetDescriptor in navigator. */
public class DataSetDescriptorSection extends
        AbstractNavigatorPropertiesSection {

    private boolean contentSet;
    private Label descriptorName;

    public DataSetDescriptorSection() {
        initializeLayout(1);
        generalGroupName = Messages.NavigatorPropertiesSection_DataSetDescriptor_generalGroup;
    }

    @Override
    public void createControls(Composite parent,
            TabbedPropertySheetPage aTabbedPropertySheetPage) {
        super.createControls(parent, aTabbedPropertySheetPage);
        descriptorName = createEntry(Messages.NavigatorPropertiesSection_DataSetDescriptor_descriptorName);
    }

    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        super.setInput(part, selection);
        // Skipped when the part or selection is null. The selection is cast to a structured
        // selection and its first element to TreeItem, so any other element type throws
        // ClassCastException, and only the first element of a multi-selection is shown.
        if (!contentSet && part != null && selection != null) {
            IStructuredSelection structuredSelection = (IStructuredSelection) selection;
            TreeItem treeItem = (TreeItem) structuredSelection
                    .getFirstElement();
            descriptorName.setText(treeItem.getLabel());
        }
    }
}
