package pl.edu.agh.cast.editor.input;

import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.editor.util.Messages;

/**
 * Generic editor input that provides data set by using {@link IDataSetProvider} that is stored
 * within the input.
 */
public class ProvidedDataSetEditorInput<M extends IDataSet<? extends IElement>> extends
        AbstractParametrizedEditorInput implements IDataSetEditorInput<M> {

    private IDataSetProvider<M> dataSetProvider;

    /**
     * Creates editor input that provides data set using a given {@link IDataSetProvider}.
     * 
     * @param dataSetProvider
     *            object that provides data set.
     * @throws IllegalArgumentException
     *             if provider is null.
     */
    public ProvidedDataSetEditorInput(IDataSetProvider<M> dataSetProvider) {
        this(dataSetProvider, null);
    }

    /**
     * Creates editor input that provides data set using a given {@link IDataSetProvider}.
     * 
     * @param dataSetProvider
     *            object that provides data set.
     * @param paremeters
     *            parameters configuring an editor.
     * @throws IllegalArgumentException
     *             if provider is null.
     */
    public ProvidedDataSetEditorInput(IDataSetProvider<M> dataSetProvider,
            Map<String, Object> paremeters) {
        // The parameters go to the superclass before the provider check, but a null provider still
        // aborts construction.
        super(paremeters);
        if (dataSetProvider == null) {
            throw new IllegalArgumentException("Provider of data set must be specified."); //$NON-NLS-1$
        }
        this.dataSetProvider = dataSetProvider;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IEditorInput#exists()
     */
    public boolean exists() {
        // Returning false keeps this input out of the workbench's recently opened list.
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
     */
    public ImageDescriptor getImageDescriptor() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IEditorInput#getName()
     */
    @Override
    public String getName() {
        // Falls back to the localized "Untitled" only for null. CachedDataSetProvider returns ""
        // rather than null.
        String dsName = dataSetProvider.getDataSetName();
        return dsName != null ? dsName : Messages.ProvidedDataSetEditorInput_Untitled;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IEditorInput#getPersistable()
     */
    public IPersistableElement getPersistable() {
        // With no persistable element, this input is not restored when the workbench restarts.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IEditorInput#getToolTipText()
     */
    public String getToolTipText() {
        return getName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
     */
    @SuppressWarnings("unchecked")
    public Object getAdapter(Class adapter) {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.edu.agh.cast.editor.input.IDataSetEditorInput#loadDataSet()
     */
    @Override
    public M loadDataSet() {
        // Every call goes to the provider. With a persisted provider whose cache is empty, this
        // may block while the data set is loaded under a progress monitor.
        return dataSetProvider.getDataSet();
    }

    /**
     * Returns data set provider.
     * 
     * @return data set provider
     */
    public IDataSetProvider<M> getDataSetProvider() {
        return dataSetProvider;
    }

}
