/*
 * Wraps another persistence provider, passes each operation to it through the decorator base
 * class, and then fires a named property-change event to registered listeners. An event fires only
 * after the delegated call returns, so if the wrapped provider throws, listeners hear nothing.
 * setActualProvider swaps the wrapped provider at runtime and announces the old one's destruction
 * and the new one's arrival. The no-argument constructor starts with no wrapped provider.
 */
package pl.edu.agh.cast.data.persistence;

import java.beans.PropertyChangeListener;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.presentation.IPresentationDataSet;

public class ObservablePersistenceProvider extends
		AbstractPersistenceProviderDecorator implements
		IObservablePersistenceProvider {

	/**
	 * Created with this provider, it holds the listeners that every add, remove and fire call in
	 * this class goes through.
	 */
	private final PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(
			this);

	public ObservablePersistenceProvider() {
		super(null);
	}

	public ObservablePersistenceProvider(IPersistenceProvider provider) {
		super(provider);
	}

	public final void addPropertyChangeListener(PropertyChangeListener listener) {
		pcpHelper.addPropertyChangeListener(listener);
	}

	public final void removePropertyChangeListener(
			PropertyChangeListener listener) {
		pcpHelper.removePropertyChangeListener(listener);
	}

	protected final void firePropertyChange(String property, Object oldValue,
			Object newValue) {
		pcpHelper.firePropertyChange(property, oldValue, newValue);
	}

	@Override
	public void destroy() {
		super.destroy();
		firePropertyChange(
				"PersistenceProvider.DESTORYED",
				null, this);
	}

	@Override
	public void initialize() {
		super.initialize();
		firePropertyChange(
				"PersistenceProvider.INITIALIZED",
				this, null);
	}

	@Override
	public IDataSet<? extends IElement> saveDataSet(
			IDataSet<? extends IElement> dataSet, IProgressStatusMonitor monitor)
			throws pl.edu.agh.cast.data.model.PersistenceException {
		IDataSet<? extends IElement> savedDataSet = super.saveDataSet(dataSet,
				monitor);
		// A null result from the wrapped provider is passed back as is, and no NEW_DATA_SET event
		// fires.
		if (savedDataSet == null) {
			return null;
		}
		firePropertyChange(
				"PersistenceProvider.NEW_DATA_SET",
				null, savedDataSet.getId());
		return savedDataSet;
	}

	@Override
	public void overwriteDataSet(IPresentationDataSet<?> presentationDataSet,
			IProgressStatusMonitor monitor) throws pl.edu.agh.cast.data.model.PersistenceException {
		// The wrapped call gets a sub-task monitor made with 95 from the caller's monitor; a null
		// monitor is passed on as null.
		super.overwriteDataSet(
				presentationDataSet,
				(monitor != null) ? monitor.newSubTaskMonitor(95) : monitor);

		firePropertyChange(
				"PersistenceProvider.DIAGRAM_SAVED_EVENT",
				null, presentationDataSet);
	}

	@Override
	public void saveDataSetDescriptor(DataSetDescriptor descriptor) {
		super.saveDataSetDescriptor(descriptor);
		firePropertyChange(
				"PersistenceProvider.DATA_SET_RENAMED_EVENT",
				null, descriptor.getName());
	}

	public void setActualProvider(IPersistenceProvider provider) {
		// Setting the same provider again does nothing, so no events fire.
		if (getProvider() == provider) {
			return;
		}
		// The old provider is destroyed before it is replaced, and the event carries it as the old
		// value.
		if (getProvider() != null) {
			getProvider().destroy();
			firePropertyChange(
					"PersistenceProvider.DESTORYED",
					getProvider(), null);
		}
		setProvider(provider);
		if (getProvider() != null) {
			firePropertyChange(
					"PersistenceProvider.INITIALIZED",
					getProvider(), null);
		}
	}

	/**
	 * Removes the data set from its own data context by id rather than through the wrapped
	 * provider. It then fires DATA_SET_REMOVED_EVENT with the data set as the new value.
	 */
	public void removeDataSet(IDataSet<? extends IElement> dataSetToRemove) {
		dataSetToRemove.getDataContext().removeDataSet(dataSetToRemove.getId());
		firePropertyChange(
				"PersistenceProvider.DATA_SET_REMOVED_EVENT",
				null, dataSetToRemove);
	}

}
