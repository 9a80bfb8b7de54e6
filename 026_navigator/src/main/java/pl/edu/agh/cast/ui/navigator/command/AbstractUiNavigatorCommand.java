/*
 * Base for navigator command handlers that read the current workbench selection or active part
 * from the execution event. The selection helpers unwrap ITreeItem elements into
 * DataSetDescriptors and throw IllegalStateException when the selection is missing, empty or holds
 * other objects. The view helper insists the command was run from NavigatorTreeView.
 */
package pl.edu.agh.cast.ui.navigator.command;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart3;
import org.eclipse.ui.handlers.HandlerUtil;

import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.ui.common.viewer.ITreeItem;
import pl.edu.agh.cast.ui.navigator.NavigatorTreeView;

public abstract class AbstractUiNavigatorCommand extends AbstractHandler {

	private final static String EXCEPTION_MESSAGE_0 = "Selection is empty.";
	private final static String EXCEPTION_MESSAGE_1 = "Selection is empty or is not an instance of IStructeredSelection";

	/**
	 * Returns every selected descriptor in selection order. An IStructuredSelection whose first
	 * element is not an ITreeItem yields an empty list rather than an error.
	 */
	protected List<DataSetDescriptor> getSelectedDataSetDescriptors(ExecutionEvent event) {
		List<DataSetDescriptor> res = new LinkedList<>();
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection != null && selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			if (structuredSelection.isEmpty()) {
				throw new IllegalStateException(EXCEPTION_MESSAGE_0);
			}

			if (structuredSelection.getFirstElement() instanceof ITreeItem) {
				// Collect every selected descriptor
				for (Iterator<?> iterator = structuredSelection.iterator(); iterator.hasNext();) {
					ITreeItem item = (ITreeItem) iterator.next();
					// One non-descriptor item aborts the whole call, so callers never receive a
					// partial list.
					if (!(item.getObject() instanceof DataSetDescriptor)) {
						throw new IllegalStateException(
								"Selection contains elements different than DataSetDescriptor's");
					}
					res.add((DataSetDescriptor) item.getObject());
				}
				return res;
			}

			return res;

		}
		throw new IllegalStateException(EXCEPTION_MESSAGE_1);
	}

	/**
	 * Static, so it can be used outside handlers. It returns the descriptor only when exactly one
	 * item is selected: two selected descriptors throw after the first is read, and a first
	 * element that is not an ITreeItem returns null.
	 */
	public static DataSetDescriptor getOnlyOneSelectedDataSetDescriptors(ExecutionEvent event) {
		DataSetDescriptor res = null;
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection != null && selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			if (structuredSelection.isEmpty()) {
				throw new IllegalStateException(EXCEPTION_MESSAGE_0);
			}

			if (structuredSelection.getFirstElement() instanceof ITreeItem) {
				Iterator<?> iterator = structuredSelection.iterator();
				ITreeItem item = (ITreeItem) iterator.next();
				if (!(item.getObject() instanceof DataSetDescriptor)) {
					throw new IllegalStateException("Selection contains element different than DataSetDescriptor's");
				}
				res = (DataSetDescriptor) item.getObject();
				// Checked only after the first element is read, so this error is reached only when
				// the first element is a descriptor.
				if (iterator.hasNext()) {
					throw new IllegalStateException("Selection has more than one element");
				}

			}

			return res;

		}
		throw new IllegalStateException(EXCEPTION_MESSAGE_1);
	}

	/**
	 * Throws unless the active part is NavigatorTreeView, so view-specific commands fail fast in
	 * other parts.
	 */
	protected NavigatorTreeView getNavigatorTreeViewPart(ExecutionEvent event) {
		IWorkbenchPart3 workbenchPart = (IWorkbenchPart3) HandlerUtil.getActivePart(event);
		if (workbenchPart instanceof NavigatorTreeView) {
			return (NavigatorTreeView) workbenchPart;
		}
		throw new IllegalStateException("This command can be executed only from NavigatorTreeView view part context");
	}
}
