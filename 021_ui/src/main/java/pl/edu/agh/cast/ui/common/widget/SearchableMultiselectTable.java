/*
 * Wraps the lazily filtered virtual table in a check-box multi-select list whose selection
 * survives changes of the search string. It keeps the selection as original model positions and
 * first-column values rather than as table rows. The row selection listener copies every table
 * selection or check toggle into those two sets, and only then forwards the event to listeners
 * registered through addSelectionListener. The refresh listener restores each row's check mark
 * when the virtual table fills that row. A "select all" check box below the table drives selectAll
 * and clearSelection, and the next table selection after it is ticked unticks it.
 */
package pl.edu.agh.cast.ui.common.widget;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.ui.common.util.Messages;

public class SearchableMultiselectTable extends SearchableTable {

    /**
     * External selection listeners are held here instead of on the table, so they run only after
     * the selection sets have been updated.
     */
    private final Set<SelectionListener> selectionListeners = new HashSet<SelectionListener>();
    /**
     * Indices into the full model, not table rows, of every chosen row, including rows hidden by
     * the current search; this is what keeps choices across filtering.
     */
    private final Set<Integer> selectedOrginalPositions = new HashSet<Integer>();
    private final Set<String> selectedItems = new HashSet<String>();
    /**
     * Added to the table only after "select all" has been ticked. The first table selection event
     * that follows detaches it and unticks the box. A programmatic setSelection on the box sends
     * no event, so clearSelection is not run and the chosen rows stay chosen.
     */
    private final SelectionListener checkboxListener = new SelectionAdapter() {

        @Override
        public void widgetSelected(SelectionEvent e) {
            removeSelectAll();

        }

        @Override
        public void widgetDefaultSelected(SelectionEvent e) {
            removeSelectAll();
        }

        private void removeSelectAll() {
            getTable().removeSelectionListener(this);
            checkbox.setSelection(false);
        }
    };
    private Button checkbox;

    public SearchableMultiselectTable(final Composite parent, int style, List<String[]> model, String[] headers) {
        // Check boxes, full-row selection and multi-selection are forced on whatever style the
        // caller passes; the base class adds VIRTUAL on top.
        super(parent, style | SWT.CHECK | SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.MULTI, model, headers);

        // Registered on the table directly, because this class's addSelectionListener only stores
        // listeners. Field initializers have already run after super(), so the listener is not
        // null here.
        getTable().addSelectionListener(tableRowSelectionListener);
        addRefreshListener(tableRefreshListener);
        configureSelectAllButton(getTable());

        // The base constructor moved the hint into a label; this puts it back inside the search
        // field.
        displaySearchHintInInput();

        // Hook for subclasses, called last so the table and the check box already exist.
        addAdditinalContent(this);
    }

    /**
     * Selects all payees meeting search criteria. Overwrite selectionListener
     * to ensure selections persisting independent from current search criteria
     */
    public void selectAll() {
        // Forces the filter over the whole model, so the loop below also covers matching rows that
        // were never scrolled into view.
        Collection<Pair<String[], Integer>> filteredModel = buildWholeFilteredModel();

        getTable().selectAll();

        // Ensure original positions of selected files are memoized
        for (Pair<String[], Integer> pair : filteredModel) {
            selectedOrginalPositions.add(pair.getSecond());
            selectedItems.add(pair.getFirst()[0]);
        }

        checkbox.setSelection(true);
        // Clearing drops every filled row, so each one is rebuilt through rowAdded with its check
        // mark taken from the updated sets.
        clearTable();
        // The synthetic event has detail 0, so it goes through the row selection listener's
        // "select" branch and then reaches the registered listeners.
        getTable().notifyListeners(SWT.Selection, new Event());
    }

    /**
     * Get user-chosen elements
     * 
     * @return first column values of the selected rows
     */
    public Set<String> getSelectedItems() {
        // Returns the live set that the listeners update, not a snapshot.
        return selectedItems;
    }

