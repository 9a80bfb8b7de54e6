/*
 * Builds a scrollable grid of image buttons, one collapsible section per group of resources, and
 * reports which resource the user presses. The constructor creates an ExpandBar and, for each map
 * key, a grid composite whose cells hold a button and, optionally, a label. Each button is
 * recorded in the buttons map against its resource. Every button shares one mouse listener that
 * looks the pressed button up in that map and passes the resource to the single listener set by
 * addSelectionListener. The button whose resource id matches the selected one gets a red
 * background.
 */
package pl.edu.agh.cast.ui.property.widget;

import com.cloudgarden.resource.SWTResourceManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

import pl.edu.agh.cast.common.HexColor;
import pl.edu.agh.cast.resources.IResource;
import pl.edu.agh.cast.ui.property.widget.handler.ImageSelectionListener;
import pl.edu.agh.cast.ui.util.ColorUtil;
import pl.edu.agh.cast.ui.util.ImageUtil;

public class ImageSelectionPanel extends Composite {

    /**
     * Maps each created button to the resource it shows. The shared mouse listener uses it to turn
     * an event source back into a resource, and the dispose listener walks its keys to free the
     * images.
     */
    private Map<Button, IResource> buttons;
    private MouseListener mouseListenerWrapper = new MouseListener() {
        public void mouseUp(MouseEvent e) {
        }

        // Reacts on press, not release. The listener field is read at event time, so a listener
        // set after construction is still used; with none set, the press is ignored.
        public void mouseDown(MouseEvent e) {
            if (mouseListener != null) {
                mouseListener.imageSelected(buttons.get(e.getSource()));
            }
        }

        public void mouseDoubleClick(MouseEvent e) {
        }
    };
    /**
     * Holds a single listener; a second addSelectionListener call replaces the first.
     */
    private ImageSelectionListener mouseListener;

    public ImageSelectionPanel(Composite parent, int style,
            final TabbedPropertySheetWidgetFactory widgetFactory,
            final Map<String, Collection<IResource>> resources, final IResource selected,
            final int numColumns, final int innerMargin, boolean showLabel, final int imageSize) {
        super(parent, style);
        final FillLayout widgetLayout = new FillLayout(SWT.VERTICAL);
        widgetLayout.marginWidth = innerMargin;
        widgetLayout.marginHeight = innerMargin;
        setLayout(widgetLayout);

        final ExpandBar expandBar = new ExpandBar(this, SWT.V_SCROLL);
        expandBar.setBackground(widgetFactory.getColors().getBackground());

        Collection<IResource> visualResources = null;
        buttons = new HashMap<Button, IResource>();
        // Each key becomes one ExpandItem, titled with the key, in the map's iteration order.
        for (String groupName : resources.keySet()) {
            visualResources = resources.get(groupName);
            Composite innerComposite = widgetFactory.createFlatFormComposite(expandBar);
            final GridLayout layout = new GridLayout(numColumns, false);
            layout.verticalSpacing = 10;
            innerComposite.setLayout(layout);
            for (IResource visualResource : visualResources) {
                Composite gridComposite = widgetFactory.createFlatFormComposite(innerComposite);
                GridData gridCompositeData = new GridData();
                gridCompositeData.horizontalAlignment = GridData.CENTER;
                gridCompositeData.verticalAlignment = GridData.BEGINNING;
                gridComposite.setLayoutData(gridCompositeData);
                gridComposite.setLayout(new GridLayout(1, false));

                final Button button = widgetFactory.createButton(gridComposite, "", SWT.NONE);

                button.setImage(ImageUtil.getImage(visualResource, imageSize, imageSize));
                // selected must not be null, since its id is compared with each resource's id.
                if (visualResource.getResourceId().equals(selected.getResourceId())) {
                    button.setBackground(ColorUtil.getColor(new HexColor(255, 0, 0)));
                }
                button.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
                button.addMouseListener(mouseListenerWrapper);
                GridData gridData = new GridData();
                // The button is 10 px larger than its image in each direction, leaving 5 px on
                // each side; for example, a 48 px image gives a 58 by 58 button.
                gridData.widthHint = imageSize + 10;
                gridData.heightHint = imageSize + 10;
                gridData.horizontalAlignment = GridData.CENTER;
                button.setLayoutData(gridData);

                buttons.put(button, visualResource);
                if (showLabel) {
                    Label label = widgetFactory.createLabel(gridComposite, visualResource.getLabel(),
                            SWT.CENTER | SWT.WRAP);
                    gridData = new GridData();
                    gridData.horizontalAlignment = GridData.CENTER;
                    // Labels wrap within 70 px whatever the image size is.
                    gridData.widthHint = 70;
                    label.setLayoutData(gridData);
                }

            }
            ExpandItem expandItem = new ExpandItem(expandBar, SWT.VERTICAL);
            // The item height is taken from the filled composite's preferred height, so it must be
            // computed after all cells are added; the ExpandItem does not size itself to its
            // control.
            expandItem.setHeight(innerComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
            expandItem.setText(groupName);
            expandItem.setControl(innerComposite);
            expandItem.setExpanded(true);
        }
        expandBar.pack();
        // The images set on the buttons are released with the panel, also when a parent is
        // disposed. Buttons that are already disposed are skipped.
        addDisposeListener(e -> {
            for (Button button : buttons.keySet()) {
                if (!button.isDisposed()) {
                    button.getImage().dispose();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener rather than adding to a list.
     */
    public void addSelectionListener(ImageSelectionListener newMouseListener) {
        mouseListener = newMouseListener;
    }

}
