/*
 * Shows merge groups in a table-backed virtual tree. Each group is a root row and its members
 * appear as child rows; one column labels the group or data set, and each further column shows one
 * projected property's merged or member value. A model drives it through propertyChange, which
 * rebuilds the input, swaps the template or refreshes after a group changes; setProjection creates
 * the columns. Table selection is reduced to the owning group and passed on to listeners as
 * SELECTION_CHANGED. A switchable filter keeps only groups that are conflicted, skipped or were
 * once conflicted, and the selection held before filtering is restored when the filter is removed.
 */
package pl.edu.agh.cast.ui.merge.dialog.components;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableColumn;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.merge.config.IMergeGroup;
import pl.edu.agh.cast.merge.config.MergeElementState;
import pl.edu.agh.cast.merge.config.MergeGroup;
import pl.edu.agh.cast.merge.config.MergeGroupMember;
import pl.edu.agh.cast.merge.config.MergeGroupState;
import pl.edu.agh.cast.merge.config.MergePropertiesHelper;
import pl.edu.agh.cast.merge.template.MergeTemplate;
import pl.edu.agh.cast.ui.common.propertytable.PropStatus;
import pl.edu.agh.cast.ui.common.viewer.provider.ColoredBackgroundLabelProvider;
import pl.edu.agh.cast.ui.common.virtualtree.IVirtualTreeContentProvider;
import pl.edu.agh.cast.ui.common.virtualtree.VirtualTree;
import pl.edu.agh.cast.ui.common.virtualtree.VirtualTreeContentProvider;
import pl.edu.agh.cast.ui.common.virtualtree.VirtualTreeRootLabelProvider;
import pl.edu.agh.cast.ui.merge.util.ImageProvider;
import pl.edu.agh.cast.ui.merge.util.Messages;
import pl.edu.agh.cast.ui.util.CommonImages;
import pl.edu.agh.cast.ui.util.TableViewerHelper;

public class MergePreviewComposite extends Composite implements  PropertyChangeListener, IPropertyChangeProvider {
    /**
     * Upper bound in pixels passed to TableViewerHelper.adjustColumnWidth when columns are sized
     * after new input.
     */
    private final static int COLUMN_MAX_WIDTH = 270;
    /**
     * Background for value cells whose property is in the current template; it beats the per-value
     * merge state colour but not the skipped colour.
     */
    private final static Color PROPERTY_IN_TEMPLATE_COLOR =
            PropStatus.OK.getColor();
    /**
     * Property name fired to listeners when the selected group changes; old and new values are
     * IMergeGroup instances or null.
     */
    public final static String SELECTION_CHANGED = "Selection_Changed";

