/*
 * Shows a data set as a table in a workbench editor, with a projection choosing what the table
 * displays. init stores the input and the projection manager and registers a part listener.
 * createPartControl builds the table control and picks a projection. It then installs a proxy
 * selection provider and applies the projection under a progress monitor in the UI thread.
 * setProjection rebuilds the content provider, reattaches selection listeners to the new table and
 * updates the status line. Property change events from the table control refresh command states
 * and the row count. The editor is never dirty and its save methods do nothing; projections are
 * persisted only through saveProjection.
 */
package pl.edu.agh.cast.table.editor.ui;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.StatusLineContributionItem;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

import pl.edu.agh.cast.CastApplication;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.presentation.IPresentationDataSet;
import pl.edu.agh.cast.data.model.projection.DataSetProjection;
import pl.edu.agh.cast.data.model.projection.IDataSetProjectionManager;
import pl.edu.agh.cast.editor.CastEditor;
import pl.edu.agh.cast.editor.input.IParametrizedEditorInput;
import pl.edu.agh.cast.editor.search.IEditorSearchStrategy;
import pl.edu.agh.cast.table.editor.action.SaveSelectionAsAction;
import pl.edu.agh.cast.table.editor.util.Messages;
import pl.edu.agh.cast.ui.EditorID;
import pl.edu.agh.cast.ui.common.table.DataSetContentProvider;
import pl.edu.agh.cast.ui.common.table.ITableContentProvider;
import pl.edu.agh.cast.ui.common.table.NoPropertyException;
import pl.edu.agh.cast.ui.nat.table.extension.property.PropertyContainerTableControl;
import pl.edu.agh.cast.ui.util.ApplicationUtil;

/**
 * <p>
 * Editor that is responsible for displaying data sets as a table.
 * </p>
 */
