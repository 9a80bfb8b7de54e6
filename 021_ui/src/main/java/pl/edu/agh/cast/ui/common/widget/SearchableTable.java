package pl.edu.agh.cast.ui.common.widget;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import pl.edu.agh.cast.common.collections.Pair;

/**
 * Implementation of filterable table. Enables filtering table rows by a search
 * string. The search is caried out on a certain column of the table.
 * 
 */
public class SearchableTable extends Composite {

    // ======================================================================
    // ******************** CLASSES **********************
    // ======================================================================

    private static class TableRowComparator implements Comparator<Pair<String[], Integer>> {
        /**
         * Must be below the length of every compared row, or compare throws
         * ArrayIndexOutOfBoundsException.
         */
        private int columnNumber;
        private boolean ascendingOrder = true;

        public TableRowComparator(int columnNumber) {
            this.columnNumber = columnNumber;
        }

        /**
         * @param ascending
         *            Whether sort should be in ascending order. If not, then
         *            descending.
         */
        public void setOrder(boolean ascending) {
            ascendingOrder = ascending;
        }

        /**
         * @param coldNum
         *            Column number
         */
        public void setColumnNumber(int coldNum) {
            columnNumber = coldNum;
        }

        @Override
        public int compare(Pair<String[], Integer> one, Pair<String[], Integer> two) {
            String ro = one.getFirst()[columnNumber];
            ro = ro != null ? ro : ""; //$NON-NLS-1$
            String rt = two.getFirst()[columnNumber];
            rt = rt != null ? rt : ""; //$NON-NLS-1$

            int result = 0;
            // Numeric order is used when both cells parse as long, e.g. "9" before "10", where
            // string order would put "10" first. A pair like "10" and "a", or any empty cell,
            // falls back to string order.
            try {
                Long rol = Long.valueOf(ro);
                Long rtl = Long.valueOf(rt);
                result = rol.compareTo(rtl);
            } catch (NumberFormatException ex) {
                result = ro.compareTo(rt);
            }

            return ascendingOrder ? result : -result;
        }
    }

    /**
     * The IRefreshListener interface should be implemented by an object
     * interested in table refreshes.
     */
    public interface IRefreshListener {

        /**
         * Indicates that row has been added to table. Can be used to building
         * other controls (e.g. checkboxes), based on table rows.
         * 
         * @param tableItem
         *            the added row
         */
        public void rowAdded(TableItem tableItem);

        /**
         * Receive a notification before the full table refresh. Use this method
         * if you have to perform long action and you do not want table to be
         * refreshed until finished.
         * 
         * @param searchableTable
         *            the refreshed table.
         */
        public void beforeTableRefreshed(SearchableTable searchableTable);

        /**
         * Receive a notification after the full table refresh.
         * 
         * @param searchableTable
         *            the refreshed table.
         */
        public void afterTableRefreshed(SearchableTable searchableTable);
    }

    /**
     * Default methods implemenation for listeners
     * 
     */
    public static class RefreshListenerAdapter implements IRefreshListener {

        @Override
        public void rowAdded(TableItem tableItem) {
        }

        @Override
        public void beforeTableRefreshed(SearchableTable searchableTable) {
        }

        @Override
        public void afterTableRefreshed(SearchableTable searchableTable) {
        }
    }

    // ======================================================================
    // ******************** ATTRIBUTES **********************
    // ======================================================================

