package pl.edu.agh.cast.ui.common.dialog;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

import pl.edu.agh.cast.ui.common.widget.SearchableMultiselectTable;
import pl.edu.agh.cast.ui.common.widget.SearchableTable;
import pl.edu.agh.cast.ui.util.SWTHelper;

/**
 * Generic dialog to choose any kind of items.
 * 
 * @param <T>
 *            type of items that can be chosen.
 * 
 */
public abstract class AbstractTableChooserDialog<T> extends Dialog {

    // resizable, application modal dialog
    private static final int DIALOG_STYLE = SWT.CLOSE | SWT.BORDER | SWT.RESIZE | SWT.TITLE | SWT.APPLICATION_MODAL;

    /**
     * Width hint in pixels, shared by the OK and Cancel buttons.
     */
    private static final int BUTTON_WIDTH = 80;

    private Shell shell;
    private SearchableMultiselectTable searchableTable;
    private Label tableLabel;
    private Composite mainComposite;
    private Button okButton;
    private Button cancelButton;
    /**
     * Set only by the OK listener. Cancel or closing the window leaves it false, so open returns
     * null.
     */
    private boolean applied = false;
    /**
     * Input order is kept here. Selected table indices are mapped back into this list, so the
     * table rows must follow the same order.
     */
    private final List<T> items = new LinkedList<T>();

    /**
     * Keeps OK disabled while no row is selected. It is attached or detached by
     * setZeroItemsSelectionAllowed. It reads searchableTable and okButton, so it works only after
     * both exist, and it ignores its event argument.
     */
    private final SelectionAdapter tableRowSelectionListener = new SelectionAdapter() {
        public void widgetSelected(SelectionEvent e) {
            if (searchableTable.getSelectedIndices().isEmpty()) {
                // if no row are highlighted no action should be enabled
                okButton.setEnabled(false);
            } else {
                // otherwise enable action
                okButton.setEnabled(true);
            }
        }
    };

    // on each table refresh, there will be new TableItem instances
    private final SearchableTable.IRefreshListener tableRefreshListener = new ChooseNumberDialogTableRefreshListener();

    private class ChooseNumberDialogTableRefreshListener extends SearchableTable.RefreshListenerAdapter {

        /**
         * Tracks one editor per added row so that all of them can be disposed before the next
         * refresh creates new TableItem instances.
         */
        private final Collection<TableEditor> tableEditors = new ConcurrentLinkedDeque<TableEditor>();

        @Override
        public void rowAdded(TableItem tableItem) {
            TableEditor tableEditor = new TableEditor(searchableTable.getTable());
            setUpTableEditor(tableEditor, tableItem);
            tableEditors.add(tableEditor);
        }

        @Override
        public void beforeTableRefreshed(SearchableTable table) {
            Iterator<TableEditor> iterator = tableEditors.iterator();
            while (iterator.hasNext()) {
                TableEditor tableEditor = iterator.next();
                // No control is attached in setUpTableEditor, so getEditor may be null. The
                // control is disposed before its TableEditor and then dropped from the collection.
                if (tableEditor.getEditor() != null && !tableEditor.getEditor().isDisposed()) {
                    tableEditor.getEditor().dispose();
                }
                tableEditor.dispose();
                iterator.remove();
            }
        }

        private void setUpTableEditor(TableEditor tableEditor, TableItem tableItem) {
            tableEditor.grabHorizontal = false;
            tableEditor.grabVertical = false;
            tableEditor.horizontalAlignment = SWT.CENTER;
            tableEditor.verticalAlignment = SWT.CENTER;
        }
    };

    private final SelectionListener okButtonSelectionListener = new SelectionAdapter() {
        public void widgetSelected(SelectionEvent e) {
            // Set before closing, so open reads it once waitForClose returns.
            applied = true;
            shell.close();
        }
    };

    private final SelectionListener cancelButtonSelectionListener = new SelectionAdapter() {
        public void widgetSelected(SelectionEvent e) {
            shell.close();
        }
    };