    /**
     * Adds a listener to "select all files" checkbox
     * 
     * @param listener
     */
    public void addSelectionLitenerToCheckbox(SelectionListener listener) {
        checkbox.addSelectionListener(listener);
    }

    /**
     * Runs later on the UI thread. Firing Selection on the ticked box makes its handler call
     * selectAll and attach checkboxListener, just as a user click would.
     */
    public void defaultSelectAll() {
        getTable().getDisplay().asyncExec(new Thread() {
            public void run() {
                checkbox.setSelection(true);
                checkbox.notifyListeners(SWT.Selection, new Event());
                checkbox.setFocus();
            }
        });
    }

    /**
     * Select none payees meeting search criteria. Overwrite selectionListener
     * to ensure selections persisting independent from current search criteria
     */
    public void clearSelection() {
        // Only positions matching the current search are removed, so rows hidden by the filter
        // keep their selection. For example, with search "a" and chosen rows "ab" and "xy", "xy"
        // stays chosen.
        Collection<Pair<String[], Integer>> filteredModel = buildWholeFilteredModel();

        getTable().deselectAll();

        // Forget original positions of deselected items
        for (Pair<String[], Integer> pair : filteredModel) {
            selectedOrginalPositions.remove(pair.getSecond());
            selectedItems.remove(pair.getFirst()[0]);
        }

        // A start index greater than the end index selects no row, which leaves the table with an
        // empty selection before the synthetic event is sent.
        getTable().setSelection(1, 0);
        // The row listener then finds no selected row, unchecks every filled row and drops it from
        // the sets.
        getTable().notifyListeners(SWT.Selection, new Event());
    }

    public Collection<Integer> getSelectedIndices() {
        return Collections.unmodifiableCollection(selectedOrginalPositions);
    }

    /**
     * Not passed to the table: the row selection listener calls these after updating the sets.
     */
    @Override
    public void addSelectionListener(SelectionListener listener) {
        selectionListeners.add(listener);
    }

    @Override
    public void removeSelectionListener(SelectionListener listener) {
        selectionListeners.remove(listener);
    }

    /**
     * Selection listener attached to table. Reponsibe for table changes, which
     * should be then reflected in the selectedOrginalPositions and
     * selectedItems sets.
     */
    private final SelectionListener tableRowSelectionListener = new SelectionCheckSynchronizingListener();