    private final TableRowComparator tableRowComparator = new TableRowComparator(0);
    private final Listener sortListener = new Listener() {
        @Override
        public void handleEvent(final Event event) {

            // Sorting only covers what has been filtered, so the scan is finished first. The
            // returned view is not needed.
            buildWholeFilteredModel();
            TableColumn column = (TableColumn) event.widget;
            int coldNum = 0;
            for (TableColumn tc : table.getColumns()) {
                if (column.equals(tc))
                    break;
                coldNum++;
            }
            table.setSortColumn(column);
            // The direction is table-wide. Each header click flips it, even when the click moves
            // to another column, and the first click sorts ascending.
            int dir = table.getSortDirection();
            if (dir == SWT.UP) {
                table.setSortDirection(SWT.DOWN);
                tableRowComparator.setOrder(false);
            } else {
                table.setSortDirection(SWT.UP);
                tableRowComparator.setOrder(true);
            }
            tableRowComparator.setColumnNumber(coldNum);
            queryLock.lock();
            try {
                // Sorted on a copy, then swapped in under queryLock, so the incremental filter
                // never appends into a half-rebuilt list.
                List<Pair<String[], Integer>> filteredModelTmp = new LinkedList<Pair<String[], Integer>>(filteredModel);
                Collections.sort(filteredModelTmp, tableRowComparator);

                filteredModel.clear();
                filteredModel.addAll(filteredModelTmp);
            } finally {
                queryLock.unlock();
            }
            for (IRefreshListener listener : listeners) {
                listener.beforeTableRefreshed(SearchableTable.this);
            }
            // The rows are cleared, so the virtual table asks for their contents again in the new
            // order.
            clearTable();
            for (IRefreshListener listener : listeners) {
                listener.afterTableRefreshed(SearchableTable.this);
            }
        }
    };
    private final ModifyListener modifyListener = new ModifyListener() {
        @Override
        public void modifyText(ModifyEvent e) {
            setSearchString(((Text) e.widget).getText());
        }
    };

    /**
     * SWT calls this for each virtual row that becomes visible. event.index is a position in the
     * filtered model.
     */
    private final Listener swtSetDataListener = new Listener() {

        @Override
        public void handleEvent(Event event) {
            initializationLock.lock();
            try {
                TableItem item = (TableItem) event.item;
                int position = event.index;
                Pair<String[], Integer> model = getFilteredModel(position);
                // Null for placeholder rows past the last match. Those rows stay blank and
                // uninitialized.
                if (model != null) {
                    initializationMap[position] = true;
                    initializeItem(item, model);
                    for (IRefreshListener listener : listeners) {
                        listener.rowAdded(item);
                    }
                }
            } finally {
                initializationLock.unlock();
            }
        }

    };
    /**
     * Rows with too few columns never match the search.
     */
    private int columnToSearch = 0;
    private final List<String[]> globalModel;
    /**
     * Appended by the background filter thread while the UI thread reads it. Iteration works on a
     * snapshot.
     */
    private final List<Pair<String[], Integer>> filteredModel = new CopyOnWriteArrayList<Pair<String[], Integer>>();
    private final Set<IRefreshListener> listeners = new LinkedHashSet<IRefreshListener>();

    /**
     * One flag per filtered position. The filtered model is a subset of the global model, so its
     * size bounds the array. The array is sized once, so the global model must not grow
     * afterwards.
     */
    private final boolean[] initializationMap;

    // widgets
    private Table table;
    private Text searchInput;
    private Label searchLabel;
    /**
     * Next global model index the filter will examine. Everything below it has already been
     * tested.
     */
    private int queryPointer = 0;
    private String searchString = ""; //$NON-NLS-1$
    private Lock queryLock = new ReentrantLock();
    private Lock initializationLock = new ReentrantLock();

    // ======================================================================
    // ******************** CONSTRUCTORS **********************
    // ======================================================================

    /**
     * Constructor.
     * 
     * @param parent
     *            Parent composite
     * @param style
     *            Style of the created table
     * @param model
     *            Model - content of the table
     * @param headers
     *            Headers, which should be contained by the table header.
     *            Headers specifies the model columns
     */
    public SearchableTable(final Composite parent, int style, final List<String[]> model, String[] headers) {
        super(parent, SWT.NONE);
        setLayout(new GridLayout(2, false));
        globalModel = model;
        initializationMap = new boolean[globalModel.size()];

        // The table is always virtual, and its rows are filled lazily through swtSetDataListener.
        style = style | SWT.VIRTUAL;
        // The TOP bit only decides creation order, which is the order in the grid. The bit is
        // still passed on to the table.
        if ((style & SWT.TOP) != 0) {
            // search bar is placed above the table
            createSearchBar();
            createResultTable(style, headers);
        } else {
            createResultTable(style, headers);
            createSearchBar();
        }

        // An empty search string is contained in every cell, so every row long enough to have the
        // search column matches.
        setSearchString(""); //$NON-NLS-1$
    }