    /**
     * Constructor.
     * 
     * @param parent
     *            Parent shell.
     */
    public AbstractTableChooserDialog(Shell parent) {
        super(parent, DIALOG_STYLE);
    }

    /**
     * Opens modal dialog and filter out unchecked elements.
     * 
     * @param itemsToChooseFrom
     *            items that can be chosen.
     * @return list of chosen items, or null if dialog finished without apply.
     */
    public List<T> open(Collection<T> itemsToChooseFrom) {
        // Every row starts selected.
        return open(itemsToChooseFrom, true);
    }

    /**
     * Opens modal dialog and filter out unchecked elements.
     * 
     * @param itemsToChooseFrom
     *            items that can be chosen.
     * @param defaultSelectAll
     *            determines if every table item should be selected by default.
     * @return list of chosen items, or null if dialog finished without apply.
     */
    public List<T> open(Collection<T> itemsToChooseFrom, boolean defaultSelectAll) {
        // The widgets exist only from here on. setShellLabel, setTableLabel, setColumnWidth and
        // the other setters work only from setUp or setUpAdditionalComponentsSpace, because open
        // blocks until the dialog closes.
        shell = new Shell(getParent(), DIALOG_STYLE);
        applied = false;

        // Replaces the items of any earlier use.
        items.clear();
        items.addAll(itemsToChooseFrom);
        createContents(items);
        shell.pack();
        SWTHelper.placeDialogInCenter(shell, getParent());

        shell.open();

        if (defaultSelectAll) {
            // perform select all after shell will be packed and opened
            // only then gui is initialized correctly and default selection will be done
            searchableTable.defaultSelectAll();
        }

        SWTHelper.waitForClose(shell);
        // null means the dialog was not applied. An empty list means OK was pressed with no row
        // selected.
        return applied ? createSelectedItems() : null;
    }

    /**
     * Sets shell dialog label.
     * 
     * @param shellLabel
     *            shell dialog label.
     */
    public void setShellLabel(String shellLabel) {
        shell.setText(shellLabel);
    }

    /**
     * Sets table label.
     * 
     * @param label
     *            table label.
     */
    public void setTableLabel(String label) {
        tableLabel.setText(label);
    }

    /**
     * Sets hint text to search text field.
     * 
     * @param hint
     *            hint text to set.
     */
    public void setSearchHintText(String hint) {
        searchableTable.setSearchHintText(hint);
    }

    /**
     * Sets column width.
     * 
     * @param column
     *            column position.
     * @param width
     *            column width.
     */
    public void setColumnWidth(int column, int width) {
        searchableTable.getTable().getColumn(column).setWidth(width);
    }

    /**
     * Sets column alignment.
     * 
     * @param column
     *            column position.
     * @param alignment
     *            column alignment.
     */
    public void setColumnAlignment(int column, int alignment) {
        searchableTable.getTable().getColumn(column).setAlignment(alignment);
    }

    /**
     * Sets whether dialog should accept zero items be selected.
     * 
     * @param possible
     *            true, if dialog should accept zero items, false otherwise.
     */
    public void setZeroItemsSelectionAllowed(boolean possible) {
        // true keeps OK enabled regardless of selection. false re-evaluates OK at once, passing
        // null, which widgetSelected ignores, and then follows later selection changes.
        if (possible) {
            okButton.setEnabled(true);
            searchableTable.removeSelectionListener(tableRowSelectionListener);
        } else {
            tableRowSelectionListener.widgetSelected(null);
            searchableTable.addSelectionListener(tableRowSelectionListener);
        }
    }

    /**
     * Prepare headers for the table.
     * 
     * @return array representing table headers.
     */
    protected abstract String[] prepareTableHeaders();

    /**
     * Returns data to be added to table.
     * 
     * @param chooserItems
     *            available items to choose.
     * @return data to be added to table.
     */
    protected abstract List<String[]> prepareTableData(List<T> chooserItems);

    /**
     * This method may be used to perform additional custom actions after dialog was opened.
     */
    protected void setUp() {
        return;
    }

