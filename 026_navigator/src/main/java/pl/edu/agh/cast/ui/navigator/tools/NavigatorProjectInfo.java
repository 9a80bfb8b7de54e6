/*
 * Shows the active project's display name as a bold header for the navigator and lets the user
 * start a project rename by double-clicking that name. The constructor builds a two-column grid
 * holding a single label and starts with an empty name. Callers then pass the current project
 * through setProject. Background changes are copied down to child controls so the label matches
 * its parent.
 */
package pl.edu.agh.cast.ui.navigator.tools;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import pl.edu.agh.cast.project.ProjectUtil;
import pl.edu.agh.cast.ui.util.HandlerServiceUtil;

public class NavigatorProjectInfo extends Composite {

    private static final String BIGGER_FONT_ID = "bigger"; //$NON-NLS-1$

    private final Label projNameLabel;

    /**
     * Constructs project info widget.
     * 
     * @param parent
     */
    public NavigatorProjectInfo(Composite parent) {
        super(parent, SWT.NONE);
        
        // At this point the label does not exist yet, so the overridden setBackground colours only
        // this composite; the label gets the colour only through a later setBackground call.
        setBackground(parent.getBackground());
        
        // Registers a bold font one point larger than the first system font entry, so a 9-point
        // system font gives a 10-point bold header.
        FontRegistry fr = new FontRegistry(parent.getDisplay());
        fr.put(BIGGER_FONT_ID, new FontData[] { new FontData(parent.getDisplay().getSystemFont().getFontData()[0].getName(),
                parent.getDisplay().getSystemFont().getFontData()[0].getHeight() + 1, SWT.BOLD) });
        
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginHeight = 2;
        gridLayout.marginWidth = 3;
        gridLayout.verticalSpacing = 2;
        gridLayout.horizontalSpacing = 4;
        setLayout(gridLayout);
        
        projNameLabel = new Label(this, SWT.LEFT);
        projNameLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        projNameLabel.setFont(fr.get(BIGGER_FONT_ID));
        // FIXME: try fixing rename project inplace
        projNameLabel.addMouseListener(nameLabelMouseListener);
        
        // Starts with an empty label until a project is supplied.
        setProject(null);
    }

    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
        // Overrides the default, which does not cascade, so the label follows the composite's
        // background.
        for (Control c : getChildren()) {
            c.setBackground(color);
        }
    }
    
    /**
     * Sets the active project name in the header.
     * 
     * @param activeProject
     *            active project.
     */
    public void setProject(IProject activeProject) {
        // A null project clears the header rather than failing.
        if (activeProject == null) {
            projNameLabel.setText(""); //$NON-NLS-1$
        } else {
            String projName = ProjectUtil.getInstance().getDisplayName(activeProject);
            projNameLabel.setText(projName);
        }
    }

    // FIXME : these methods should be moved to the navigator as a RENAME command
    
    /** Mouse listener for the project label. */
    private final MouseListener nameLabelMouseListener = new MouseListener() {
        public void mouseDown(MouseEvent e) {
        }

        public void mouseUp(MouseEvent e) {
        }

        // Only a double-click acts; it runs the rename command by its id through the handler
        // service.
        public void mouseDoubleClick(MouseEvent e) {
            HandlerServiceUtil.runCommand("pl.edu.agh.cast.command.project.rename"); //$NON-NLS-1$
        }
    };
}
