/*
 * Shows a content provider's rows in a NatTable grid and sizes its columns and rows to fit.
 * setContentProvider wraps the row objects in a GlazedLists event list, then a sorted list, then a
 * filter list. It builds the body, column header, row header and corner layers over those lists,
 * registers a display converter and label per column, creates one menu per region and configures
 * the table. Subclasses fill the body, column header and row header menus. autoAdjustAllColumns
 * and autoAdjustAllRows measure preferred sizes with one GC, optionally under a progress dialog,
 * then apply them in one resize command. Call setContentProvider first, because the table, layer
 * stacks and menu map are null until it runs.
 */
package pl.edu.agh.cast.ui.nat.table.main;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.SortedList;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.ConfigRegistry;
import org.eclipse.nebula.widgets.nattable.data.IColumnPropertyAccessor;
import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.data.IRowDataProvider;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsDataProvider;
import org.eclipse.nebula.widgets.nattable.filterrow.event.FilterAppliedEvent;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultCornerDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultSummaryRowHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.CornerLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.GridLayer;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;
import org.eclipse.nebula.widgets.nattable.painter.cell.TextPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.LineBorderDecorator;
import org.eclipse.nebula.widgets.nattable.painter.layer.NatGridLayerPainter;
import org.eclipse.nebula.widgets.nattable.print.command.TurnViewportOffCommand;
import org.eclipse.nebula.widgets.nattable.print.command.TurnViewportOnCommand;
import org.eclipse.nebula.widgets.nattable.resize.command.MultiColumnResizeCommand;
import org.eclipse.nebula.widgets.nattable.resize.command.MultiRowResizeCommand;
import org.eclipse.nebula.widgets.nattable.selection.config.DefaultSelectionStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.sort.config.SingleClickSortConfiguration;
import org.eclipse.nebula.widgets.nattable.sort.painter.SortIconPainter;
import org.eclipse.nebula.widgets.nattable.sort.painter.SortableHeaderTextPainter;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.nebula.widgets.nattable.ui.util.CellEdgeEnum;
import org.eclipse.nebula.widgets.nattable.util.GCFactory;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.ui.common.table.ITableContentProvider;
import pl.edu.agh.cast.ui.common.table.PropertyContainerContentProvider;
import pl.edu.agh.cast.ui.nat.table.action.AbstractNatTableAction;
import pl.edu.agh.cast.ui.nat.table.main.configuration.TableComparatorRegistryConfiguration;
import pl.edu.agh.cast.ui.nat.table.main.configuration.TableMenuConfiguration;
import pl.edu.agh.cast.ui.nat.table.main.configuration.TableSelectionStyleConfiguration;
import pl.edu.agh.cast.ui.nat.table.main.configuration.TableStyleConfiguration;
import pl.edu.agh.cast.ui.nat.table.main.internal.CellOverrideLabelAccumulator;
import pl.edu.agh.cast.ui.nat.table.main.internal.DataViewColumnAccessor;
import pl.edu.agh.cast.ui.nat.table.main.internal.TableDisplayConverter;
import pl.edu.agh.cast.ui.nat.table.main.internal.TableHeaderDataProvider;
import pl.edu.agh.cast.ui.nat.table.util.Messages;
import pl.edu.agh.cast.ui.nat.table.util.TableControlUtil;
import pl.edu.agh.cast.ui.nat.table.util.TableStyleHelper;

/**
 * Abstract class for NatTable-based visualisation. Provides TableColumnHeaderLayerStack,
 * TableBodyLayerStack and TableRowHeaderLayerStack that imply the proper behaviour of
 * standard NatTable elements.
 * <br>
 * <br>
 * NOTE: {@link #setContentProvider(ITableContentProvider) } should be called as first action before using other methods and
 * {@link #table} should be created in it. NatTable can be accessed by {@link #getTable()}.
 */
public abstract class TableControl<T> extends Composite {

    /**
     * Cell count (columns times rows) above which autoAdjustAllRows shows a progress dialog even
     * when none was requested. For example, 300 columns × 200 rows = 60000 cells, which is over
     * the limit.
     */
    private static final int PROGRESS_DIALOG_MIN_CELLS = 50000;

