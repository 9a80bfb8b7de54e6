package pl.edu.agh.cast.editor.input;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

import pl.edu.agh.cast.CastApplication;
import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.DataSetStatus;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.persistence.PersistenceServicesLocator;
import pl.edu.agh.cast.editor.util.Messages;
import pl.edu.agh.cast.ui.util.AdaptedProgressMonitor;
import pl.edu.agh.cast.ui.util.ApplicationUtil;
import pl.edu.agh.cast.util.UUID;

/**
 * Provider of persisted data set. It loads data set from persistence module.
 */
public class PersistedDataSetProvider<M extends IDataSet<? extends IElement>> implements
        IDataSetProvider<M> {

    private static Logger log = Logger.getLogger(PersistedDataSetProvider.class);

    private CachedDataSetProvider<M> cachedProvider;

    private UUID dataSetId;

    private String lastKnownName;

    /**
     * Creates provider associated with a persisted data set with a given id.
     * 
     * @param dataSetId
     *            ID of persisted data set.
     * @throws IllegalArgumentException
     *             if given ID is null, or if there is no data set with this ID or if data set is
     *             hidden.
     */
    public PersistedDataSetProvider(UUID dataSetId) throws IllegalArgumentException {
        initialize(dataSetId);
    }

    /**
     * Creates provider providing given data set, allows for specifying whether a data set marked
     * as hidden is accepted.
     * 
     * @param dataSet
     *            data set
     * @param hidden
     *            if <code>true</code> a data set marked as hidden is accepted, otherwise such a
     *            data set is rejected.
     * @throws IllegalArgumentException
     *             if given data set is null, or if there is no data set with this ID or if data set
     *             is hidden (only if <code>hidden</code> is <code>false</code>).
     */
    public PersistedDataSetProvider(M dataSet, boolean hidden) throws IllegalArgumentException {
        // Built first, so a null data set throws IllegalArgumentException here, before getId is
        // reached.
        cachedProvider = new CachedDataSetProvider<M>(dataSet);
        initialize(dataSet.getId(), hidden);
    }

    /**
     * Creates provider providing given data set.
     * 
     * @param dataSet
     *            data set
     * @throws IllegalArgumentException
     *             if given data set is null, or if there is no data set with this ID or if found
     *             data set is marked as hidden.
     */
    public PersistedDataSetProvider(M dataSet) throws IllegalArgumentException {
        this(dataSet, false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.edu.agh.cast.editor.input.IDataSetProvider#getDataSet()
     */
    @Override
    public M getDataSet() {
        M dataSet = null;
        // The cache may be empty because it was never filled or because the data set was
        // collected. Either case falls back to loading from persistence.
        if (cachedProvider != null) {
            dataSet = cachedProvider.getDataSet();
        }
        if (dataSet == null) {
            // Carries the result out of the anonymous runnable, since a local variable cannot be
            // assigned from inside it.
            final AtomicReference<M> obtainedDS = new AtomicReference<M>();
            ApplicationUtil.runWithProgressMonitor(new IRunnableWithProgress() {
                public void run(IProgressMonitor monitor) throws InvocationTargetException,
                        InterruptedException {
                    IProgressStatusMonitor statusMonitor = new AdaptedProgressMonitor(monitor);
                    try {
                        obtainedDS.set(PersistenceServicesLocator.getProvider().getDataSet(
                                dataSetId, statusMonitor));
                    } catch (RuntimeException e) {
                        log.error("Cannot read data set : " + dataSetId, e); //$NON-NLS-1$
                        Display.getDefault().asyncExec(new Runnable() {
                            @Override
                            public void run() {
                                MessageDialog.openError(CastApplication.getActiveShell(),
                                    Messages.PersistedDataSetProvider_ErrorTitle,
                                    Messages.PersistedDataSetProvider_FileRemovedOrCorrupted);

                            }
                        });
                    }
                }
            }, ApplicationUtil.LOGGER_EXCEPTION_HANDLER);
            dataSet = obtainedDS.get();
        }
        if (dataSet != null) {
            if (cachedProvider == null) {
                cachedProvider = new CachedDataSetProvider<M>();
            }
            // Refills the cache only when it is empty, so a still-live cached data set is not
            // replaced by a freshly loaded copy.
            if (!cachedProvider.isAvailable()) {
                cachedProvider.setDataSet(dataSet);
            }
        }
        return dataSet;
    }

    /*
     * (non-Javadoc)
     * 
     * @see pl.edu.agh.cast.editor.input.IDataSetProvider#getDataSetName()
     */
    @Override
    public String getDataSetName() {
        String name = null;
        // Uses the in-memory name while the data set is cached. Otherwise the name is read from
        // the persisted descriptor.
        if (cachedProvider != null && cachedProvider.isAvailable()) {
            name = cachedProvider.getDataSetName();
        } else {
            DataSetDescriptor descriptor = getDataSetDescriptor(dataSetId);
            name = descriptor != null ? descriptor.getName() : lastKnownName;
        }
        lastKnownName = name;
        return name;
    }

    private DataSetDescriptor getDataSetDescriptor(UUID id) {
        return PersistenceServicesLocator.getProvider().getDataSetDescriptor(id);
    }

    private void initialize(UUID id) {
        initialize(id, false);
    }

    /**
     * When hidden is true, data sets marked HIDDEN are accepted. dataSetId is assigned only after
     * all checks pass, and every failure throws IllegalArgumentException.
     */
    private void initialize(UUID id, boolean hidden) {
        if (id == null) {
            throw new IllegalArgumentException("ID of data set cannot be null"); //$NON-NLS-1$
        }
        // check if data set can be provided
        DataSetDescriptor descriptor = getDataSetDescriptor(id);
        if (descriptor != null) {
            if (hidden || !descriptor.getStatus().equals(DataSetStatus.HIDDEN)) {
                descriptor.getType().getTypeClass();
                dataSetId = id;
                lastKnownName = descriptor.getName();
            } else {
                throw new IllegalArgumentException(String.format(
                    "Data set with id %s is hidden", id.toString())); //$NON-NLS-1$
            }
        } else {
            throw new IllegalArgumentException(String.format(
                "There is no such data set with id %s", id.toString())); //$NON-NLS-1$
        }
    }
}
