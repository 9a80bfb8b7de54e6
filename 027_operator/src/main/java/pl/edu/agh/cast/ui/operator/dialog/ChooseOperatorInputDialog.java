/*
 * Shows a JFace dialog in which the user assigns data sets to the input parameters of one
 * operator. A filtered tree on the left lists the data set descriptors whose types the operator
 * accepts. Double-clicking or dragging an item hands it to an InputParametersComposite on the
 * right, which holds the assignment for each parameter. The dialog listens to that composite, and
 * on each INPUT_CHANGED event it rebuilds the list of chosen types and enables OK only when the
 * operator registry reports a match. Callers read the result through getChosenDescriptors.
 */
package pl.edu.agh.cast.ui.operator.dialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;

import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.ui.common.viewer.ITreeItem;
import pl.edu.agh.cast.ui.common.viewer.TreeLabelProvider;
import pl.edu.agh.cast.ui.common.viewer.provider.PrioritizedTreeNameSorter;
import pl.edu.agh.cast.ui.common.viewer.provider.TreeContentProvider;
import pl.edu.agh.cast.ui.common.viewer.provider.TreeItemProviderUtil;
import pl.edu.agh.cast.ui.operator.OperatorReference;
import pl.edu.agh.cast.ui.operator.OperatorRegistry;
import pl.edu.agh.cast.ui.operator.util.Messages;