    /**
     * Limits how many fixed-width columns computeColumnWidths actually measures. Any further
     * fixed-width columns are recorded with width 0 and then get the shared width.
     */
    protected static final int FIXED_WIDTH_COLUMNS_SAMPLE = 50;

    private static Logger log = Logger.getLogger(TableControl.class);

    protected ITableContentProvider<T> contentProvider;

    protected NatTable table;

    /**
     * Keyed by bare region name: "BODY", "COLUMN_HEADER", "ROW_HEADER" and "FILTER_ROW". It is
     * null until setContentProvider calls createMenuManagers, and tryDisposeMenus checks for that.
     */
    protected Map<String, MenuManager> menuManagers;

    protected TableBodyLayerStack<T> bodyLayerStack;
    private TableColumnHeaderLayerStack<T> columnHeaderLayerStack;
    protected TableRowHeaderLayerStack rowHeaderLayerStack;

    /**
     * Only stored and returned through its getter and setter; nothing else in this class reads it.
     */
    private NatEventData natContextMenuEventDataCache;

    /**
     * Reads from the filter list, so the row indexes it serves are positions after sorting and
     * filtering, not positions in the content provider's list.
     */
    protected IRowDataProvider<T> dataProvider;

    /**
     * Read only when createGridLayer builds the GridLayer, so a change takes effect on the next
     * setContentProvider call.
     */
    protected boolean useDefaultGridConfig = true;


    /**
     * The FillLayout makes the single NatTable child fill this composite. The dispose listener is
     * registered here, before any table exists, so it must cope with the menu map still being
     * null.
     */
    public TableControl(Composite parent) {
        super(parent, SWT.BORDER);
        setLayout(new FillLayout());
        createListeners();
    }


    private void createListeners() {
        super.addDisposeListener(new DisposeListener() {

            @Override
            public void widgetDisposed(DisposeEvent e) {
                tryDisposeMenus();
            }
        });
    }

    /**
     * Gets the BodyLayerStack.
     *
     * @return The BodyLayerStack used by this Table.
     */
    public TableBodyLayerStack<T> getBodyLayerStack() {
        return bodyLayerStack;
    }

    public TableColumnHeaderLayerStack<T> getColumnHeaderLayerStack() {
        return columnHeaderLayerStack;
    }

    public TableRowHeaderLayerStack getRowHeaderLayerStack() {
        return rowHeaderLayerStack;
    }

    /**
     * Gets the NatTable itself.
     *
     * @return The NatTable used by this Table.
     */
    public NatTable getTable() {
        return table;
    }

    public IRowDataProvider<T> getDataProvider() {
        return dataProvider;
    }

    /**
     * Can be called again to switch content: the old table is disposed and the whole layer stack
     * and configuration are rebuilt from the new provider.
     */
    public void setContentProvider(ITableContentProvider<T> contentProvider) {
        this.contentProvider = contentProvider;
        if (this.table != null) {
            this.table.dispose();
            this.table = null;
        }
        // Created before the grid because createGridLayer registers per-column display converters
        // in this registry.
        ConfigRegistry configRegistry = new ConfigRegistry();
        GridLayer gridLayer = createGridLayer(configRegistry);
        // Auto-configuration is off, so the table does nothing until configure() runs after the
        // custom configurations below are added.
        this.table = new NatTable(this, gridLayer, false);
        table.setConfigRegistry(configRegistry);
        // Must come before addConfigurations, because TableMenuConfiguration is built from the
        // menu map filled here.
        createMenuManagers();
        addConfigurations();
        table.configure();
        layout();
        // Sizes columns from the first 100 rows, without a dialog, treating fixed-width columns
        // specially.
        autoAdjustAllColumns(100, false, true);
    }

    public ITableContentProvider<T> getContentProvider() {
        return contentProvider;
    }

    public NatEventData getNatContextMenuEventDataCache() {
        return natContextMenuEventDataCache;
    }

    public void setNatContextMenuEventDataCache(NatEventData natContextMenuEventDataCache) {
        this.natContextMenuEventDataCache = natContextMenuEventDataCache;
    }

