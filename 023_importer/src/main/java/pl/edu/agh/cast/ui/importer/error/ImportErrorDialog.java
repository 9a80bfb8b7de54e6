/*
 * Lets the user fix rows that failed import checks before moving on, with an editable row table
 * above a tree that lists the errors. Both widgets get this dialog as a mediator, and
 * errorsSelected and rowsSelected keep their selections matched. The dialog registers with
 * ImportErrorManager for property changes and redraws the toolbar and statistics line on
 * error-list changes. On close it unregisters, and if the return code is not OK it has the manager
 * restore the original row data. Back, Next and Cancel make up a wizard-like button bar.
 */
package pl.edu.agh.cast.ui.importer.error;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.SortedSet;

import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.error.ImportError;
import pl.edu.agh.cast.importer.error.ImportErrorManager;
import pl.edu.agh.cast.ui.common.dialog.AbstractStackableProgressDialog;
import pl.edu.agh.cast.ui.common.widget.HeaderLabel;
import pl.edu.agh.cast.ui.importer.error.table.ImportErrorTable;
import pl.edu.agh.cast.ui.importer.error.tree.ImportErrorTree;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.importer.util.TableContentProvider;
import pl.edu.agh.cast.ui.util.CommonImages;
import pl.edu.agh.cast.ui.util.SWTHelper;

public final class ImportErrorDialog extends AbstractStackableProgressDialog implements PropertyChangeListener {
	private final TableContentProvider contentProvider;
	private final ImportErrorManager errorManager;
	private ImportErrorTable rowTable;
	private ImportErrorTree errorsTree;
	private ToolBarManager tableToolBarManager;
	private StatusLineManager statisticsLine;