    private final class SelectionCheckSynchronizingListener implements SelectionListener {
        @Override
        public void widgetSelected(final SelectionEvent e) {

            // Sorted so that binarySearch below can test whether each row index is selected.
            int[] selection = getTable().getSelectionIndices();
            Arrays.sort(selection);
            // Detail is CHECK only for a check-box toggle; clicks, keyboard selection and the
            // synthetic events from selectAll and clearSelection take this branch.
            if (e.detail != SWT.CHECK) {// "select" action performed
                for (int i = 0; i < getTable().getItemCount(); i++) {
                    TableItem tableItem = getTable().getItem(i);
                    if (Arrays.binarySearch(selection, i) >= 0) {// finding
                                                                 // if
                                                                 // element
                                                                 // is
                                                                 // selected
                        if (!isItemInitialized(i)) {
                            // A selected row that the virtual table has not filled yet, as in a
                            // range reaching unloaded rows, is treated as selecting every filtered
                            // row. Rows before i were already handled; filled rows after it get
                            // check marks here, and the rest get them when they are filled.
                            Collection<Pair<String[], Integer>> filteredModel = buildWholeFilteredModel();
                            getTable().selectAll();
                            for (Pair<String[], Integer> pair : filteredModel) {
                                selectedOrginalPositions.add(pair.getSecond());
                                selectedItems.add(pair.getFirst()[0]);
                            }

                            for (int j = i + 1; j < getTable().getItemCount(); j++) {
                                if (isItemInitialized(j)) {
                                    getTable().getItem(j).setChecked(true);
                                }
                            }
                            break;
                        }

                        tableItem.setChecked(true);
                        selectedOrginalPositions.add(getFilteredModel(i).getSecond());
                        selectedItems.add(getFilteredModel(i).getFirst()[0]);
                    } else if (tableItem.getData() != null) {
                        // An unselected row that has data has been filled, so it loses its entry
                        // in both sets.
                        selectedOrginalPositions.remove(getFilteredModel(i).getSecond());
                        selectedItems.remove(tableItem.getText());
                        tableItem.setChecked(false);
                    }
                }
            } else {// "check" action performed
                // With Ctrl held, a check toggle changes neither the sets nor the table selection.
                if ((SWT.CTRL & e.stateMask) == 0) {
                    // The data is the original model position stored by initializeItem.
                    Integer selectedPosition = (Integer) e.item.getData();

                    // Linear scan for the table row index of the toggled item, which select and
                    // deselect below need.
                    int i = 0;
                    for (TableItem item : getTable().getItems()) {
                        if (e.item.equals(item)) {
                            break;
                        }
                        i++;
                    }
                    // The toggle follows the stored selection of the row, not its check state, so the
                    // check mark and the selection stay in step.
                    if (selectedOrginalPositions.contains(selectedPosition)) {
                        ((TableItem) e.item).setChecked(false);
                        selectedOrginalPositions.remove(selectedPosition);
                        selectedItems.remove(((TableItem) e.item).getText(0));
                        getTable().deselect(i);
                    } else {
                        ((TableItem) e.item).setChecked(true);
                        selectedOrginalPositions.add(selectedPosition);
                        selectedItems.add(((TableItem) e.item).getText(0));
                        getTable().select(i);
                    }
                }
            }
            // Forwarded only after the sets reflect the change, so listeners reading
            // getSelectedItems see the new state.
            notifySelectionListeners(e);
        }

        @Override
        public void widgetDefaultSelected(SelectionEvent e) {
            notifyDefaultSelectionListeners(e);
        }

    };

    /**
     * Refresh listener attached to table. Responsible for making that table
     * still has checkboxes on payees selected - restoring selection after
     * search or modifying filteredModel causes.
     */
    private final IRefreshListener tableRefreshListener = new RefreshListenerAdapter() {
        @Override
        public void rowAdded(TableItem tableItem) {

            Integer originalIndex = (Integer) tableItem.getData();
            // Detached while the check mark is restored, so the row selection listener cannot
            // react to this programmatic change.
            getTable().removeSelectionListener(tableRowSelectionListener);
            // For example, a row whose original position is 7 is checked exactly when 7 is in the
            // set, whichever filtered row it now occupies.
            tableItem.setChecked(selectedOrginalPositions.contains(originalIndex));
            getTable().addSelectionListener(tableRowSelectionListener);
        }

        @Override
        public void beforeTableRefreshed(SearchableTable searchableTable) {
        }
    };

    private void notifySelectionListeners(SelectionEvent event) {
        for (SelectionListener listener : selectionListeners) {
            listener.widgetSelected(event);
        }
    }

    private void notifyDefaultSelectionListeners(SelectionEvent event) {
        for (SelectionListener listener : selectionListeners) {
            listener.widgetDefaultSelected(event);
        }
    }

    private void configureSelectAllButton(final Table table) {
        GridData gridData = new GridData(GridData.FILL, SWT.CENTER, false, false);
        // The box lives in this composite, whose two-column grid the base class set up; moveBelow
        // places it after the table.
        checkbox = new Button(this, SWT.CHECK);
        checkbox.setText(Messages.SearchableMultiselectTable_SelectAll);
        checkbox.setLayoutData(gridData);
        checkbox.moveBelow(table);
        checkbox.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event event) {
                if (checkbox.getSelection()) {
                    selectAll();
                    // Attached after selectAll, so selectAll's own synthetic event does not untick
                    // the box straight away.
                    table.addSelectionListener(checkboxListener);
                } else {
                    clearSelection();
                }
            }
        });
    }

    // for extensibility purposes
    protected void addAdditinalContent(Composite composite) {
    }
}