    /**
     * Creates the menu managers for the body, column header, row header and filter row regions.
     */
    protected void createMenuManagers() {
        // A fresh map is created on each call. The filter row manager gets no subclass hook here,
        // so it starts empty.
        this.menuManagers = new HashMap<String, MenuManager>();
        MenuManager bodyManager = createMenuManger("BODY");
        MenuManager columnManager = createMenuManger("COLUMN_HEADER");
        MenuManager rowManager = createMenuManger("ROW_HEADER");
        createMenuManger("FILTER_ROW");
        createRowHeaderMenu(rowManager);
        createColumnHeaderMenu(columnManager);
        createBodyMenu(bodyManager);
    }

    /**
     * The manager id is the prefix plus the region, for example
     * "pl.edu.agh.cast.table.editor.menu.BODY". The map key is the bare region name.
     */
    private MenuManager createMenuManger(String region) {
        String idPrefix = "pl.edu.agh.cast.table.editor.menu.";

        String regionId = idPrefix + region;

        MenuManager manager = new MenuManager(null, regionId);
        this.menuManagers.put(region, manager);
        return manager;
    }

    /**
     * Creates a menu for Row Header according to the type of TableControl.
     *
     * @param rowManager
     * The empty MenuManger.
     */
    protected abstract void createRowHeaderMenu(MenuManager rowManager);

    /**
     * Creates a menu for Column Header according to the type of TableControl.
     *
     * @param columnManager
     * The empty MenuManger.
     */
    protected abstract void createColumnHeaderMenu(MenuManager columnManager);

    /**
     * Creates a menu for Body according to the type of TableControl.
     *
     * @param bodyManager
     * The empty MenuManger.
     */
    protected abstract void createBodyMenu(MenuManager bodyManager);

    /**
     * Rows pass from the event list to a SortedList with no comparator, which keeps the source
     * order, then to a FilterList with no matcher, which shows every row. The body therefore shows
     * the sorted and filtered view. The body stack is built first because the header and row
     * header stacks both take it. The label accumulator needs the header's filter row layers, so
     * it is created after the header stack.
     */
    protected GridLayer createGridLayer(ConfigRegistry configRegistry) {

        EventList<T> eventList = GlazedLists.eventList(contentProvider.getRowObjects());
        SortedList<T> sortedList = new SortedList<T>(eventList, null);
        FilterList<T> filterList = new FilterList<T>(sortedList);
        IColumnPropertyAccessor<T> columnAccessor = new DataViewColumnAccessor<T>(contentProvider);

        this.dataProvider = new GlazedListsDataProvider<T>(filterList, columnAccessor);
        IDataProvider headerProvider = new TableHeaderDataProvider<T>(contentProvider);

        // Row header provider over the body data with an extra summary row labelled by the given
        // message. The corner provider takes its size from the two headers.
        DefaultSummaryRowHeaderDataProvider rowProvider = new DefaultSummaryRowHeaderDataProvider(dataProvider,
                Messages.DataTableViewComposite_summaryHeaderLabel);
        IDataProvider cornerDataProvider = new DefaultCornerDataProvider(headerProvider, rowProvider);


        this.bodyLayerStack = createBodyLayerStack(configRegistry, filterList);
        this.columnHeaderLayerStack = createHeaderLayerStack(sortedList, filterList, columnAccessor, configRegistry,
                headerProvider);
        createRowHeaderLayer(rowProvider);
        CornerLayer cornerLayer = new CornerLayer(new DataLayer(cornerDataProvider), rowHeaderLayerStack,
                columnHeaderLayerStack);

        // Created only now, because it reads both the body data layer and the column header's
        // filter row data layers.
        TableLabelAccumulator labelAccumulator = createTableAccumulator();

        createDisplayConverters(configRegistry, labelAccumulator);

        // Attached to the body data layer, so per-column and filter labels are computed for each
        // body cell.
        this.getBodyLayerStack().getBodyDataLayer()
                .setConfigLabelAccumulator(labelAccumulator);

        GridLayer gridLayer = new GridLayer(bodyLayerStack, columnHeaderLayerStack, rowHeaderLayerStack, cornerLayer,
                useDefaultGridConfig);

        //configure summary row

        CellOverrideLabelAccumulator cal =  new CellOverrideLabelAccumulator(rowProvider);
        // Gives the row header's summary cell the "SummaryRow" label. It is set on the row header
        // data layer, not the body, so styling can target that header cell.
        cal.registerOverride(Messages.DataTableViewComposite_summaryHeaderLabel, 0,   "SummaryRow");
        this.rowHeaderLayerStack.getDataLayer().setConfigLabelAccumulator(cal);


        return gridLayer;
    }