    /**
     * Stores the original index as the item data. Subclasses read it back as an Integer.
     */
    protected void initializeItem(TableItem item, Pair<String[], Integer> model) {
        item.setText(model.getFirst());
        item.setData(model.getSecond());
    }

    // ======================================================================
    // ******************** PUBLIC METHODS **********************
    // ======================================================================
    /**
     * Sets<code>column</code> number for being filtered with provided searching
     * string.
     * 
     * @param column
     *            number of column
     */
    public void setCoulmnToSearch(int column) {
        columnToSearch = column;
    }

    /**
     * @return The table inside search bar
     */
    public Table getTable() {
        return table;
    }

    /**
     * Displays search hinting inside label
     */
    public void displaySearchHintInLabel() {
        if (!isDisplayingSearchHintAsLabel()) {
            searchLabel = new Label(this, SWT.NONE);
            // Moved before the input, so the hint takes the first cell of the search row.
            searchLabel.moveAbove(searchInput);
            searchLabel.setText(searchInput.getMessage());
            searchInput.setMessage("");
        }
    }

    /**
     * Displays search hinting inside input.
     */
    public void displaySearchHintInInput() {
        if (isDisplayingSearchHintAsLabel()) {
            // The label text becomes the input message. Disposing the label makes
            // isDisplayingSearchHintAsLabel return false.
            searchInput.setMessage(searchLabel.getText());
            searchLabel.dispose();
        }
    }

    /**
     * @return Whether we use label to show search hints
     */
    public boolean isDisplayingSearchHintAsLabel() {
        return searchLabel != null && !searchLabel.isDisposed();
    }

    // ======================================================================
    // ******************** PRIVATE METHODS **********************
    // ======================================================================

    /**
     * Create search bar.
     */
    private void createSearchBar() {
        searchInput = new Text(this, SWT.SEARCH | SWT.BORDER);
        GridData searchData = new GridData(GridData.FILL, SWT.CENTER, true, false);
        searchInput.setLayoutData(searchData);
        searchInput.addModifyListener(modifyListener);

        displaySearchHintInLabel();
    }

    /**
     * Create result table.
     * 
     * @param style
     * @param headers
     */
    private void createResultTable(int style, String[] headers) {
        table = new Table(this, style);

        GridData result = new GridData(GridData.FILL, GridData.FILL, true, true);
        // Spans both grid columns, leaving the search row to the hint label and the input.
        result.horizontalSpan = 2;
        table.setLayoutData(result);

        TableColumn[] tableColumns = new TableColumn[headers.length];

        for (int i = 0; i < headers.length; ++i) {
            tableColumns[i] = new TableColumn(table, SWT.NONE);
            tableColumns[i].setText(headers[i]);
            tableColumns[i].pack();
            tableColumns[i].addListener(SWT.Selection, sortListener);
        }

        table.setHeaderVisible(true);
        table.addListener(SWT.SetData, swtSetDataListener);
    }

    /**
     * Sets particular phrase as a search string. Causes full table refresh.
     * 
     * @param searchString
     *            Search phrase
     */
    public void setSearchString(String searchString) {
        for (IRefreshListener listener : listeners)
            listener.beforeTableRefreshed(this);
        queryLock.lock();
        try {
            this.searchString = searchString;
            filteredModel.clear();
            queryPointer = 0;
            // Twenty placeholder rows are shown until the filter reports real counts.
            table.setItemCount(20);
            clearTable();
        } finally {
            queryLock.unlock();
        }
        for (IRefreshListener listener : listeners)
            listener.afterTableRefreshed(SearchableTable.this);

        // The rest of the model is filtered in the background. afterTableRefreshed therefore runs
        // before that scan has finished.
        new Thread() {
            @Override
            public void run() {
                buildWholeFilteredModel();
            }
        }.start();
    }

