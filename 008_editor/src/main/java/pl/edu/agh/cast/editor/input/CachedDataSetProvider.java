package pl.edu.agh.cast.editor.input;

import java.lang.ref.WeakReference;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;

/**
 * Provider that caches given data set. This provider keeps a hard reference to the data set until
 * the data set is obtained by a client. After that the provider keeps only a weak reference to the
 * data set so it can be cached for as long as it is needed by a client but will be released and
 * garbage collected when no one will need it anymore.
 */
public class CachedDataSetProvider<M extends IDataSet<? extends IElement>> implements
        IDataSetProvider<M> {

    private String dataSetName = ""; //$NON-NLS-1$

    /**
     * Held only until the first getDataSet call. After that, only the weak reference remains.
     */
    private M hardReference;

    private WeakReference<M> weakReference;

    /**
     * Creates provider that has no data set.
     */
    public CachedDataSetProvider() {
        this.weakReference = new WeakReference<M>(null);
    }

    /**
     * Creates provider with a given data set, that will cache the data set so able to provide it
     * even when components that uses this provider will release data set.
     * 
     * @param dataSet
     *            data set to cache.
     * @throws IllegalArgumentException
     *             if given data set is null.
     */
    public CachedDataSetProvider(M dataSet) {
        if (dataSet == null) {
            throw new IllegalArgumentException("Data set to cache cannot be null"); //$NON-NLS-1$
        }
        hardReference = dataSet;
        weakReference = new WeakReference<M>(dataSet);
        dataSetName = dataSet.getName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * pl.edu.agh.cast.editor.input.IDataSetProvider#getDataSet()
     */
    @Override
    public M getDataSet() {
        M dataSet = weakReference.get();
        // Dropped on every read, so once clients release the data set it can be collected. Later
        // calls may then return null.
        hardReference = null;
        return dataSet;
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.edu.agh.cast.editor.input.IDataSetProvider#getDataSetName()
     */
    @Override
    public String getDataSetName() {
        // Prefers the hard reference, then the weak one. If both are empty, returns the last
        // remembered name, or "" if none was ever set.
        M dataSet = hardReference;
        if (dataSet == null) {
            dataSet = weakReference.get();
        }
        if (dataSet != null) {
            dataSetName = dataSet.getName();
        }
        return dataSetName;
    }

    /**
     * Sets data set.
     * 
     * @param dataSet
     *            data set.
     */
    public void setDataSet(M dataSet) {
        // The hard reference survives only if the same data set is set again. A different data set
        // is held only weakly from here on. A null argument fails at getName.
        if (hardReference != null) {
            if (!hardReference.equals(dataSet)) {
                hardReference = null;
            }
        }
        weakReference = new WeakReference<M>(dataSet);
        dataSetName = dataSet.getName();
    }

    /**
     * Returns <code>true</code> when provider contains a cached data set.
     * 
     * @return <code>true</code> when provider contains a cached data set, <code>false</code>
     *         otherwise
     */
    public boolean isAvailable() {
        // True only while the data set has not been garbage collected.
        if (weakReference.get() != null) {
            return true;
        }
        return false;
    }
}