    /**
     * Overridable factory; it runs after dataProvider has been assigned, which it reads.
     */
    protected TableBodyLayerStack<T> createBodyLayerStack(ConfigRegistry configRegistry, FilterList<T> filterList) {
        return new TableBodyLayerStack<T>(contentProvider, dataProvider, configRegistry, filterList);
    }

    /**
     * Must run after the body stack exists, since the row header is built against it.
     */
    protected void createRowHeaderLayer(IDataProvider rowProvider) {
        rowHeaderLayerStack = new TableRowHeaderLayerStack(rowProvider, bodyLayerStack, new Point(40, 20));
    }

    /**
     * Overridable factory; the returned stack also resets vertical scrolling on filter changes.
     */
    protected TableColumnHeaderLayerStack<T> createHeaderLayerStack(SortedList<T> sortedList, FilterList<T> filterList,
            IColumnPropertyAccessor<T> columnAccessor, ConfigRegistry configRegistry, IDataProvider headerProvider) {
        return new TableColumnHeaderLayerStack<T>(sortedList, filterList, columnAccessor, contentProvider, headerProvider,
                bodyLayerStack, configRegistry) {
            @Override
            public void handleLayerEvent(ILayerEvent event) {
                // Filtering can leave fewer rows than the current vertical offset, so the viewport
                // scrolls back to the top while keeping its horizontal origin. The event is then
                // passed on as usual.
                if (event instanceof FilterAppliedEvent) {
                    ViewportLayer viewport = TableControl.this.bodyLayerStack.getViewportLayer();
                    viewport.resetOrigin(viewport.getOrigin().getX(), 0);
                }
                super.handleLayerEvent(event);
            }
        };
    }