    /**
     * Iterates over untaken portion of table model (lazily) and retrieves next
     * index-ed element from filtered model.
     * 
     * @param index
     *            Index in the filtered model
     * @return Pair composed of the matching row and its original model index,
     *         or null if there is no such element.
     */
    public Pair<String[], Integer> getFilteredModel(int index) {
        // The unlocked check skips locking once enough rows are known. The loop rechecks under the
        // lock.
        if ((filteredModel.size() <= index) && (queryPointer < globalModel.size())) {
            queryLock.lock();
            try {
                while ((filteredModel.size() <= index) && (queryPointer < globalModel.size())) {
                    String[] rowContent = globalModel.get(queryPointer);

                    // A case-sensitive substring match on a single column.
                    if (rowContent.length > columnToSearch && rowContent[columnToSearch].contains(searchString)) {
                        filteredModel.add(new Pair<String[], Integer>(rowContent, queryPointer));
                    }

                    queryPointer++;
                }
                // setItemCount is posted to the UI thread because this method also runs on the
                // background filter thread. While the scan is unfinished, 20 extra rows are kept:
                // 37 matches so far gives 57 rows, so scrolling can reach rows not yet filtered.
                table.getDisplay().asyncExec(new Thread() {
                    public void run() {
                        if (queryPointer == globalModel.size()) {
                            table.setItemCount(filteredModel.size());
                        } else {
                            table.setItemCount(filteredModel.size() + 20);
                        }
                    }
                });
            } finally {
                queryLock.unlock();
            }
        }
        // Returns null when index lies past the matches found, for example once the scan is
        // complete.
        return (filteredModel.size() > index) ? filteredModel.get(index) : null;
    }

    /**
     * 
     * @return The whole filtered model
     */
    protected Collection<Pair<String[], Integer>> buildWholeFilteredModel() {
        if (globalModel != null) {
            // The global model size is never a valid filtered index, so the scan runs to the end
            // of the global model.
            getFilteredModel(globalModel.size());
        }
        // A read-only view of the live list, not a copy.
        return Collections.unmodifiableCollection(filteredModel);
    }

    /**
     * Add change listener. Listener will be notified when table list has been
     * changed.
     * 
     * @param refreshListener
     */
    public void addRefreshListener(IRefreshListener refreshListener) {
        listeners.add(refreshListener);
    }

    /**
     * Remove change listener. Listener will be notified when table list has
     * been changed.
     * 
     * @param refreshListener
     */
    public void removeRefreshListener(IRefreshListener refreshListener) {
        listeners.remove(refreshListener);
    }

    /**
     * Add selection listener. Listener will be notified when table row has been
     * selected.
     * 
     * @param listener
     *            The listener
     */
    public void addSelectionListener(SelectionListener listener) {
        // Listeners go straight onto the table. Subclasses may override this.
        table.addSelectionListener(listener);
    }

    /**
     * Remove previously added selection listener.
     * 
     * @param listener
     */
    public void removeSelectionListener(SelectionListener listener) {
        table.removeSelectionListener(listener);
    }

    /**
     * Sets hint text, visible for operator
     * 
     * @param hintString
     *            The hint phrase
     */
    public void setSearchHintText(String hintString) {
        if (isDisplayingSearchHintAsLabel()) {
            searchLabel.setText(hintString);
        } else {
            searchInput.setMessage(hintString);
        }
    }

    /**
     * Resetting the flags together with clearAll keeps them in step with which rows SWT has
     * filled.
     */
    public void clearTable() {
        initializationLock.lock();
        try {
            Arrays.fill(initializationMap, false);
            table.clearAll();
        } finally {
            initializationLock.unlock();
        }

    }

    /**
     * index must be below the global model size, or the array access throws.
     */
    public boolean isItemInitialized(int index) {
        initializationLock.lock();
        try {
            return initializationMap[index];
        } finally {
            initializationLock.unlock();
        }

    }
}
