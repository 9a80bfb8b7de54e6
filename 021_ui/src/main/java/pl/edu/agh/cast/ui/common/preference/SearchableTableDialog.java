/*
 * Lets the user pick one row from a filterable table and reports that row's index in the model
 * list. The setters configure the description, hint text, column widths, table size and a
 * preselected index. They must run before open, because createContents reads them when open builds
 * the shell. While the dialog is open, both table refreshes and selection changes call
 * refreshOkButton, so OK is enabled only while a table row is selected.
 */
package pl.edu.agh.cast.ui.common.preference;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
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

import pl.edu.agh.cast.ui.common.widget.SearchableTable;
import pl.edu.agh.cast.ui.util.SWTHelper;

/**
 * Dialog used to combine searchable table and buttons: OK and Cancel. OK button is active only if a row of the table is
 * chosen.
 * 
 */
public class SearchableTableDialog extends Dialog {

    private static final int DEFAULT_DIALOG_STYLE = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE;

    private static final int BUTTON_WIDTH = 80;

    private Shell shell;

    private final int width;

    private final int height;

    private final String dialogTitle;

    private String description;

    private final String[] headers;

    private final List<String[]> model;

    private SearchableTable searchableTable;

    private Button okButton;

    private String searchHintText;

    /**
     * Model index of the chosen row; -1, set in the constructor, means none.
     */
    private int selection;

    // default width and height of searchableTable.getTable()
    private int layoutDataWidth = 100;

    private int layoutDataHeight = 100;

    /**
     * Read in createContents without a null check, so it must be set before open; entry i sets the
     * width of column i.
     */
    private int[] columnsWidth;

    private final SelectionListener okButtonSelectionListener = new SelectionAdapter() {

        public void widgetSelected(SelectionEvent e) {
            // The visible rows can be filtered, so the table index need not equal the model index;
            // the first column's text is used to find the model row instead.
            TableItem item =
                    searchableTable.getTable().getItem(searchableTable.getTable().getSelectionIndex());
            
            String name = item.getText(0);
            
            selection = 0;
            // Counts rows until the first one whose first column equals the name. E.g. with model
            // rows "a", "b", "c" and only "c" shown at table index 0, selection becomes 2.
            // Duplicate first-column values resolve to the first match, and no match leaves
            // selection at model.size().
            for (String[] row : model) {
                if (row[0].equals(name)) {
                    break;
                }
                selection++;
            }
            shell.close();
        }
    };
    
    private final SelectionListener cancelButtonSelectionListener = new SelectionAdapter() {

        public void widgetSelected(SelectionEvent e) {
            // Leaves selection unchanged, so after cancel getSelection returns the value it had
            // before open, which is -1 unless setSelection was called.
            shell.close();
        }
    };

    private final SearchableTable.IRefreshListener refreshListener =
            new SearchableTable.RefreshListenerAdapter() {

                @Override
                public void afterTableRefreshed(SearchableTable searchableTable) {
                    refreshOkButton();
                }
            };

    private final SelectionListener selectionListener = new SelectionAdapter() {

        @Override
        public void widgetSelected(final SelectionEvent e) {
            refreshOkButton();
        }
    };

    public SearchableTableDialog(Shell parent, String dialogTitle, int width, int height, String[] headers,
            List<String[]> model) {
        super(parent);
        this.selection = -1;
        this.dialogTitle = dialogTitle;
        this.width = width;
        this.height = height;
        this.headers = headers;
        this.model = model;
    }

    /**
     * Opens dialog with searchable table.
     */
    public void open() {
        shell = new Shell(getParent(), DEFAULT_DIALOG_STYLE);
        shell.setText(dialogTitle);
        shell.setImage(getParent().getImage());
        shell.layout();
        createContents();
        shell.pack();
        shell.setLocation(shell.getParent().toDisplay(10, 10));
        // Overrides the packed size with the requested width and height.
        shell.setSize(width, height);
        shell.open();

        SWTHelper.waitForClose(shell);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSearchLabelText(String searchLabelText) {
        this.searchHintText = searchLabelText;
    }

    /**
     * The preselected index also decides whether OK starts enabled; any value other than -1
     * enables it.
     */
    public void setSelection(int selection) {
        this.selection = selection;
    }

    public int getSelection() {
        return this.selection;
    }

    public void setLayoutDataWidth(int layoutDataWidth) {
        this.layoutDataWidth = layoutDataWidth;
    }

    public void setLayoutDataHeight(int layoutDataHeight) {
        this.layoutDataHeight = layoutDataHeight;
    }

    public void setColumnsWidth(int[] columnsWidth) {
        this.columnsWidth = columnsWidth;
    }

    private void createContents() {
        shell.setLayout(new GridLayout(1, false));

        Label label = new Label(shell, SWT.NONE);
        // Zero width hint and a 20-pixel height hint; FILL lets the label stretch across the
        // shell.
        GridData gridData = new GridData(0, 20);
        gridData.horizontalAlignment = GridData.FILL;
        label.setLayoutData(gridData);
        label.setText(description);

        searchableTable = new SearchableTable(shell, 101056, model, headers);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        searchableTable.setLayoutData(data);
        // Relies on SearchableTable having given its table a GridData, which is changed in place
        // and then set again.
        GridData inputGridData = (GridData) searchableTable.getTable().getLayoutData();
        inputGridData.minimumWidth = layoutDataWidth;
        inputGridData.heightHint = layoutDataHeight;
        searchableTable.getTable().setLayoutData(inputGridData);
        for (int i = 0; i < columnsWidth.length; i++) {
            searchableTable.getTable().getColumn(i).setWidth(columnsWidth[i]);
        }
        // The preselected value is applied as a table row index, before the user does any
        // filtering.
        searchableTable.getTable().select(selection);
        searchableTable.setSearchHintText(searchHintText);
        searchableTable.addRefreshListener(refreshListener);
        searchableTable.addSelectionListener(selectionListener);

        Composite buttonComposite = new Composite(shell, SWT.NONE);
        gridData = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
        buttonComposite.setLayout(new GridLayout(2, false));
        buttonComposite.setLayoutData(gridData);

        okButton = new Button(buttonComposite, SWT.PUSH);
        okButton.setText(IDialogConstants.OK_LABEL);
        gridData = new GridData(SWT.RIGHT, SWT.CENTER, true, true);
        gridData.widthHint = BUTTON_WIDTH;
        okButton.setLayoutData(gridData);
        okButton.addSelectionListener(okButtonSelectionListener);
        // OK starts enabled only when a selection was preset.
        okButton.setEnabled(selection != -1);

        Button cancelButton = new Button(buttonComposite, SWT.PUSH);
        cancelButton.setText(IDialogConstants.CANCEL_LABEL);
        gridData = new GridData();
        gridData.widthHint = BUTTON_WIDTH;
        cancelButton.setLayoutData(gridData);
        cancelButton.addSelectionListener(cancelButtonSelectionListener);
    }

    /**
     * Mirrors the table's current selection, so after each refresh or selection change OK is
     * enabled exactly when some table row is selected.
     */
    private void refreshOkButton() {
        if (searchableTable.getTable().getSelectionIndex() != -1)
            okButton.setEnabled(true);
        else
            okButton.setEnabled(false);
    }
}