    /**
     * Registers a display converter and a column label for every column.
     *
     * @param configRegistry
     */
    protected void createDisplayConverters(ConfigRegistry configRegistry, TableLabelAccumulator labelAccumulator) {
        // For column 3, for example, the label is "COL:3". The converter is registered under that
        // label in normal display mode, and the label is tied to column 3, so each column gets its
        // own TableDisplayConverter.
        for (int i = 0; i < dataProvider.getColumnCount(); i++) {

            String configLabel = "COL:" + Integer.toString(i);

            configRegistry.registerConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER, new TableDisplayConverter(
                    contentProvider, i), DisplayMode.NORMAL, configLabel);

            labelAccumulator.registerColumnOverrides(i, configLabel);
        }
    }

    /**
     * The filter row data layers let the accumulator add a FILTER_APPLIED label to body cells in
     * filtered columns.
     */
    protected TableLabelAccumulator createTableAccumulator() {
        return new TableLabelAccumulator(this.getBodyLayerStack().getBodyDataLayer(), this.getColumnHeaderLayerStack()
                .getFilterRowHeaderLayer().getFilterRowDataLayers());
    }

    /**
     * Adds a set of basic Configurations to the table.
     */
    protected void addConfigurations() {
        // TableStyleConfiguration and TableSelectionStyleConfiguration are added after
        // DefaultSelectionStyleConfiguration, so their registrations for the same attributes are
        // applied later.
        table.addConfiguration(new TableMenuConfiguration(this.menuManagers));
        // A single click on a column header sorts. The header painter draws the sort icon at the
        // cell's right edge and is wrapped in the default border.
        table.addConfiguration(new SingleClickSortConfiguration(new LineBorderDecorator(new SortableHeaderTextPainter(
                new TextPainter(), CellEdgeEnum.RIGHT, new SortIconPainter(false, true)),
                TableStyleHelper.DEFAULT_BORDER)));
        table.addConfiguration(new DefaultSelectionStyleConfiguration());
        table.addConfiguration(new TableComparatorRegistryConfiguration(getColumnHeaderLayerStack()));
        // Grid lines are drawn in the same colour as the default cell border.
        table.setLayerPainter(new NatGridLayerPainter(table, TableStyleHelper.DEFAULT_BORDER.getColor()));
        table.setBackground(TableStyleHelper.DEFAULT_TABLE_BACKGROUND_COLOR);
        table.addConfiguration(new TableStyleConfiguration());
        table.addConfiguration(new TableSelectionStyleConfiguration());
    }

    /**
     * Adds given action to the menu.
     *
     * @param natTableAction
     * The action to add.
     */
    public void addActionToBodyMenu(AbstractNatTableAction<TableControl<?>> natTableAction) {
        // menuManagers is null until setContentProvider runs, so this must be called afterwards.
        // If there is no body manager, the action is silently dropped.
        MenuManager manager = menuManagers.get("BODY");
        if (manager != null) {
            manager.add(natTableAction);
        }
    }

    /**
     * Gets the contribution items of the body menu.
     *
     * @return The items of the body menu, or null if there is no body menu.
     */
    public IContributionItem[] getBodyMenuContributionItems() {
        // Returns null, not an empty array, when there is no body manager.
        MenuManager manager = menuManagers.get("BODY");
        if (manager != null) {
            return manager.getItems();
        }
        return null;
    }

    /**
     * Resizes all column in table.
     *
     * @param rowsToAnalyze
     * Number of rows to check when determining column width.
     * @param showProgressMonitor
     * Whether progress monitor should be displayed during counting proper row height.
     * @param considerFixedWidthColumns
     * If true some columns are treated as fixed width and expected width is calculated only from
     * {@link TableControl#FIXED_WIDTH_COLUMNS_SAMPLE} columns.
     */
    public void autoAdjustAllColumns(final int rowsToAnalyze, boolean showProgressMonitor,
            final boolean considerFixedWidthColumns) {
        // With the viewport off, every column is laid out rather than only the visible ones, so
        // all of them can be measured and resized.
        table.doCommand(new TurnViewportOffCommand());

        final int[] columns = new int[table.getColumnCount()];
        final int[] columnWidths = new int[table.getColumnCount()];
        // One GC is shared by every measurement and is disposed in the finally block, even on
        // failure.
        final GC gc = new GCFactory(table).createGC();
        // One-element array so the anonymous runnable can report the cancel flag back to this
        // method.
        final boolean[] canceled = new boolean[1];
        try {
            if (showProgressMonitor) {
                // The dialog runs the computation forked and cancelable. A failure is logged and
                // treated like a cancel.
                ProgressMonitorDialog dialog = new ProgressMonitorDialog(null);

                try {
                    dialog.run(true, true, new IRunnableWithProgress() {
                        @Override
                        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                            canceled[0] = TableControl.this.computeColumnWidths(columnWidths, columns, rowsToAnalyze,
                                    monitor, gc, considerFixedWidthColumns);
                        }
                    });
                } catch (InvocationTargetException | InterruptedException e) {
                    log.error("Problem with computing column widths", e); //$NON-NLS-1$
                    canceled[0] = true;
                }
            } else {
                canceled[0] = computeColumnWidths(columnWidths, columns, rowsToAnalyze, new NullProgressMonitor(), gc,
                        considerFixedWidthColumns);
            }
        } finally {
            gc.dispose();
        }

        // A cancelled run applies none of the computed widths, but the viewport is turned on again.
        if (!canceled[0]) {
            // columns holds positions 0..n-1, and columnWidths holds the width at the same index.
            table.doCommand(new MultiColumnResizeCommand(table, columns, columnWidths));
        }
        table.doCommand(new TurnViewportOnCommand());

        // The horizontal structure is invalidated so the viewport recomputes its columns from the
        // new widths before redrawing.
        getBodyLayerStack().getViewportLayer().invalidateHorizontalStructure();
        getTable().redraw();
    }

    /**
     * Computes preferred widths of all columns.
     *
     * @return true if the computation was cancelled
     */
    protected boolean computeColumnWidths(final int[] columnWidths, final int[] columns, final int rowsToAnalyze,
            IProgressMonitor monitor, final GC gc, boolean considerFixedWidthColumns) {
        // Returns true on cancel. The arrays are filled in place, and the caller applies them only
        // when this returns false.
        boolean cancelled = false;

        // Progress is reported in 10 units.
        monitor.beginTask(Messages.TableControl_computingColumnWidths, 10);

        // For example, 25 columns give a step of 2, so progress ticks at columns 2, 4 and so on.
        // With fewer than 10 columns the step is 0, and no ticks are reported.
        final int columnsPerStep = table.getColumnCount() / 10;

        final Map<Integer, Integer> fixedLengths = new HashMap<Integer, Integer>();

        // Fixed-width columns are known only when the provider is a
        // PropertyContainerContentProvider; otherwise every column is measured individually.
        Set<Integer> fwColumns = null;
        PropertyContainerContentProvider providerCopy = null;
        if (getContentProvider() instanceof PropertyContainerContentProvider) {
            providerCopy = (PropertyContainerContentProvider) getContentProvider();
            fwColumns = (providerCopy).getTableProjection().getFixedWidthColumns();
        }

        for (int i = 0; i < table.getColumnCount(); i++) {
            columns[i] = i;
            // Grid column i is body column i - 1, because the row header occupies grid column 0.
            // Fixed-width columns skip the cancel check and the progress ticks.
            if (considerFixedWidthColumns && fwColumns != null && fwColumns.contains(i - 1)) {
                if (fixedLengths.size() < FIXED_WIDTH_COLUMNS_SAMPLE) { // computing of maximum is limited to
                    // FIXED_WIDTH_COLUMNS_SAMPLE columns
                    fixedLengths.put(i, TableControlUtil.getPreferredColumnWidth(table, i, rowsToAnalyze,
                            table.getConfigRegistry(), gc));
                } else {
                    // Past the sample limit a zero is stored. This still marks the column for the
                    // shared width and adds a 0 to the sorted list below.
                    fixedLengths.put(i, 0); // not measured
                }
            } else {
                columnWidths[i] = TableControlUtil.getPreferredColumnWidth(table, i, rowsToAnalyze,
                        table.getConfigRegistry(), gc);

                if (monitor.isCanceled()) {
                    cancelled = true;
                    // On cancel the remaining widths stay 0. The caller discards them because it
                    // applies nothing when cancelled.
                    break;
                }
                if (i > 0 && columnsPerStep != 0 && i % columnsPerStep == 0) {
                    monitor.worked(1);
                }
            }
        }

        // All fixed-width columns get one shared width: a value near the top of the sorted
        // measurements, skipping a few of the largest.
        if (!fixedLengths.isEmpty()) {
            List<Integer> widhts = new LinkedList<Integer>(fixedLengths.values());
            Collections.sort(widhts);

            // Skips one largest value for every 15 values, up to 3. For example, 40 values give
            // min(2, 3) = 2, so index 37 (the third largest) is used. 60 values (50 measured plus
            // 10 zeros) give 3, so index 56 is used.
            final int countFromEnd = Math.min(widhts.size() / 15, 3); // do not count biggest widths
            int index = widhts.size() - 1 - countFromEnd;

            Integer width = widhts.get(index);
            for (Integer i : fixedLengths.keySet()) {
                columnWidths[i] = width;
            }
        }

        return cancelled;
    }

    /**
     * Computes preferred heights of all rows.
     *
     * @return true if the computation was cancelled
     */
    private boolean computeRowHeights(final int[] rowHeights, final int[] rows, IProgressMonitor monitor, GC gc) {
        // Same scheme as computeColumnWidths, but every row is measured. One map is passed to
        // every getPreferredRowHeight call in this run.
        boolean cancelled = false;
        final Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        monitor.beginTask(Messages.TableControl_rowHeightsComputingTask, 10);
        // For example, 250 rows tick progress at every 25th row. Fewer than 10 rows give a step of
        // 0, and no ticks are reported.
        final int rowsPerStep = table.getRowCount() / 10;
        for (int i = 0; i < table.getRowCount(); i++) {
            rows[i] = i;
            rowHeights[i] = TableControlUtil.getPreferredRowHeight(this, i, table.getConfigRegistry(), gc, map);
            if (monitor.isCanceled()) {
                cancelled = true;
                break;
            }
            if (i > 0 && rowsPerStep != 0 && i % rowsPerStep == 0) {
                monitor.worked(1);
            }
        }
        return cancelled;
    }

    /**
     * For example, 100 columns × 600 rows = 60000 cells, so a dialog is shown.
     */
    private boolean shouldShowProgressMonitor() {
        return table.getColumnCount() * table.getRowCount() > PROGRESS_DIALOG_MIN_CELLS;
    }

    /**
     * No dialog is requested, but one still appears when the table is larger than the cell
     * threshold.
     */
    public void autoAdjustAllRows() {
        autoAdjustAllRows(false);
    }

    /**
     * The dispose listener can fire before setContentProvider has ever created the menus.
     */
    private void tryDisposeMenus() {
        if (this.menuManagers != null) {
            disposeMenus();
        }
    }

    private void disposeMenus() {
        for (MenuManager menu : this.menuManagers.values()) {
            // Managers whose menu was never created or is already disposed are skipped.
            if (menu != null && menu.getMenu() != null && !menu.getMenu().isDisposed()) {
                menu.dispose();
            }
        }
    }

    /**
     * Resizes all rows in the table.
     *
     * @param showProgressMonitor
     * Whether progress monitor should be displayed during counting proper row heights.
     */
    public void autoAdjustAllRows(boolean showProgressMonitor) {
        // While heights are measured and applied, body data layer events are dropped, so the
        // vertical structure is refreshed by hand at the end.
        table.doCommand(new TurnViewportOffCommand());
        getBodyLayerStack().getBodyDataLayer().setSuppressEvents(true);

        final int[] rows = new int[table.getRowCount()];
        final int[] rowHeights = new int[table.getRowCount()];
        final GC gc = new GCFactory(table).createGC();
        final boolean[] canceled = new boolean[1];
        try {
            // This dialog runs in the UI thread (not forked) and can be cancelled.
            if (showProgressMonitor || shouldShowProgressMonitor()) {
                ProgressMonitorDialog dialog = new ProgressMonitorDialog(null);

                try {
                    dialog.run(false, true, new IRunnableWithProgress() {
                        @Override
                        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                            canceled[0] = TableControl.this.computeRowHeights(rowHeights, rows, monitor, gc);

                        }
                    });
                } catch (InvocationTargetException | InterruptedException e) {
                    // A failure is logged and treated like a cancel, so no heights are applied.
                    log.error("Problem with computing row heights", e); //$NON-NLS-1$
                    canceled[0] = true;
                }
                if (canceled[0]) {
                    // The finally block still turns events and the viewport back on.
                    return;
                }
                try {
                    // A second, non-cancelable dialog stays up while the resize command applies
                    // all heights at once.
                    new ProgressMonitorDialog(getShell()).run(false, false, new IRunnableWithProgress() {

                        @Override
                        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                            monitor.beginTask(Messages.TableControl_rowsResizingTask, 1);
                            table.doCommand(new MultiRowResizeCommand(table, rows, rowHeights));
                        }
                    });
                } catch (InvocationTargetException | InterruptedException e) {
                    log.error("Problem with resizing rows", e); //$NON-NLS-1$
                }
            } else {
                // A NullProgressMonitor only reports cancelled when set to, which nothing here
                // does, so this branch always applies the computed heights.
                canceled[0] = computeRowHeights(rowHeights, rows, new NullProgressMonitor(), gc);
                table.doCommand(new MultiRowResizeCommand(table, rows, rowHeights));
            }

        } finally {
            gc.dispose();
            // Restored also when the run was cancelled.
            getBodyLayerStack().getBodyDataLayer().setSuppressEvents(false);
            table.doCommand(new TurnViewportOnCommand());
        }

        // Needed because the body data layer's events were suppressed during the resize, so the
        // viewport was not told about the new heights.
        getBodyLayerStack().getViewportLayer().invalidateVerticalStructure();
        getTable().redraw();
    }
}
