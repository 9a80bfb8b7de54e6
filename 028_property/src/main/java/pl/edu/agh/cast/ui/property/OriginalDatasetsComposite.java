/*
 * Shows, in a row, the data sets an element came from as clickable links sorted by name: up to
 * three appear inline, and the rest sit behind an "and more" link that pops up a tooltip. The
 * constructor builds everything once in initGUI. Every link, inline or in the tooltip, calls
 * openOriginalDataSet, which loads the data set by id and opens it in an editor. The tooltip is
 * created on the first hover or click and then kept, holding the overflow list built during
 * initGUI.
 */
package pl.edu.agh.cast.ui.property;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.CoreServiceLocator;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.persistence.PersistenceServicesLocator;
import pl.edu.agh.cast.ui.property.util.Messages;

public class OriginalDatasetsComposite extends Composite {

    /**
     * Number of data sets shown inline; from the fourth data set in sorted order on, they go to
     * the overflow list.
     */
    private final static int MAX_ORIGINAL_DS = 3;
    /**
     * Format that wraps a name in an anchor so a Link widget renders it as a hyperlink.
     */
    private final static String LINKED_TEXT = "<a>%s</a>";

    /**
     * Created on the first showTooltip call and reused afterwards, so it keeps showing the
     * overflow list it was built with.
     */
    private OriginalDatasetsTooltip toolTip;

    /**
     * Tooltip whose content is a one-column list of links, one per overflow data set, each opening
     * its data set on mouse-down.
     */
    private class OriginalDatasetsTooltip extends ToolTip {
        private Composite linkList;
        private List<DataSetDescriptor> links = new LinkedList<DataSetDescriptor>();

        public OriginalDatasetsTooltip(Control control, List<DataSetDescriptor> links) {
            super(control);
            this.links = links;
        }

        @Override
        protected Composite createToolTipContentArea(Event event, Composite parent) {
            // The content area is rebuilt on every show, so the previous composite is disposed
            // first to keep old links from piling up.
            if (linkList != null) {
                linkList.dispose();
            }

            linkList = new Composite(parent, SWT.NONE);
            GridLayout grid = new GridLayout(1, false);
            linkList.setLayout(grid);

            for (final DataSetDescriptor descriptor : links) {
                Link link = new Link(linkList, SWT.NONE);
                link.setText(String.format(LINKED_TEXT, descriptor.getName()));
                link.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseDown(MouseEvent e) {
                        openOriginalDataSet(descriptor);
                    }
                });
            }

            return linkList;
        }

    }

    public OriginalDatasetsComposite(Composite parent, int style, Collection<DataSetDescriptor> originalDSD) {
        super(parent, style);
        initGUI(originalDSD);
    }

    private void initGUI(Collection<DataSetDescriptor> originalDSD) {
        final List<DataSetDescriptor> sortedDSD = new ArrayList<DataSetDescriptor>(originalDSD);
        // Collator compares names by the default locale's rules rather than by raw character
        // codes.
        Collections.sort(sortedDSD, new Comparator<DataSetDescriptor>() {
            @Override
            public int compare(final DataSetDescriptor dsd1, final DataSetDescriptor dsd2) {
                return Collator.getInstance().compare(dsd1.getName(), dsd2.getName());
            }
        });
        this.setLayout(new RowLayout());
        IEditorPart activeEditor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
        // The label is created before the early return, so an empty label still takes a slot when
        // there is no active editor or no data set.
        Label originalDSLabel = new Label(this, SWT.NONE);

        if (activeEditor == null || originalDSD.size() <= 0) {
            return;
        }
        originalDSLabel.setText(Messages.OriginalElementPropertyView_OriginalDataSets);
        // i counts the inline links made so far; it stops at MAX_ORIGINAL_DS, and every later
        // descriptor lands in moreDS.
        int i = 0;
        final List<DataSetDescriptor> moreDS = new LinkedList<DataSetDescriptor>();
        for (final DataSetDescriptor dataSetDescriptor : sortedDSD) {
            Link link = new Link(this, SWT.NONE);
            if (i == MAX_ORIGINAL_DS) {
                moreDS.add(dataSetDescriptor);
            } else {
                // A comma follows each of the first two names unless that name is the last one;
                // with names A, B, C, D the links read "A,", "B,", "C" and D goes to moreDS, while
                // with A, B they read "A,", "B".
                link.setText(String.format(LINKED_TEXT, dataSetDescriptor.getName()) + (2 <= i || i == sortedDSD.size() - 1 ? "" : ","));
                link.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        openOriginalDataSet(dataSetDescriptor);
                    }
                });
                i++;
            }
        }

        // data sets beyond the limit are listed in a tooltip behind an "and more" link
        if (i == MAX_ORIGINAL_DS && sortedDSD.size() - MAX_ORIGINAL_DS > 0) {

            Link link = new Link(this, SWT.NONE);
            // The message is formatted with the overflow count, e.g. 2 for five data sets.
            link.setText(String.format(Messages.OriginalElementPropertyView_AndMore, sortedDSD.size() - MAX_ORIGINAL_DS));
            link.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    showTooltip(moreDS);
                }
            });

            // Hovering shows the same tooltip as clicking.
            link.addListener(SWT.MouseHover, new Listener() {
                @Override
                public void handleEvent(Event event) {
                    showTooltip(moreDS);
                }
            });
        }
    }

    private void openOriginalDataSet(DataSetDescriptor descriptor) {
        // Fetches the data set by the descriptor's id through the persistence provider, passing
        // null as the second getDataSet argument, and hands it to the editor manager.
        CoreServiceLocator.getEditorManager().openEditor(PersistenceServicesLocator.getProvider()
                .getDataSet(descriptor.getId(), null), true);
    }

    private void showTooltip(List<DataSetDescriptor> moreDS) {
        if (toolTip == null) {
            toolTip = new OriginalDatasetsTooltip(this, moreDS);
        }
        // Offsets the tooltip 20 pixels right and 20 up from the anchor point, which is the
        // location of the control under the cursor.
        toolTip.setShift(new Point(20, -20));
        toolTip.show(PlatformUI.getWorkbench().getDisplay().getCursorControl().getLocation());
    }
}
