/*
 * Shows the name and location of the active project in the properties view. Unlike the other
 * navigator sections, it takes its content from the project service registered with the workbench
 * rather than from the selection. The constructor sets the group title, createControls adds the
 * name and location rows, and setInput fills them.
 */
package pl.edu.agh.cast.ui.navigator.properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

import pl.edu.agh.cast.project.IProjectService;
import pl.edu.agh.cast.ui.navigator.NavigatorTreeView;
import pl.edu.agh.cast.ui.navigator.util.Messages;

/** Properties section for navigator project. */
public class ProjectSummarySection extends
        AbstractNavigatorPropertiesSection {

    private boolean contentSet;
    private Label locationLabel;
    private Label projectNameLabel;

    public ProjectSummarySection() {
        initializeLayout(1);
        generalGroupName = Messages.NavigatorPropertiesSection_ProjectSummary_generalGroup;
    }

    @Override
    public void createControls(Composite parent,
            TabbedPropertySheetPage aTabbedPropertySheetPage) {
        super.createControls(parent, aTabbedPropertySheetPage);
        projectNameLabel = createEntry(Messages.NavigatorPropertiesSection_ProjectSummary_projectName);
        locationLabel = createEntry(Messages.NavigatorPropertiesSection_ProjectSummary_location);
    }

    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        super.setInput(part, selection);
        // The instanceof test also rejects a null part, and the selection itself is never read.
        if (!contentSet && part instanceof NavigatorTreeView) {
            IProjectService projectService = PlatformUI
                    .getWorkbench().getService(IProjectService.class);
            IProject project = projectService.getActiveProject();
            // The location is the project's IPath rendered by toString, which separates segments
            // with forward slashes.
            locationLabel.setText(project.getLocation().toString());
            projectNameLabel.setText(project.getName());
        }
    }
}