public class ChooseOperatorInputDialog extends Dialog implements
		PropertyChangeListener {
	/**
	 * Right-hand pane holding the parameters composite and the Clear all button; in the form
	 * layout it is attached to the right edge of treeComposite.
	 */
	private Composite viewersComposite;
	private OperatorReference operatorReference;
	private InputParametersComposite inputParametersComposite;
	/**
	 * Left-hand pane wrapping the filtered tree; createTreeViewer creates it, and it must exist
	 * before its form data is set and before viewersComposite is attached to it.
	 */
	private Composite treeComposite;

	/**
	 * @wbp.parser.constructor
	 */
	public ChooseOperatorInputDialog(Shell parentShell,
			OperatorReference operatorReference) {
		super(parentShell);
		// Adds SWT.RESIZE to the default shell style so the user can resize the dialog beyond the
		// size set in configureShell.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.operatorReference = operatorReference;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite mainComposite = (Composite) super.createDialogArea(parent);

		Label descriptionLabel = new Label(mainComposite, SWT.WRAP);
		descriptionLabel.setText(Messages.ChooseOperatorInputDialog_description);

		Composite contentComposite = new Composite(mainComposite, SWT.NONE);
		FormLayout contentLayout = new FormLayout();
		contentComposite.setLayout(contentLayout);
		contentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));

		createTreeViewer(contentComposite);

		FormData viewerLData = new FormData();
		viewerLData.left = new FormAttachment(0, 5);
		// The tree takes the left 35% of the content width with a 5-pixel margin: in a 900-pixel
		// wide area its right edge lands at 315 - 5 = 310 pixels.
		viewerLData.right = new FormAttachment(35, -5);
		viewerLData.top = new FormAttachment(0, 5);
		viewerLData.bottom = new FormAttachment(100, -5);
		treeComposite.setLayoutData(viewerLData);

		createParameterViewers(contentComposite);

		FormData viewersLData = new FormData();
		// Attaching to a control with no offset puts the parameters pane directly against the tree
		// pane's right edge, so it fills the remaining width.
		viewersLData.left = new FormAttachment(treeComposite);
		viewersLData.right = new FormAttachment(100, 0);
		viewersLData.top = new FormAttachment(0, 0);
		viewersLData.bottom = new FormAttachment(100, 0);
		viewersComposite.setLayoutData(viewersLData);

		return mainComposite;
	}

	private void createTreeViewer(Composite parent) {
		treeComposite = new Composite(parent, SWT.NONE);
		treeComposite.setLayout(new GridLayout());

		// SWT.MULTI lets several descriptors be selected and dragged together; the drag listener
		// then checks that they share one type.
		FilteredTree tree = new FilteredTree(treeComposite, SWT.MULTI
				| SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER,
				new PatternFilter(), true);

		TreeViewer viewer = tree.getViewer();
		viewer.setLabelProvider(new TreeLabelProvider());
		viewer.setSorter(PrioritizedTreeNameSorter.getInstance());
		viewer.setContentProvider(new TreeContentProvider(viewer));
		// Hides items that contain no descriptor of an input type of this operator, so only usable
		// data sets are offered.
		viewer.addFilter(new InputParameterViewerFilter(operatorReference
				.getFactory().getSpecification()));
		// Expands the top two levels on input, so descriptors under each provider are visible
		// without clicking.
		viewer.setAutoExpandLevel(2);
		// The drag payload does not travel in the event: DragListener places the selection in the
		// LocalSelectionTransfer singleton and clears it when the drag ends.
		viewer.addDragSupport(DND.DROP_MOVE,
				new Transfer[] { LocalSelectionTransfer.getTransfer() },
				new DragListener(viewer));
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				ITreeSelection selection = (ITreeSelection) event
						.getSelection();
				// Only a single selected descriptor item is passed on; the composite adds it only
				// when exactly one parameter viewer can take it, so an ambiguous double-click does
				// nothing.
				if (selection.size() == 1
						&& selection.getFirstElement() instanceof ITreeItem) {
					ITreeItem item = (ITreeItem) selection.getFirstElement();
					if (item.getObject() instanceof DataSetDescriptor) {
						inputParametersComposite
								.addDataSetDescriptorSomewhere((DataSetDescriptor) item
										.getObject());
					}
				}
			}
		});

		// The tree roots are the tree item providers registered under this group id, passed as an
		// array.
		viewer.setInput(TreeItemProviderUtil.getTreeItemProviders(
				"pl.edu.agh.cast.group.dataSetProvider").toArray()); //$NON-NLS-1$
	}

	private void createParameterViewers(Composite parent) {
		viewersComposite = new Composite(parent, SWT.NONE);
		viewersComposite.setLayout(new GridLayout());

		inputParametersComposite = new InputParametersComposite(
				viewersComposite, SWT.NONE, operatorReference.getFactory()
						.getSpecification());
		// The dialog reacts to INPUT_CHANGED from this composite to update the OK button.
		inputParametersComposite.addPropertyChangeListener(this);
		GridData parametersCompositeLData = new GridData(SWT.FILL, SWT.FILL,
				true, true);
		inputParametersComposite.setLayoutData(parametersCompositeLData);

		Button clearAllButton = new Button(viewersComposite, SWT.NONE);
		clearAllButton.setText(Messages.ChooseOperatorInputDialog_clearAllButton);
		GridData clearAllButtonLData = new GridData(SWT.END, SWT.CENTER, false,
				false);
		// Width is the larger of the button's preferred width and the JFace minimum button width,
		// so a short label still yields a standard-size button.
		clearAllButtonLData.widthHint = Math.max(clearAllButton.computeSize(
				-1, -1).x, LayoutConstants.getMinButtonSize().x);
		clearAllButton.setLayoutData(clearAllButtonLData);
		clearAllButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Clears every parameter viewer; ticks and the OK state update only through the
				// viewers' own change events.
				inputParametersComposite.clearDescriptors();
			}
		});
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// Initial size is 900x600; the 600x400 minimum keeps the two panes from collapsing when
		// the user shrinks the dialog.
		newShell.setSize(900, 600);
		newShell.setMinimumSize(600, 400);
		newShell.setText(operatorReference.getFactory().getSpecification()
				.getLabel());
	}

	/**
	 * Cancels drags that would not form a valid input and publishes the selection for the drop
	 * target.
	 */
	private static class DragListener implements DragSourceListener {
		private TreeViewer viewer;

		public DragListener(TreeViewer viewer) {
			this.viewer = viewer;
		}

		@Override
		public void dragStart(DragSourceEvent event) {
			IStructuredSelection selection = (IStructuredSelection) viewer
					.getSelection();
			// The selection is published before the checks, so even a cancelled drag sets it;
			// dragFinished resets it to null.
			LocalSelectionTransfer.getTransfer().setSelection(selection);
			// Mixed types, items without a descriptor or an empty selection cancel the drag
			// through event.doit.
			if (!belongToOneDataSetType(selection)) {
				event.doit = false;
				return;
			}
			ITreeItem item = (ITreeItem) selection.getFirstElement();
			if (!(item.getObject() instanceof DataSetDescriptor)) {
				event.doit = false;
			}
		}

		@Override
		public void dragSetData(DragSourceEvent event) {
		}

		@Override
		public void dragFinished(DragSourceEvent event) {
			LocalSelectionTransfer.getTransfer().setSelection(null);
		}
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// OK starts disabled, and only inputParametersChanged enables it; this runs after super so
		// that the button already exists.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (InputParametersComposite.INPUT_CHANGED.equals(evt
				.getPropertyName())) {
			inputParametersChanged();
		}
	}

	private void inputParametersChanged() {
		Collection<DataSetDescriptor> descriptors = inputParametersComposite
				.getChosenDescriptors();
		// Holds one type per chosen descriptor, with duplicates kept, so isMatching sees how many
		// data sets of each type were chosen.
		List<Type> types = new ArrayList<Type>(descriptors.size());
		for (DataSetDescriptor descriptor : descriptors) {
			types.add(descriptor.getType());
		}
		// OK is enabled exactly when the registry accepts this operator specification with the
		// chosen types.
		getButton(IDialogConstants.OK_ID).setEnabled(
				(OperatorRegistry.isMatching(operatorReference.getFactory()
						.getSpecification(), types)));
	}

	/**
	 * Returns the list the composite built on its latest input change; the composite's field stays
	 * null until a viewer first reports a change.
	 */
	public List<DataSetDescriptor> getChosenDescriptors() {
		return inputParametersComposite.getChosenDescriptors();
	}

	/**
	 * Example: two descriptors of type A give true; A followed by B gives false at the second
	 * item; any item without a descriptor gives false; an empty selection leaves type null and
	 * gives false.
	 */
	private static boolean belongToOneDataSetType(IStructuredSelection selection) {
		Type type = null;
		Iterator<?> iter = selection.iterator();
		while (iter.hasNext()) {
			ITreeItem next = (ITreeItem) iter.next();
			if (!(next.getObject() instanceof DataSetDescriptor)) {
				return false;
			}
			DataSetDescriptor descriptor = (DataSetDescriptor) next.getObject();
			if (type == null) {
				type = descriptor.getType();
			} else if (!type.equals(descriptor.getType())) {
				return false; // not the same type
			}
		}
		return type != null; // empty selection
	}
}
