package pl.edu.agh.cast.ui.operator.dialog;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.metadata.MetadataUtil;
import pl.edu.agh.cast.data.operator.AbstractParameter;
import pl.edu.agh.cast.data.operator.OperatorUtil;
import pl.edu.agh.cast.data.operator.Quantity;
import pl.edu.agh.cast.ui.common.viewer.ITreeItem;
import pl.edu.agh.cast.ui.operator.util.Messages;
import pl.edu.agh.cast.ui.util.TableViewerHelper;

/**
 * Shows the data set descriptors assigned to one operator parameter. When no descriptors are
 * assigned, the table's input is a single placeholder String instead, and isViewerEmpty records
 * this. Every reader of the input must check that flag before treating elements as descriptors.
 */
public class InputParametersViewer extends Composite implements IPropertyChangeProvider {

    /**
     * This constant contains the name of the property for the descriptors shown in this viewer.
     */
    public static final String INPUT_CHANGED = "InputParameterViewerComposite.Input"; //$NON-NLS-1$
    /**
     * Contains a table viewer with the list of descriptors.
     */
    private TableViewer viewer;
    /**
     * True if the viewer is empty (nothing is to be displayed).
     */
    private boolean isViewerEmpty;
    /**
     * Parameter which settings are shown in this viewer.
     */
    private AbstractParameter abstractParameter;
    /**
     * Utility property change provider
     */
    private PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);

    /**
     * @param abstractParameter parameter to attach this viewers descriptors to.
     * 
     */
    public InputParametersViewer(Composite parent, int style, AbstractParameter abstractParameter) {
        super(parent, style);
        this.abstractParameter = abstractParameter;
        // Starts true, but initGUI's closing setDescriptors call sets the real state and fires the
        // first INPUT_CHANGED.
        this.isViewerEmpty = true;
        initGUI();
    }

    /**
     * Creates the GUI for this component.
     */
    private void initGUI() {
        setLayout(new FillLayout());

        viewer = new TableViewer(this, SWT.MULTI | SWT.BORDER);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                if (element instanceof DataSetDescriptor) {
                    return ((DataSetDescriptor) element).getName();
                }
                return element.toString();
            }
        });
        // Only move drops using LocalSelectionTransfer are accepted. Dropped items are read from
        // that transfer's selection, not from the event data.
        viewer.addDropSupport(DND.DROP_MOVE, new Transfer[] { LocalSelectionTransfer.getTransfer() },
                new DropListener(viewer));
        viewer.getTable().addKeyListener(new KeyListener() {
            public void keyReleased(KeyEvent e) {
            }

            public void keyPressed(KeyEvent e) {
                if (e.keyCode == SWT.DEL) {
                    deleteSelectedDescriptors();
                }
            }
        });
        MenuManager popupMenu = new MenuManager();
        // The menu is rebuilt each time it opens, so Delete is offered only while at least one
        // real descriptor is selected.
        popupMenu.setRemoveAllWhenShown(true);
        popupMenu.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager manager) {
                if (!getSelectedDescriptors().isEmpty()) {
                    manager.add(new DeleteAction());
                }
            }
        });
        Menu menu = popupMenu.createContextMenu(viewer.getTable());
        viewer.getTable().setMenu(menu);
        // Must run after the viewer exists. It installs the placeholder text and notifies
        // listeners of the empty list.
        setDescriptors(new ArrayList<DataSetDescriptor>());
    }

    /**
     * {@inheritDoc}
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcpHelper.addPropertyChangeListener(l);
    }

    /**
     * {@inheritDoc}
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcpHelper.removePropertyChangeListener(l);
    }

    /**
     * Drop listener which accepts only data set descriptors dragged from the tree.
     */
    private class DropListener extends ViewerDropAdapter {
        /**
         * {@inheritDoc}
         */
        protected DropListener(Viewer viewer) {
            super(viewer);
        }

        /**
         * Recognizes and evaluates the drop.
         */
        @Override
        public boolean validateDrop(Object target, int operation, TransferData transferType) {
            DataSetDescriptor newDescriptor = getTransferredDescriptor();
            return newDescriptor != null && canAdd(newDescriptor);
        }

        /**
         * Performs the actual drop, at the end of the action.
         */
        @Override
        public boolean performDrop(Object data) {
            DataSetDescriptor newDescriptor = getTransferredDescriptor();
            add(newDescriptor);
            return true;
        }

        /**
         * Returns the dragged information as an {@link DataSetDescriptor}.
         */
        private DataSetDescriptor getTransferredDescriptor() {
            Object selection = LocalSelectionTransfer.getTransfer().getSelection();
            if (!(selection instanceof ITreeSelection)) {
                return null;
            }
            List<?> list = ((ITreeSelection) selection).toList();
            // Only the first dragged item is used; any further items in a multi-selection are
            // ignored. The selection must be a tree selection of ITreeItem objects wrapping
            // DataSetDescriptor, otherwise null is returned.
            Object item = list.iterator().next();
            if (!(item instanceof ITreeItem) || !(((ITreeItem) item).getObject() instanceof DataSetDescriptor)) {
                return null;
            }
            return (DataSetDescriptor) ((ITreeItem) item).getObject();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected int determineLocation(DropTargetEvent event) {
            // No position relative to an existing row is reported, so a drop always applies to the
            // table as a whole, and add() appends to the end.
            return LOCATION_NONE;
        }
    }

    /**
     * Returns the list of descriptors shown in this viewer.
     * 
     * @return a list of the descriptors.
     */
    public List<DataSetDescriptor> getDescriptors() {
        // While the placeholder is shown, the input holds a String, so an empty list is returned
        // rather than the input.
        if (isViewerEmpty) {
            return Collections.emptyList();
        }
        // This is the viewer's current input list itself, so callers that modify it change what
        // the viewer holds.
        return (List<DataSetDescriptor>) viewer.getInput();
    }

    /**
     * Sets list of descriptors shown in this viewer. If list is empty shows special message.
     * 
     * @param descriptors a list of the descriptors to be shown.
     */
    private void setDescriptors(List<DataSetDescriptor> descriptors) {
        // The previous input is cleared before the new one is set.
        viewer.setInput(null);
        // For example, "exactly 2" plus the parameter type's metadata name fills the placeholder
        // message, shown in the greyed shadow colour.
        if (descriptors.isEmpty()) {
            final String desc = NLS
                    .bind(
                            Messages.InputParametersViewer_description,
                            getDisplayName(OperatorUtil.getQuantity(abstractParameter)),
                            MetadataUtil.getMetadata(abstractParameter.getType()).getName());

            viewer.setInput(Collections.singletonList(desc));
            isViewerEmpty = true;
            // Display.getCurrent() is non-null only on the UI thread, so this method must run
            // there.
            viewer.getTable().setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        } else {
            viewer.setInput(descriptors);
            isViewerEmpty = false;
            viewer.getTable().setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        }
        // The new value is an empty list whenever the placeholder is shown, never the placeholder
        // String.
        pcpHelper.firePropertyChange(INPUT_CHANGED, null, getDescriptors());
    }

    /**
     * Returns the current selected descriptors in the viewer.
     * 
     * @return a list of the selected data set descriptors; if no selection returns an empty list.
     */
    private List<DataSetDescriptor> getSelectedDescriptors() {
        // Keeps a selected placeholder row from being returned as a descriptor.
        if (isViewerEmpty) {
            return Collections.emptyList();
        }
        IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
        return selection.toList();
    }

    /**
     * Removes all the currently selected data set descriptors from the viewer.
     */
    private void deleteSelectedDescriptors() {
        List<DataSetDescriptor> selectedDescriptors = getSelectedDescriptors();
        List<DataSetDescriptor> descriptors = getDescriptors();
        descriptors.removeAll(selectedDescriptors);
        setDescriptors(descriptors);
    }

    /**
     * Action that allows the user to delete the data set descriptor from the viewer through the context menu.
     */
    private class DeleteAction extends Action {
        /**
         * Creates the action with text and image attributes.
         */
        public DeleteAction() {
            super(Messages.InputParametersViewer_deleteAction, PlatformUI.getWorkbench().getSharedImages()
                    .getImageDescriptor(ISharedImages.IMG_ETOOL_DELETE));
        }

        @Override
        public void run() {
            deleteSelectedDescriptors();
        }
    }

    /**
     * Makes this viewer empty (does not set any descriptors inside).
     */
    public void clearViewer() {
        List<DataSetDescriptor> emptyList = Collections.emptyList();
        setDescriptors(emptyList);
        // Resizes the column to fit the placeholder text that was just set.
        TableViewerHelper.adjustColumnWidth(viewer);
        pcpHelper.firePropertyChange(INPUT_CHANGED, null, getDescriptors());

    }

    /**
     * Returns the parameter display name created from the {@link Quantity}.
     * 
     * @param quantity the quantity to be displayed.
     * @return display name for the specified quantity.
     */
    private String getDisplayName(Quantity quantity) {
        String text = ""; //$NON-NLS-1$
        // Integer.MAX_VALUE marks an unbounded maximum. Min 1 with max MAX_VALUE gives "at least
        // 1", min 2 with max 2 gives "exactly 2", and min 1 with max 3 gives the from-to text.
        if (quantity.getMaxCount() == Integer.MAX_VALUE) {
            text = NLS.bind(Messages.InputParametersViewer_atLeastQuantity, quantity.getMinCount());
        } else if (quantity.getMinCount() == quantity.getMaxCount()) {
            text = NLS.bind(Messages.InputParametersViewer_exactlyQuantity, quantity.getMinCount());
        } else {
            text = NLS.bind(Messages.InputParametersViewer_FromToQuantity, quantity.getMinCount(),
                    quantity.getMaxCount());
        }
        return text;
    }

    /**
     * Checks if the {@link DataSetDescriptor} can be added to this viewer. (i.e.)
     * <ul>
     * <li>If the viewer can accept the new descriptor.</li>
     * <li>If the data descriptor has the same type as the type of the parameter
     * ({@link AbstractParameter#getType()})</li>
     * <li>If the descriptor is not already in the viewer.</li>
     * <li>If the number of descriptors is not above the maximum defined in the
     * quantity.</li>
     * </ul>
     * 
     * @param newDescriptor: descriptor to be checked.
     * @return true if <code>descriptor</code> can be added to this viewer.
     */
    public boolean canAdd(DataSetDescriptor newDescriptor) {
        List<DataSetDescriptor> descriptors = getDescriptors();
        Quantity quantity = OperatorUtil.getQuantity(abstractParameter);
        // The maximum is compared with the current count. With max 3, two present descriptors
        // still allow one more, but three present reject it. An unbounded maximum (MAX_VALUE)
        // never rejects on count.
        if (newDescriptor.getType().equals(abstractParameter.getType()) && !descriptors.contains(newDescriptor)
                && quantity.getMaxCount() > descriptors.size()) {
            return true;
        }
        return false;
    }

    /**
     * Adds the specified data set descriptor to the list of descriptors for this parameter. If the descriptor is
     * already present does nothing. The descriptor is added to the end of the current list. The descriptor is set up
     * as selected after the insertion.
     * 
     * @param newDescriptor: data set descriptor to be added.
     */
    public void add(DataSetDescriptor newDescriptor) {
        List<DataSetDescriptor> input = getDescriptors();
        // check if descriptor is already in the viewer
        Set<DataSetDescriptor> newInput = new LinkedHashSet<DataSetDescriptor>(input);
        if (!input.contains(newDescriptor)) {
            newInput.add(newDescriptor);
            setDescriptors(new ArrayList<DataSetDescriptor>(newInput));
            // Selection is set after setDescriptors, because replacing the input drops the old
            // selection.
            viewer.setSelection(new StructuredSelection(newDescriptor), true);
            viewer.getControl().setFocus();
        }
    }

}
