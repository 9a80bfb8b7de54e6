/*
 * Shows the label and child count of the selected navigator group in the properties view. The
 * constructor sets the group title, and createControls adds a name row and a counter row in that
 * order. setInput reads the first selected element as an item provider and writes both values.
 */
package pl.edu.agh.cast.ui.navigator.properties;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

import pl.edu.agh.cast.ui.navigator.util.Messages;
import pl.edu.agh.cast.ui.viewer.provider.AbstractTreeItemProvider;

/** Properties section for navigator groups. */
public class GroupSection extends AbstractNavigatorPropertiesSection {

    private boolean contentSet;
    private Label dataSetName;
    private Label descriptorsCounterLabel;

    public GroupSection() {
        initializeLayout(1);
        generalGroupName = Messages.NavigatorPropertiesSection_Group_generalGroup;
    }

    @Override
    public void createControls(Composite parent,
            TabbedPropertySheetPage aTabbedPropertySheetPage) {
        super.createControls(parent, aTabbedPropertySheetPage);
        dataSetName = createEntry(Messages.NavigatorPropertiesSection_Group_name);
        descriptorsCounterLabel = createEntry(Messages.NavigatorPropertiesSection_Group_counter);
    }

    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        super.setInput(part, selection);
        if (!contentSet && part != null && selection != null) {
            IStructuredSelection structuredSelection = (IStructuredSelection) selection;
            // The first selected element must be an AbstractTreeItemProvider, otherwise the cast
            // throws ClassCastException; other selected elements are ignored.
            AbstractTreeItemProvider treeItem = (AbstractTreeItemProvider) structuredSelection
                    .getFirstElement();
            dataSetName.setText(treeItem.getLabel());
            // The count is the size of getChildren, that is, the provider's direct children; a
            // group with three children shows "3".
            descriptorsCounterLabel.setText(Integer.toString(treeItem
                    .getChildren().size()));
        }
    }
}