    /**
     * Holds the listeners registered through addPropertyChangeListener and
     * removePropertyChangeListener, and fires SELECTION_CHANGED to them.
     */
    private final PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);
    /**
     * Kept as a single instance so that removeFilter gets the same object that addFilter
     * installed.
     */
    private final ConflictedOnlyFilter conflictedOnlyFilter = new ConflictedOnlyFilter();
    private VirtualTree previewTable;
    /**
     * May be null, in which case value columns fall back to merge state colours alone.
     */
    private MergeTemplate template;
    /**
     * Group that was selected when the conflicted-only filter was switched on, restored on
     * switch-off if nothing is selected then.
     */
    private MergeGroup selectionCache;



    /**
     * Label provider for the first column: group rows show a state icon and "#index (member
     * count)", and member rows show the member's data set name in dark grey.
     */
    private final class MergeGroupLabelProvider extends VirtualTreeRootLabelProvider {
        private static final int MINIMUM_WIDTH = 90;
        private final Collection<String> dataSetsNames;
        /**
         * Zero means not yet measured; it is computed once, on the first group row measured, and
         * never recomputed afterwards.
         */
        private int dataSetMaxWidth = 0;

        private MergeGroupLabelProvider(VirtualTree tree, Collection<String> dataSetsNames) {
            super(tree);
            this.dataSetsNames = dataSetsNames;
        }

        @Override
        protected Color getBackgroundForItem(Object element) {
            // Skipped groups and every member row of a skipped group share the edited colour; all
            // other rows get null, meaning no custom background.
            if(element instanceof MergeGroup && ((MergeGroup)element).isSkipped() ||
                    element instanceof MergeGroupMember && ((MergeGroupMember)element).getParent().isSkipped()) {
                return PropStatus.EDITED.getColor();
            }

            return null;
        }

        @Override
        protected void paint(Event event, Object element) {
            super.paint(event, element);
            if(element instanceof MergeGroup) {
                MergeGroup mergeGroup = (MergeGroup)element;
                Image stateImage = getStateImage(mergeGroup);
                // Drawing starts past ROOT_IMAGE_WIDTH, leaving that space to the superclass
                // painting; the text is then shifted by the state icon's width so icon and label
                // don't overlap.
                int offset = ROOT_IMAGE_WIDTH;
                event.gc.drawImage(stateImage, offset + event.x + 3, event.y + 1);
                String text = getText(element);
                offset += stateImage.getBounds().width;
                event.gc.drawText(text != null ? text : "" ,  offset + event.x + 3, event.y + 1, true);
            } else if(element instanceof MergeGroupMember) {
                String text = getText(element);
                // The foreground is saved and restored so the grey does not carry over into later
                // drawing on the same GC.
                Color oldForeground = event.gc.getForeground();
                event.gc.setForeground(event.display.getSystemColor(SWT.COLOR_DARK_GRAY));
                event.gc.drawText(text != null ? text : "" ,  ROOT_IMAGE_WIDTH + event.x + 5, event.y + 1, true);
                event.gc.setForeground(oldForeground);
            }
        }

        @Override
        protected void measure(Event event, Object element) {
            super.measure(event, element);
            // Only group rows trigger measuring, and only once: the widest data set name plus the
            // state icon width, so a group row is wide enough for any member label shown below it.
            if(element instanceof MergeGroup && dataSetMaxWidth == 0) {
                dataSetMaxWidth = measureMaxWidth(event.gc);
                Image stateImage = getStateImage((MergeGroup)element);
                dataSetMaxWidth += stateImage != null ? stateImage.getBounds().width : 0;
            }

            // The row ends up at least as wide as the superclass measure, the cached width and
            // MINIMUM_WIDTH; e.g. super 40 and names 75 plus a 16 px icon give 91, while names of
            // 50 give 66 and the minimum 90 applies.
            event.width = Math.max(event.width, dataSetMaxWidth);
            event.width = Math.max(event.width, MINIMUM_WIDTH);
        }

        private int measureMaxWidth(GC gc) {
            int result = 0;
            for(String dataSetName : dataSetsNames) {
                result = Math.max(result, gc.textExtent(dataSetName).x);
            }

            return result;
        }

        private Image getStateImage(MergeGroup group) {
            // Skipped overrides the group state; a state other than CONFLICTED, RESOLVED or OK
            // yields null.
            if(group.isSkipped()) {
                return ImageProvider.SKIP;
            }

            Image result = null;

            switch(group.getState()) {
                case CONFLICTED:
                    result = CommonImages.ERROR_ICON;
                    break;
                case RESOLVED:
                    result = ImageProvider.RESOLVED;
                    break;
                case OK:
                    result = CommonImages.SUCCESS_ICON;
                    break;
                default:
                    break;
            }

            return result;
        }

        @Override
        public String getToolTipText(Object element) {
            String text = getText(element);
            // An empty label becomes null so no tooltip is shown for the cell.
            return text.isEmpty() ? null : text;
        }

        @Override
        public String getText(Object element) {
            if(element instanceof MergeGroup) {
                MergeGroup mergeGroup = (MergeGroup)element;
                // The number is the group's 1-based position in the viewer's input list, so the
                // third group with 4 members reads "#3 (4)".
                return String.format("#%d (%d)",
                        ((List<MergeGroup>)previewTable.getTableViewer().getInput()).indexOf(element) + 1,
                        mergeGroup.getMembersCount());
            } else if(element instanceof MergeGroupMember) {
                return ((MergeGroupMember)element).getElement().getDataSet().getName();
            }
            return "";
        }

    }

    /**
     * Label provider for one projected property column, keyed by the property's internal name
     * while the header shows its display name.
     */
    private final class MergeGroupValuesLabelProvider extends ColoredBackgroundLabelProvider {
        private final String propertyName;

        private MergeGroupValuesLabelProvider(String propertyName) {
            this.propertyName = propertyName;
        }

        @Override
        public String getToolTipText(Object element) {
            String text = getText(element);
            return text.isEmpty() ? null : text;
        }

        @Override
        protected String getText(Object element) {
            String text = "";
            if(element instanceof MergeGroup) {
                MergeGroup mg = (MergeGroup)element;
                // A group row shows the value from the element picked as merge result for this
                // property; the result map needs an entry for every projected name, and a null
                // element gives empty text.
                Pair<IElement, MergeElementState> resultPair = mg.getResult().get(propertyName);
                IElement result = resultPair.getFirst();
                text = result != null ? MergePropertiesHelper.getPropertyText(result, propertyName) : "";
            } else if(element instanceof MergeGroupMember) {
                MergeGroupMember mgm = (MergeGroupMember)element;
                text = MergePropertiesHelper.getPropertyText(mgm.getElement(), propertyName);
            }

            return text;
        }

        @Override
        protected Color getBackgroundForItem(Object element) {
            // Priority is: skipped group gives the edited colour, else a template property gives
            // the template colour, else the merge state colour stored with this property's result.
            Color result = null;
            if(template != null && template.containsProperty(propertyName)) {
                result = PROPERTY_IN_TEMPLATE_COLOR;
            }

            // Any element that is not a MergeGroup is treated as a member; member rows take their
            // group's colour, so all rows of a group share the background in a column.
            MergeGroup group = (element instanceof MergeGroup) ? (MergeGroup)element : ((MergeGroupMember)element).getParent();

            if(group.isSkipped()) {
                result = PropStatus.EDITED.getColor();
                return result;
            }

            return result != null ? result : group.getResult().get(propertyName).getSecond().getColor();
        }
    }

    /**
     * Keeps a row when its group is conflicted now, skipped, or was conflicted before; so resolved
     * groups stay visible, and member rows are kept or dropped together with their parent.
     */
    private class ConflictedOnlyFilter extends ViewerFilter {
        @Override
        public boolean select(Viewer viewer, Object parentElement, Object element) {
            MergeGroup group;
            if(element instanceof MergeGroup) {
                group = (MergeGroup)element;
            } else {
                group = ((MergeGroupMember)element).getParent();
            }
            if(!group.getState().equals(MergeGroupState.CONFLICTED) &&
                    !group.isSkipped() &&
                    !group.wasConflicted()) {
                return false;
            }
            return true;
        }
    }

    /**
     * Adapts the input list of groups to the virtual tree: groups form the top level and their
     * members are the children.
     */
    private class PreviewContentProvider extends VirtualTreeContentProvider {

        public PreviewContentProvider(VirtualTree tree) {
            super(tree);
        }

        @Override
        protected Collection<? extends Object> getChildren(Object element) {
            return ((MergeGroup)element).getMembers();
        }

        @Override
        protected boolean hasChildren(Object element) {
            // Only groups for which hasManyMembers is true get child rows; other groups show just
            // their own row.
            if(element instanceof MergeGroup && ((MergeGroup)element).hasManyMembers()) {
                return true;
            }

            return false;
        }

        @Override
        protected Collection<? extends Object> getCollectionInput(Object inputElement) {
            // The input must be a collection; setInput passes a List<MergeGroup>.
            return (Collection<? extends Object>) inputElement;
        }

        @Override
        protected boolean hasParent(Object element) {
            return element instanceof MergeGroupMember;
        }

        @Override
        protected Object getParent(Object element) {
            return ((MergeGroupMember)element).getParent();
        }
    }

    /**
     * Decides which rows the virtual tree shows: groups always, member rows only while their
     * parent group is expanded.
     */
    private class GroupMembersFilter implements IVirtualTreeContentProvider{

        @Override
        public boolean isExpanded(VirtualTree virtualTree, Object element) {
            if(element instanceof MergeGroup) {
                return true;
            }

            return virtualTree.isElementExpanded(((MergeGroupMember)element).getParent());
        }

    }

    public MergePreviewComposite(Composite parent) {
        super(parent, SWT.NONE);
        createContent();
    }
    private void createContent() {
        this.setLayout(new FillLayout());
        // VIRTUAL lets the table create items on demand, and FULL_SELECTION makes a click on any
        // cell select the whole row.
        previewTable = new VirtualTree(this, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER,
                new GroupMembersFilter());
        previewTable.setContentProvider(new PreviewContentProvider(previewTable));

        previewTable.getTableViewer().getTable().setHeaderVisible(true);
        previewTable.getTableViewer().getTable().setLinesVisible(true);
        // Enables per-cell tooltips from the label providers' getToolTipText; NO_RECREATE avoids
        // rebuilding the tooltip while the pointer stays in the area that opened it.
        ColumnViewerToolTipSupport.enableFor(previewTable.getTableViewer(), ToolTip.NO_RECREATE);

        previewTable.getTableViewer().addSelectionChangedListener(new ISelectionChangedListener() {
            // Last group reported; moving between a group and its member rows, or between members
            // of one group, fires nothing.
            private IMergeGroup oldSelection;
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                Object rawSelection = ((StructuredSelection)event.getSelection()).getFirstElement();
                IMergeGroup newSelection = null;
                if(rawSelection instanceof MergeGroupMember) {
                    newSelection = ((MergeGroupMember)rawSelection).getParent();
                } else {
                    // This cast also covers an empty selection, where the first element is null
                    // and listeners get null as the new value.
                    newSelection = (IMergeGroup)rawSelection;
                }
                if(!Objects.equals(oldSelection, newSelection)) {
                    notifySelectionChanged(oldSelection, newSelection);
                    oldSelection = newSelection;
                }
            }
        });
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // State, value and element state events all refresh the affected group; element state
        // events carry a pair whose first item is the group.
        if(evt.getPropertyName().equals("Group_State_Changed")) {
            updateGroupPreview((MergeGroup)evt.getNewValue(), true);
        } else if(evt.getPropertyName().equals("Group_Value_Changed")) {
            updateGroupPreview((MergeGroup)evt.getNewValue(), false);
        } else if(evt.getPropertyName().equals("Group_Element_State_Changed")) {
            @SuppressWarnings("unchecked")
            Pair<MergeGroup, String> eventDetails = (Pair<MergeGroup, String>)evt.getNewValue();
            updateGroupPreview(eventDetails.getFirst(), true);
        } else if(evt.getPropertyName().equals("Groups_Changed")) {
            setInput((List<MergeGroup>)evt.getNewValue());
        } else if(evt.getPropertyName().equals("Template_Changed")) {
            setTemplate((MergeTemplate)evt.getNewValue());
        }
    }

    private void updateGroupPreview(MergeGroup group, boolean hasStateChanged) {
        // Redraw is suspended during the update so the table repaints once at the end.
        previewTable.getTableViewer().getTable().setRedraw(false);
        // With a filter installed a change can move a group into or out of the filtered set, so
        // the whole viewer is refreshed; otherwise only the group row is updated and the full
        // table repainted, which also repaints member rows that take colours from their group.
        if(previewTable.getTableViewer().getFilters().length > 0) {
            previewTable.getTableViewer().refresh();
        } else {
            previewTable.getTableViewer().update(group, null);
            previewTable.getTableViewer().getTable().redraw();
        }

        previewTable.getTableViewer().getTable().setRedraw(true);
    }

    @Override
    public void update() {
        super.update();
        // super.update only flushes pending paints; the viewer refresh is what re-reads content
        // and labels.
        previewTable.getTableViewer().refresh();
    }

    public void setInput(List<MergeGroup> input) {
        previewTable.setInput(input);
        // Redraw stays off until the queued runnable has sized the columns; the runnable runs
        // later on the UI thread, after the rest of this method.
        previewTable.getTableViewer().getTable().setRedraw(false);

        getDisplay().asyncExec(new Runnable() {

            @Override
            public void run() {
                TableViewerHelper.adjustColumnWidth(previewTable.getTableViewer(), COLUMN_MAX_WIDTH);
                previewTable.getTableViewer().getTable().setRedraw(true);
            }
        });
        // Selecting the first group goes through the viewer and so reaches the selection listener
        // above; with empty input there is no row to select, so listeners are told directly that
        // nothing is selected.
        if(input.size() > 0) {
            previewTable.getTableViewer().setSelection(new StructuredSelection(input.iterator().next()));
        } else {
            notifySelectionChanged(null, null);
        }

        redraw();
        layout();
    }

    private void notifySelectionChanged(IMergeGroup oldSelection, IMergeGroup newSelection) {
        pcpHelper.firePropertyChange(SELECTION_CHANGED, oldSelection, newSelection);
    }

    public void setTemplate(MergeTemplate template) {
        this.template = template;
        previewTable.getTableViewer().refresh();
    }

    public void showConflictedOnly(boolean isConflictedOnly) {
        if(isConflictedOnly) {
            // The selection is remembered before the filter can hide it.
            selectionCache = getSelection();
            previewTable.getTableViewer().addFilter(conflictedOnlyFilter);
        }  else  {
            previewTable.getTableViewer().removeFilter(conflictedOnlyFilter);
            // It is restored only when nothing is selected, so a selection made while filtering is
            // kept.
            if(getSelection() == null && selectionCache != null) {
                setSelection(selectionCache);
            }

        }

    }

    /**
     * Member rows resolve to their parent group; the result is null when nothing is selected.
     */
    public MergeGroup getSelection() {
        Object selection = ((StructuredSelection)previewTable.getTableViewer().getSelection()).getFirstElement();
        if(selection instanceof MergeGroupMember) {
            return ((MergeGroupMember)selection).getParent();
        }

        return (MergeGroup)selection;
    }

    public void setSelection(MergeGroup newValue) {
        Objects.requireNonNull(newValue);
        // Passing true also scrolls the table so the selected row is visible.
        previewTable.getTableViewer().setSelection(new StructuredSelection(newValue), true);
    }

    public VirtualTree getPreviewTree() {
        return previewTable;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcpHelper.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcpHelper.removePropertyChangeListener(l);
    }

    /**
     * Columns are rebuilt from scratch: all existing ones are disposed, then the group column
     * comes first and one value column follows per MetaProperty in projection order; dataSetsNames
     * only sizes the first column.
     */
    public void setProjection(String customTypeID, List<MetaProperty> projection, Collection<String> dataSetsNames) {
        for(TableColumn column : previewTable.getTableViewer().getTable().getColumns()) {
            column.dispose();
        }
        TableViewerColumn groupColumn = new TableViewerColumn(previewTable.getTableViewer(), SWT.NONE);
        groupColumn.getColumn().setText(Messages.MergePreviewComposite_Group);
        groupColumn.setLabelProvider(new MergeGroupLabelProvider(previewTable, dataSetsNames));

        for(MetaProperty property : projection) {
            TableViewerColumn viewerColumn = new TableViewerColumn(previewTable.getTableViewer(), SWT.NONE);
            String propertyName = property.getDisplayName();
            viewerColumn.getColumn().setText(propertyName);
            viewerColumn.setLabelProvider(new MergeGroupValuesLabelProvider(property.getName()));
        }

        previewTable.getTableViewer().refresh();
    }

}