    /**
     * This method can be overridden to set up additional components underneath the search table. If not overridden,
     * {@code additionalComponentsSpace} will be disposed, so no redundant empty space will be rendered.
     * 
     * @param additionalComponentsSpace
     *            empty composite to place additional content
     */
    protected void setUpAdditionalComponentsSpace(Composite additionalComponentsSpace) {
        // The default disposes the space so that no empty gap is rendered.
        additionalComponentsSpace.dispose();
    }

    private void createContents(List<T> phoneNumbers) {
        setUpShell();
        setUpMainComposite();
        setUpLabel();
        setUpSearchableTable(prepareTableData(phoneNumbers), prepareTableHeaders());

        // Created after mainComposite and before the buttons. In the shell's one-column
        // GridLayout, this places it between the table and the buttons.
        Composite addidtionalComponentsSpace = new Composite(shell, SWT.NONE);
        addidtionalComponentsSpace.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        setUpAdditionalComponentsSpace(addidtionalComponentsSpace);

        // The item count decides whether OK gets its listener.
        setUpButtons(phoneNumbers.size());

        // Runs after all widgets exist but before pack and open, so subclass setters take effect
        // in the first layout.
        setUp();
    }

    private List<T> createSelectedItems() {
        List<T> selected = new LinkedList<T>();
        for (Integer i : searchableTable.getSelectedIndices()) {
            // Index i is a position in items. This relies on prepareTableData producing rows in
            // the same order as items.
            selected.add(items.get(i));
        }
        return selected;
    }

    private void setUpMainComposite() {
        mainComposite = new Composite(shell, SWT.NONE);
        mainComposite.setLayout(new GridLayout(1, false));
        mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    private void setUpLabel() {
        tableLabel = new Label(mainComposite, SWT.NONE);
    }

    private void setUpShell() {
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 10;
        layout.marginHeight = 10;
        shell.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        shell.setLayout(layout);
        // The minimum size of 550 x 220 leaves room for the table's 500-pixel minimum width plus
        // the 10-pixel margins on each side.
        shell.setMinimumSize(550, 220);
    }

    private void setUpSearchableTable(List<String[]> tableModel, String[] headers) {
        searchableTable = new SearchableMultiselectTable(mainComposite, SWT.BORDER | SWT.V_SCROLL, tableModel,
                headers);
        // The cast assumes SearchableMultiselectTable has already given the table a GridData.
        GridData tableLayoutData = (GridData) searchableTable.getTable().getLayoutData();
        tableLayoutData.minimumWidth = 500;
        tableLayoutData.heightHint = 200;
        searchableTable.getTable().setLayoutData(tableLayoutData);
        searchableTable.addRefreshListener(tableRefreshListener);
        searchableTable.addSelectionListener(tableRowSelectionListener);
    }

    private void setUpButtons(int possiblePhoneNumbers) {
        Composite composite = new Composite(shell, SWT.NONE);
        composite.setLayout(new GridLayout(3, false));
        composite.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));

        okButton = new Button(composite, SWT.PUSH);
        okButton.setText(IDialogConstants.OK_LABEL);
        GridData okButtonLayoutData = new GridData(SWT.RIGHT, SWT.CENTER, true, true);
        okButtonLayoutData.widthHint = BUTTON_WIDTH;
        okButton.setLayoutData(okButtonLayoutData);
        okButton.setEnabled(false);

        // With zero items, OK stays disabled and has no listener. Only Cancel closes the dialog,
        // and open then returns null.
        if (possiblePhoneNumbers > 0) {
            okButton.addSelectionListener(okButtonSelectionListener);
            okButton.setEnabled(true);
        }

        cancelButton = new Button(composite, SWT.NONE);
        cancelButton.setText(IDialogConstants.CANCEL_LABEL);
        GridData cancelButtonLayoutData = new GridData();
        cancelButtonLayoutData.widthHint = BUTTON_WIDTH;
        cancelButton.setLayoutData(cancelButtonLayoutData);
        cancelButton.addSelectionListener(cancelButtonSelectionListener);
    }

}