public class TableEditor extends CastEditor<IDataSet<? extends IElement>> implements
        ITabbedPropertySheetPageContributor, IAdaptable, ISelectionChangedListener {

    /**
     * Editor ID.
     */
    public static final String ID = "pl.edu.agh.cast.table.editor.TableEditor";

    /**
     * Selected row count status bar item ID.
     */
    private static final String SELECTION_STATUS_ITEM_ID = "SelectionStatus";

    /**
     * Row count status bar item ID.
     */
    private static final String ROW_COUNT_ITEM_ID = "AllRows";

    /**
     * Parameter, key of view to open.
     */
    public static final String PROJECTION_ID_PARAMETER = "pl.edu.agh.cast.table.editor.open.parameter.projectionId";

    /**
     * Default logger.
     */
    private static Logger log = Logger.getLogger(TableEditor.class);

    /**
     * Data set being edited.
     */
    private IPresentationDataSet<?> dataSet;

    /**
     * Projection of data being edited.
     */
    private DataSetProjection projection;

    /**
     * NatTable wrapper.
     */
    protected PropertyContainerTableControl<IElement> tableControl;

    /**
     * Part listener, used to auto save data set view configurations.
     */
    private IPartListener2 partListener;

    /**
     * Projection manager reference.
     */
    private IDataSetProjectionManager projectionManager;

    @Override
    public void init(final IEditorSite site, final IEditorInput input) throws PartInitException {
        // setInput also fills dataSet from the model, so it must run before createPartControl or
        // saveProjection read dataSet.
        setSite(site);
        setInput(input);
        // The projection manager is fetched once here and shared by createPartControl, which looks
        // projections up, and saveProjection, which stores them.
        projectionManager = PlatformUI.getWorkbench().getService(
                IDataSetProjectionManager.class);
        // setupEvents reaches the page through getSite(), so setSite has to come first.
        setupEvents();
    }

    @Override
    protected void setInput(IEditorInput input) {
        super.setInput(input);
        // getModel comes from the superclass and is cast to a presentation data set; setProjection
        // later casts the same object to IDataSet<IElement>.
        dataSet = (IPresentationDataSet<?>) getModel();
    }

    @Override
    public void createPartControl(Composite parent) {
        // Anonymous subclass that appends a separator and a save-selection action, bound to this
        // editor, to the table body's context menu.
        tableControl = new PropertyContainerTableControl<IElement>(parent) {
            @Override
            protected void createBodyMenu(MenuManager manager) {
                super.createBodyMenu(manager);
                manager.add(new Separator());
                manager.add(new SaveSelectionAsAction(TableEditor.this));
            }
        };
        // Routes the table control's property change events to propertyChange, which refreshes
        // command states and the row count.
        tableControl.addPropertyChangeListener(this);
        // The control is created before this check, so setFocus and getTableControl still find a
        // table when the editor was cancelled.
        if (isCancelled()) {
            // editor canceled, didn't fill controls
            return;
        }
        IParametrizedEditorInput editorInput = (IParametrizedEditorInput) getEditorInput();
        String projectionId = (String) editorInput.getParameter(PROJECTION_ID_PARAMETER);
        // A projection is chosen in this order: the subclass hook, then the id passed as an input
        // parameter, then the saved default for the data set, then a generated one. For example,
        // with no parameter and no saved default, the generated projection is used.
        DataSetProjection tableProjection = getInitialProjection();
        if (tableProjection == null) {
            if (projectionId != null) { // use selected projection
                tableProjection = projectionManager.getProjection(projectionId, dataSet);
                if (tableProjection == null) {
                    // An explicitly requested id that names no projection is an error; unlike the
                    // default path, there is no fallback to a generated projection.
                    throw new RuntimeException("Couldn't find required data set table projection");
                }
            } else { // try to open default view
                tableProjection = projectionManager.getProjection(dataSet);
                if (tableProjection == null) { // there is no default, fall back to a generated one
                    tableProjection = projectionManager.getGeneratedProjection(dataSet);
                }
                if (tableProjection == null) { // still nothing, this is error case
                    // The user sees an error dialog before the exception stops control creation.
                    MessageDialog.openError(CastApplication.getActiveShell(),
                            Messages.DataTableEditor_noDefaultErrorTitle, Messages.DataTableEditor_noDefaultErrorDesc);
                    throw new RuntimeException("No default data set table projection for" + dataSet.getType());
                }
            }
        }
        // The provider must be installed before setProjection runs, since setProjection casts the
        // site's selection provider to this type.
        TableEditorSelectionProvider selectionProvider = new TableEditorSelectionProvider();
        getSite().setSelectionProvider(selectionProvider);
        // The body layer may not exist yet, so the listener is only stored; newTableCreated
        // attaches it once setProjection has set a content provider.
        selectionProvider.addSelectionChangedListener(this);

        // Copied into a final local so the anonymous runnable can capture it.
        final DataSetProjection projectionToApply = tableProjection;

        final IRunnableWithProgress rwp = new IRunnableWithProgress() {
            @Override
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                // The total work is unknown, so the monitor shows activity without a percentage.
                monitor.beginTask(Messages.DataTableEditor_GeneratingView, IProgressMonitor.UNKNOWN);
                try {
                    setProjection(projectionToApply);
                } catch (NoPropertyException e) {
                    log.error("Couldn't create data set content provider", e);
                    monitor.done();
                    // A content provider failure is wrapped so the progress runner receives it and
                    // passes it to the exception handler given below.
                    throw new InvocationTargetException(e, "Couldn't create data set content provider");
                }
                monitor.done();
            }
        };
        // setProjection touches widgets and the status line, so it is run in the UI thread with a
        // progress monitor.
        ApplicationUtil.runWithProgressMonitorInUIThread(rwp, ApplicationUtil.LOGGER_EXCEPTION_HANDLER);
    }

    /**
     * @return projection to be applied when initializing views or <code>null</code>
     *         if previously saved projection should be used.
     */
    protected DataSetProjection getInitialProjection() {
        // Subclasses may return a projection here to skip the lookup in createPartControl; null
        // keeps the normal lookup.
        return null;
    }

    /**
     * Sets projection in editor.
     * 
     * @param tableProjection
     *            set table projection
     * @throws NoPropertyException
     *             in case of exception following with
     *             {@link DataSetContentProvider}
     */
    public void setProjection(DataSetProjection tableProjection) throws NoPropertyException {
        // The content provider is built first, so if its constructor throws NoPropertyException,
        // the projection field and the table keep their previous state.
        ITableContentProvider<IElement> contentProvider = 
            new DataSetContentProvider((IDataSet<IElement>) dataSet,
                tableProjection);
        projection = tableProjection;
        tableControl.setContentProvider(contentProvider);
        // setStatusLine writes only while this editor is the page's active editor.
        setStatusLine(ROW_COUNT_ITEM_ID, String.format(Messages.TableEditor_RowCount, tableControl.getRowCount()));
        TableEditorSelectionProvider thisSelectionProvider = 
            ((TableEditorSelectionProvider) getSite().getSelectionProvider());
        // Setting a content provider gives the table a new body layer, so every registered
        // listener is attached again to its selection provider.
        thisSelectionProvider.newTableCreated();
        // Listeners are told of the new projection even though the row selection may not have
        // changed.
        thisSelectionProvider.fireSelectionChangedEvent(new SelectionChangedEvent(getSite().getSelectionProvider(), 
            new TableEditorSelection((IStructuredSelection) thisSelectionProvider.getSelection(), tableProjection)));
    }

    /**
     * @return table projection of data being edited
     */
    public DataSetProjection getProjection() {
        return projection;
    }

    /**
     * Saves current projection as default projection for data being edited.
     */
    public void saveProjection() {
        // Before any projection has been applied, saving is a no-op.
        if (getProjection() == null) {
            // no projection has been applied, there is nothing to save
            return;
        }
        try {
            // The field is replaced by the projection the manager returns from the save.
            projection = projectionManager.saveProjection(dataSet.getDescriptor(), getProjection());
        } catch (IOException e) {
            // On failure the error is logged and shown to the user, and the previous projection
            // stays in the field.
            log.error("Couldn't save present data set view configuration", e);
            MessageDialog.openError(CastApplication.getActiveShell(),
                    Messages.DataTableEditor_saveConfigurationErrorDialog_Title,
                    Messages.DataTableEditor_saveConfigurationErrorDialog_Desc);
        }
    }

    /**
     * @return table control
     */
    public PropertyContainerTableControl<IElement> getTableControl() {
        return tableControl;
    }

    /**
     * @return data set being edited
     */
    public IPresentationDataSet<?> getDataSet() {
        return dataSet;
    }

    /**
     * @return table body selection provider
     */
    private ISelectionProvider getTableSelectionProvider() {
        // Null until a content provider has built the body layer stack; the selection provider
        // proxy checks for this.
        if (tableControl.getBodyLayerStack() != null) {
            return tableControl.getBodyLayerStack().getSelectionProvider();
        }
        return null;
    }

    /**
     * Sets up part listener.
     */
    private void setupEvents() {
        // The listener refreshes command states when a table editor comes to the top. It also
        // updates the status line on activation and saves the projection on close.
        partListener = new TableEditorPartListener(this);
        getSite().getPage().addPartListener(partListener);
    }

    /**
     * Called when a part is closed; saves the current projection.
     */
    protected void onPartClose() {
        // TableEditorPartListener calls this for every closed part on the page, without checking
        // which part closed.
        saveProjection();
    }

    @Override
    public void dispose() {
        // Unregisters the listener added in setupEvents so the page no longer calls into a
        // disposed editor.
        getSite().getPage().removePartListener(partListener);
        super.dispose();
    }

    @Override
    public void setFocus() {
        tableControl.setFocus();
    }

    @Override
    public boolean isDirty() {
        // Edits to the view are not tracked as dirty state, so the workbench never prompts to
        // save; doSave and doSaveAs are empty.
        return false;
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
    }

    @Override
    public void doSaveAs() {
    }

    /**
     * @return list of selected objects
     */
    public Collection<? extends IElement> getSelection() {
        // The site's provider is the proxy installed in createPartControl, whose selections are
        // TableEditorSelection objects.
        TableEditorSelection selection = (TableEditorSelection) getSite().getSelectionProvider().getSelection();
        // Only the row elements are returned, without the projection entry that
        // TableEditorSelection.toList would put first.
        return (Collection<? extends IElement>) selection.getRowSelection().toList();
    }

    /**
     * The workbench-part selection callback is ignored; table selection changes arrive through the
     * SelectionChangedEvent overload below.
     */
    @Override
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
    }

    /**
     * Sets status line message.
     * 
     * @param itemId
     *            status message item id
     * @param message
     *            message to be set in status line
     */
    private void setStatusLine(String itemId, String message) {
        // Table editors share one status line, so an inactive editor must not overwrite the active
        // one's counts.
        if (this.equals(getSite().getPage().getActiveEditor())) {
            StatusLineContributionItem statusLineContributionItem = 
                (StatusLineContributionItem) getStatusLineManager().find(itemId);
            // A missing item is created on first use.
            if (statusLineContributionItem == null) {
                statusLineContributionItem = new StatusLineContributionItem(itemId);
            }
            // Removing before adding keeps a single instance of the item in the manager.
            getStatusLineManager().remove(statusLineContributionItem);
            getStatusLineManager().add(statusLineContributionItem);
            // A null message leaves the item's current text unchanged.
            if (message != null) {
                statusLineContributionItem.setText(message);
            }
        }
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        // Runs for every table selection change and for the synthetic events fired by
        // setProjection and the part listener.
        setStatusLine(SELECTION_STATUS_ITEM_ID,
                String.format(Messages.TableEditor_SelectedRows, getSelectedElementsCount(event.getSelection())));
    }

    /**
     * @param selection
     *            table editor selection
     * @return selected element count
     */
    private int getSelectedElementsCount(ISelection selection) {
        int count = 0;
        // Any other kind of selection, including null, counts as zero.
        if (selection instanceof IStructuredSelection) {
            IStructuredSelection s = (TableEditorSelection) selection;
            for (Iterator it = s.iterator(); it.hasNext();) {
                Object next = it.next();
                // TableEditorSelection's list may lead with the projection, and only IElement
                // entries are counted as selected rows.
                if (next instanceof IElement) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * @return status line manager
     */
    private IStatusLineManager getStatusLineManager() {
        // The status line belongs to the editor site's action bars.
        return ((IEditorSite) getSite()).getActionBars().getStatusLineManager();
    }

    @Override
    public String getContributorId() {
        // The tabbed property sheet uses the site id to find its contributed tabs.
        return getSite().getId();
    }

    @Override
    public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
        if (adapter == IPropertySheetPage.class) {
            // A new tabbed page is created on each request, with this editor as its contributor.
            return new TabbedPropertySheetPage(this);
        }
        if (adapter == EditorID.class) {
            return new EditorID(ID);
        }
        return super.getAdapter(adapter);
    }

    @Override
    protected IEditorSearchStrategy createSearchStrategy() {
        // Search works on the table control's body and selection layers.
        return new TableEditorSearchStrategy(this);
    }

    /**
     * Class of selection provider proxy. It combines not only a selection 
     * object itself but also table projection.
     */
    private class TableEditorSelectionProvider implements ISelectionProvider {

        /**
         * List of created listeners.
         */
        private final List<ISelectionChangedListener> listeners = new LinkedList<ISelectionChangedListener>();

        /**
         * Map of created listeners.
         */
        private final Map<ISelectionChangedListener, ISelectionChangedListener> listenersMap = 
            new HashMap<ISelectionChangedListener, ISelectionChangedListener>();

        @Override
        public ISelection getSelection() {
            // Before a table exists there is no selection, so null is returned.
            if (getTableSelectionProvider() != null) {
                IStructuredSelection selection = (IStructuredSelection) getTableSelectionProvider()
                        .getSelection();
                // The row selection is wrapped with the current projection, so consumers see both.
                return new TableEditorSelection(selection, getProjection());
            }
            return null;
        }

        @Override
        public void setSelection(ISelection selection) {
            // Calls before a table exists are dropped.
            if (getTableSelectionProvider() != null) {
                getTableSelectionProvider().setSelection(selection);
            }
        }

        @Override
        public void removeSelectionChangedListener(ISelectionChangedListener listener) {
            if (getTableSelectionProvider() != null) {
                // The wrapper is looked up through the map. A listener added before the table
                // existed has no map entry until newTableCreated runs.
                getTableSelectionProvider().removeSelectionChangedListener(listenersMap.get(listener));
            }
            listenersMap.remove(listener);
            // Removing from the list keeps newTableCreated from attaching this listener to later
            // tables.
            listeners.remove(listener);
        }

        @Override
        public void addSelectionChangedListener(ISelectionChangedListener listener) {
            // A wrapper is created even when no table exists yet, but only a registered one is
            // kept in the map; newTableCreated creates another later.
            ISelectionChangedListener targetListener = createTargetListener(listener);
            if (getTableSelectionProvider() != null) {
                getTableSelectionProvider().addSelectionChangedListener(targetListener);
                listenersMap.put(listener, targetListener);
            }
            listeners.add(listener);
        }

        /**
         * Fires selection change event.
         * 
         * @param evt
         *            created event
         */
        public void fireSelectionChangedEvent(SelectionChangedEvent evt) {
            // Dispatch iterates over a copy, so a listener may add or remove listeners during the
            // event without disturbing the loop.
            ISelectionChangedListener[] listeners = this.listeners.toArray(new ISelectionChangedListener[0]);
            for (ISelectionChangedListener l : listeners) {
                l.selectionChanged(evt);
            }
        }

        /**
         * Fired when new table has been created to apply listeners on it.
         */
        public void newTableCreated() {
            // Existing wrappers are reused, so removeSelectionChangedListener can still find the
            // one registered on the table.
            for (ISelectionChangedListener listener : listeners) {
                ISelectionChangedListener targetListener;
                if (listenersMap.containsKey(listener)) {
                    targetListener = listenersMap.get(listener);
                } else {
                    targetListener = createTargetListener(listener);
                    listenersMap.put(listener, targetListener);
                }
                // This assumes the body layer stack exists, which holds after setContentProvider
                // in setProjection.
                getTableSelectionProvider().addSelectionChangedListener(targetListener);
            }
        }

        /**
         * Creates listener which modifies selection event before proxing it 
         * to given listener.
         * 
         * @param baseListener
         *            listener to proxy to
         * @return listener wrapping table selection events into
         *         {@link TableEditorSelection} events for the given listener
         */
        private ISelectionChangedListener createTargetListener(final ISelectionChangedListener baseListener) {
            // The wrapper replaces the event source with the editor's site provider and wraps the
            // rows together with the projection current at event time.
            return new ISelectionChangedListener() {
                @Override
                public void selectionChanged(SelectionChangedEvent event) {
                    TableEditorSelection selection = new TableEditorSelection((IStructuredSelection) event
                            .getSelection(), getProjection());
                    baseListener.selectionChanged(new SelectionChangedEvent(getSite().getSelectionProvider(),
                            selection));
                }
            };
        }

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The superclass handles the event before the editor-specific cases.
        super.propertyChange(evt);
        switch (evt.getPropertyName()) {
        case "COLUMN_HIDDEN":
            // Makes the toggle-show-hidden command's menu and toolbar elements read their state
            // again.
            getCommandService().refreshElements("pl.edu.agh.cast.table.editor.toggle-show-hidden", null);
            // The main toolbar reads the handler's enabled state again only when asked to.
            getSite().getService(IEventBroker.class).send(UIEvents.REQUEST_ENABLEMENT_UPDATE_TOPIC,
                    UIEvents.ALL_ELEMENT_ID);
            break;
        case "FILTERS_ENABLED":
            refreshFilterRow();
            break;
        case "FILTER_APPLIED":
            // The new value of this event is the row count after filtering.
            refreshRowCount((Integer) evt.getNewValue());
            break;
        case "SUMMARTY_ENABLED":
            refreshSummaryRow();
            break;
        default:
            break;
        }
    }

    /**
     * Refreshes state of show filters command. 
     */
    private void refreshFilterRow() {
        getCommandService().refreshElements("pl.edu.agh.cast.table.editor.toggleFilters", null);
    }

    /**
     * Updates row count in status bar.
     * 
     * @param rowCount
     *            new row count
     */
    void refreshRowCount(final int rowCount) {
        // setStatusLine touches workbench UI, so the update is run through
        // ApplicationUtil.runInUIThread.
        ApplicationUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {
                setStatusLine(ROW_COUNT_ITEM_ID, String.format(Messages.TableEditor_RowCount, rowCount));
            }
        }, ApplicationUtil.LOGGER_EXCEPTION_HANDLER);
    }

    /**
     * Refreshes state of show summary row command.
     */
    private void refreshSummaryRow() {
        getCommandService().refreshElements("pl.edu.agh.cast.table.editor.toggleSummary", null);
    }

    /**
     * @return command service
     */
    private ICommandService getCommandService() {
        // Uses the active workbench window's command service; refreshElements asks the handlers of
        // the named command to update their UI elements.
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                .getService(ICommandService.class);
    }

}