	public ImportErrorDialog(final Shell parentShell, final TableContentProvider contentProvider, final ImportErrorManager errorManager) {
		super(parentShell);
		Preconditions.checkNotNull(errorManager);
		Preconditions.checkNotNull(contentProvider);
		this.contentProvider = contentProvider;
		this.errorManager = errorManager;
		// Paired with removePropertyChangeListener in close, so the manager stops notifying this
		// dialog once it closes.
		this.errorManager.addPropertyChangeListener(this);
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MIN | SWT.MAX);
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		((GridLayout) composite.getLayout()).marginHeight = 0;
		((GridLayout) composite.getLayout()).numColumns = 2;
		HeaderLabel fixErrorsHeader = new HeaderLabel(composite, Messages.ImportErrorDialog_FixErrorsHeader);
		fixErrorsHeader.setLayoutData(GridDataFactory.fillDefaults().indent(0, convertVerticalDLUsToPixels(7)).grab(true, false).span(2, 1).create());
		rowTable = new ImportErrorTable(composite, this, contentProvider.getProjection().getColumns(), errorManager);
		// Spans two grid rows in the first column, so the filter toolbar and the action toolbar
		// stack beside it in the second column.
		rowTable.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).span(1, 2).hint(900, 320).create());
		ToolBar toolBar = new ToolBar(composite, SWT.NONE);
		final ToolItem filterItem = new ToolItem(toolBar, SWT.CHECK);
		filterItem.setImage(CommonImages.FILTER_ICON);
		filterItem.setToolTipText(Messages.ImportErrorDialog_ShowOnlyErrantRows);
		filterItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				rowTable.filterErrantRows(filterItem.getSelection());
			}
		});
		// Setting the selection in code fires no selection event, so the next line applies the
		// filter itself; the table therefore opens showing only rows with errors.
		filterItem.setSelection(true);
		rowTable.filterErrantRows(filterItem.getSelection());
		tableToolBarManager = new ToolBarManager(SWT.FLAT | SWT.VERTICAL);
		rowTable.createActions(tableToolBarManager);
		tableToolBarManager.createControl(composite);
		tableToolBarManager.getControl().setLayoutData(GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.BOTTOM).create());
		// Action enablement depends on which rows are selected, so the toolbar is refreshed after
		// every selection change.
		rowTable.getTableViewer().addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				updateActionToolBar();
			}
		});
		// Empty spacer cell in front of the error list header.
		new Label(composite, SWT.NONE);
		HeaderLabel listHeader = new HeaderLabel(composite, Messages.ImportErrorDialog_ErrorListHeader);
		listHeader.setLayoutData(GridDataFactory.fillDefaults().span(2, 1).create());
		errorsTree = new ImportErrorTree(composite, this, errorManager, SWT.NONE);
		errorsTree.setLayoutData(GridDataFactory.fillDefaults().span(2, 1).grab(true, true).hint(900, 200).create());
		return composite;
	}

	@Override
	protected void addControlsToStack(Composite container) {
		statisticsLine = new StatusLineManager();
		statisticsLine.createControl(container);
		updateStstisticsMessage();
	}

	@Override
	protected Control createButtonBar(final Composite parent) {
		Control result = super.createButtonBar(parent);
		// The statistics line is created in addControlsToStack; it is moved above the button bar
		// once the bar exists.
		setOnTop(statisticsLine.getControl());
		return result;
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		createButton(parent, IDialogConstants.BACK_ID, IDialogConstants.BACK_LABEL, false);
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.NEXT_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected Control createContents(final Composite parent) {
		Composite composite = (Composite) super.createContents(parent);
		// Sets the minimum window size to the packed size, so the size-hinted table and tree
		// cannot be squeezed any smaller.
		getShell().setMinimumSize(getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT));
		return composite;
	}

	@Override
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.ImportErrorDialog_Title);
	}

	@Override
	protected void initializeBounds() {
		super.initializeBounds();
		SWTHelper.placeDialogInCenter(getShell(), getParentShell());
	}

	@Override
	public boolean close() {
		// Every exit other than Next, including Back and Cancel, undoes the row edits made in this
		// dialog.
		if (getReturnCode() != IDialogConstants.OK_ID) {
			errorManager.restoreRowData();
		}
		rowTable.dispose();
		errorsTree.dispose();
		errorManager.removePropertyChangeListener(this);
		return super.close();
	}

	@Override
	protected void okPressed() {
		// With errors still left, the dialog asks for confirmation, and declining keeps it open.
		if (errorManager.getErrors().isEmpty() || MessageDialog.openQuestion(getShell(), Messages.ImportErrorDialog_NotFixedTitle, Messages.ImportErrorDialog_NotFixedQuestion)) {
			super.okPressed();
		}
	}

	@Override
	protected void buttonPressed(final int buttonId) {
		if (buttonId == IDialogConstants.BACK_ID) {
			// Back works through cancelPressed, so the return code is Cancel and close restores
			// the row data. super.buttonPressed then gets an id it does not handle.
			super.cancelPressed();
		}
		super.buttonPressed(buttonId);
	}

	/**
	 * Called when the tree selection changes, and mirrors it into the table. It does nothing while
	 * the table has focus, so a selection made in the table and echoed back from the tree cannot
	 * loop.
	 */
	public void errorsSelected() {
		if (rowTable.getTableViewer().getTable().isFocusControl()) {
			return;
		}
		SortedSet<ImportError> selected = errorsTree.getSelectedErrors();
		SortedSet<IStringRow> rows = Sets.newTreeSet();
		for (ImportError error : selected) {
			rows.add(error.getRow());
		}
		ImportError first = selected.isEmpty() ? null : selected.iterator().next();
		// The selection is set only when it differs, so no redundant selection events are fired.
		if (!rows.equals(rowTable.getSelectedRows())) {
			rowTable.getTableViewer().setSelection(new StructuredSelection(Lists.newArrayList(rows)));
		}
		if (first != null) {
			rowTable.getTableViewer().reveal(first.getRow());
			if (!first.getColumns().isEmpty()) {
				// Error column indexes are one less than table column indexes. For example, an
				// error in column 2 scrolls table column 3 into view; an error with no columns
				// shows column 0.
				rowTable.getTableViewer().getTable().showColumn(rowTable.getTableViewer().getTable().getColumn(first.getColumns().iterator().next() + 1));
			}
			else {
				rowTable.getTableViewer().getTable().showColumn(rowTable.getTableViewer().getTable().getColumn(0));
			}
		}
	}

	/**
	 * The reverse of errorsSelected, mirroring the table's row selection into the tree, and
	 * skipped while the tree has focus. Errors are looked up by row number and merged into one
	 * sorted set.
	 */
	public void rowsSelected() {
		if (errorsTree.isTreeFocused()) {
			return;
		}
		SortedSet<IStringRow> selected = rowTable.getSelectedRows();
		SortedSet<ImportError> errorsToSelect = Sets.newTreeSet();
		for (IStringRow row : selected) {
			errorsToSelect.addAll(errorManager.getErrors().get(row.getNumber()));
		}
		if (!errorsTree.getSelectedErrors().equals(errorsToSelect)) {
			errorsTree.select(errorsToSelect);
		}
	}

	private void updateActionToolBar() {
		tableToolBarManager.update(true);
	}

	private void updateStstisticsMessage() {
		// Counts each value in the error collection as one error and each key as an errant row.
		// For example, 5 errors spread over 3 of 100 rows fill the warning message with 5, 3 and
		// 100.
		int errorsCount = errorManager.getErrors().values().size();
		if (errorsCount > 0) {
			int errantRowsCount = errorManager.getErrors().keySet().size();
			int rowsCount = errorManager.getRows().size();
			statisticsLine.setMessage(JFaceResources.getImage("dialog_messasge_warning_image"), String.format(Messages.ImportErrorDialog_LeftXErrorsInXXRows, errorsCount, errantRowsCount, rowsCount));
		}
		else {
			statisticsLine.setMessage(CommonImages.SUCCESS_ICON, Messages.ImportErrorDialog_FixedAllErrors);
		}
	}

	public void forceErrorEdit(ImportError error) {
		rowTable.forceValueEdit(error);
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		// Only this property name triggers a refresh; other change events are ignored.
		if (evt.getPropertyName().equals("ERROR_LIST_CHANGED")) {
			updateActionToolBar();
			updateStstisticsMessage();
		}
	}
}
