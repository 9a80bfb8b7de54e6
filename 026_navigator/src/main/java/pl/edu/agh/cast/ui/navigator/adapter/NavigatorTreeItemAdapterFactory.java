/*
 * Lets the platform turn a navigator TreeItem into the object it wraps. It does so only when the
 * wrapped object is a DataSetDescriptor or an ITreeItemProvider and that type is the one
 * requested; every other request yields null.
 */
package pl.edu.agh.cast.ui.navigator.adapter;

import org.eclipse.core.runtime.IAdapterFactory;

import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.ui.common.viewer.TreeItem;
import pl.edu.agh.cast.ui.common.viewer.provider.ITreeItemProvider;

/**
 * 
 * Adapts TreeItem to DataSetDescriptor or ITreeItemProvider. Need to be registered in the platform.
 * 
 *
 */
public class NavigatorTreeItemAdapterFactory implements IAdapterFactory {

	@Override
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		// Both branches return the same wrapped object and differ only in which requested type
		// they accept.
		if (adaptableObject instanceof TreeItem) {
			if (adapterType == DataSetDescriptor.class
					&& ((TreeItem) adaptableObject).getObject() instanceof DataSetDescriptor) {
				return ((TreeItem) adaptableObject).getObject();
			}
			if (adapterType == ITreeItemProvider.class
					&& ((TreeItem) adaptableObject).getObject() instanceof ITreeItemProvider) {
				return ((TreeItem) adaptableObject).getObject();
			}
		}
		return null;
	}

	@Override
	public Class[] getAdapterList() {
		return new Class[] { DataSetDescriptor.class };
	}
}
