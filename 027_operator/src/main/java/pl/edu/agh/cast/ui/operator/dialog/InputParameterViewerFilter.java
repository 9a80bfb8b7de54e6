package pl.edu.agh.cast.ui.operator.dialog;

import java.util.Collection;
import java.util.HashSet;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.operator.AbstractParameter;
import pl.edu.agh.cast.data.operator.OperatorSpecification;
import pl.edu.agh.cast.ui.common.viewer.ITreeItem;
import pl.edu.agh.cast.ui.viewer.provider.AbstractDataSetTreeItemProvider;

/**
 * ViewerFilter that shows ITreeItems containing DataSetDescriptors
 * corresponding to types that are input for the given operator.
 */
public class InputParameterViewerFilter extends ViewerFilter {
	/**
	 * Distinct types of the operator's input parameters; several parameters of one type add one
	 * entry.
	 */
	private Collection<Type> types;

	/**
	 * Constructs new filter, given an OperatorSpecification.
	 * 
	 * @param specification
	 *            specification of the operator for which selecting input.
	 */
	public InputParameterViewerFilter(OperatorSpecification specification) {
		types = new HashSet<Type>();
		for (AbstractParameter parameter : specification.getInputParameters()) {
			types.add(parameter.getType());
		}
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// Elements that are not ITreeItems are always hidden.
		if (element instanceof ITreeItem) {
			return match((ITreeItem) element);
		} else {
			return false;
		}
	}

	/**
	 * Simple implementation (recursive DFS) for finding out if the given
	 * element satisfies the filter conditions.
	 * 
	 * @param item
	 *            ITreeItem which should be checked.
	 * @return <code>true</code> if given ITreeItem (or one of its subitems,
	 *         recursively) contains a DataSetDescriptor instance, corresponding
	 *         to a type matching one of the types set in
	 *         {@link #InputParameterViewerFilter(OperatorSpecification)
	 *         constructor}.
	 */
	private boolean match(ITreeItem item) {
		// A provider stays visible if any descendant matches; its children are assumed to be
		// ITreeItems.
		if (item instanceof AbstractDataSetTreeItemProvider) {
			for (Object child : ((AbstractDataSetTreeItemProvider) item)
					.getItems()) {
				if (match((ITreeItem) child)) {
					return true;
				}
			}
		}
		// Checked even for providers whose children did not match.
		if (item.getObject() instanceof DataSetDescriptor) {
			DataSetDescriptor descriptor = (DataSetDescriptor) item
					.getObject();
			return match(descriptor);
		}
		return false;
	}

	/**
	 * @param descriptor
	 * @return <code>true</code> if the given DataSetDescriptor corresponds to
	 *         one of the types set in
	 *         {@link #InputParameterViewerFilter(OperatorSpecification)
	 *         constructor}.
	 */
	private boolean match(DataSetDescriptor descriptor) {
		for (Type type : types) {
			// Throws NullPointerException for a descriptor whose type is null.
			if (descriptor.getType().equals(type)) {
				return true;
			}
		}
		return false;
	}
}
