/*
 * Base SWT composite that shows a checkbox table, built by a subclass, inside a titled group, with
 * a select/deselect-all check box below it. A click on a row recomputes the state of the all check
 * box, then calls selectionChanged and then checkedChanged, in that order. Toggling the all check
 * box sets every row's check and calls only checkedChanged. setChecked and getCheckedIndexes
 * translate between row positions and check states.
 */
package pl.edu.agh.cast.ui.common.view;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.TableItem;

import pl.edu.agh.cast.ui.common.util.Messages;

public abstract class AbstractCheckboxTableComposite extends Composite {

    private CheckboxTableViewer tableViewer;
    private Button selectAllCheck;
    private Group group;

    public AbstractCheckboxTableComposite(Composite parent, String groupName) {
        super(parent, SWT.NONE);
        initGUI(groupName);
    }

    /**
     * The superclass constructor calls createTableViewer before the subclass's field initializers
     * run, so implementations must not rely on their own instance fields.
     */
    private void initGUI(String groupName) {
		FillLayout thisLayout = new FillLayout(org.eclipse.swt.SWT.HORIZONTAL);
		setLayout(thisLayout);
        
        group = new Group(this, SWT.NONE);
        
		GridLayout groupLayout = new GridLayout();
		groupLayout.makeColumnsEqualWidth = true;
		group.setLayout(groupLayout);
	    group.setText(groupName);
	    
		GridData sheetListTableViewerLData = new GridData();
		sheetListTableViewerLData.grabExcessHorizontalSpace = true;
		sheetListTableViewerLData.grabExcessVerticalSpace = true;
		sheetListTableViewerLData.horizontalAlignment = GridData.FILL;
		sheetListTableViewerLData.verticalAlignment = GridData.FILL;
	    tableViewer = createTableViewer(group);
	    tableViewer.getControl().setLayoutData(sheetListTableViewerLData);
	    tableViewer.getTable().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleSelectionChanged();
			}
		});
	    	    
	    selectAllCheck = new Button(group, SWT.CHECK | SWT.LEFT);
	    GridData selectAllCheckLData = new GridData();
	    selectAllCheck.setLayoutData(selectAllCheckLData);
	    selectAllCheck.setText(Messages.AbstractCheckboxTableComposite_SelectDeselectAll);
	    selectAllCheck.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleSelectAllSelection();
			}
		});

		pack();
	}
    
    protected abstract void selectionChanged(int index);
    
    protected abstract void checkedChanged();
    
    protected abstract CheckboxTableViewer createTableViewer(Composite parent);

	private void handleSelectAllSelection() {
		// Copies the all check box state onto each row, so checking it checks every row and
		// unchecking it clears every row.
		for (TableItem item : tableViewer.getTable().getItems()) {
			item.setChecked(selectAllCheck.getSelection());
		}
		if (selectAllCheck.getSelection()) {
			selectAllCheck.setGrayed(false);
		}
		checkedChanged();
	}
    
	private void handleSelectionChanged() {
		// Both flags start true, so an empty table counts as both all checked and none checked;
		// the first branch then shows the all check box as checked and not grayed.
		boolean selectedAll = true;
		boolean noneSelected = true;
		for (TableItem item : tableViewer.getTable().getItems()) {
			if (item.getChecked()) {
				noneSelected = false;
			} else {
				selectedAll = false;
			}
		}
		// Example with 3 rows: when 1 is checked, both flags end up false, so the all check box
		// shows a mixed state (grayed and checked). With 3 of 3 checked it is plainly checked, and
		// with 0 of 3 it is unchecked.
		if (selectedAll || noneSelected) {
			selectAllCheck.setGrayed(false);
			selectAllCheck.setSelection(selectedAll);
		} else {
			selectAllCheck.setGrayed(true);
			selectAllCheck.setSelection(true);
		}
		// getSelectionIndex returns -1 when no row is selected, and that value is passed on to
		// selectionChanged.
		selectionChanged(tableViewer.getTable().getSelectionIndex());
		checkedChanged();
	}
	
    /**
     * The Integer argument is unboxed for the comparison, so a null index throws
     * NullPointerException. Table.select does not notify listeners, so no hook is called.
     */
    public void selectElement(Integer index) {
    	if (tableViewer.getTable().getSelectionIndex() != index) {
    		tableViewer.getTable().select(index);
    	}
    }
    
    /**
     * Returns zero-based positions in table order; for example, rows checked, unchecked, checked
     * give [0, 2].
     */
    public List<Integer> getCheckedIndexes() {
    	List<Integer> result = new LinkedList<Integer>();
    	int itemIndex = 0;
    	for (TableItem item : tableViewer.getTable().getItems()) {
    		if (item.getChecked()) {
    			result.add(itemIndex);
    		}
    		itemIndex++;
    	}
    	return result;
    }
    
    /**
     * Checks exactly the rows whose positions appear in indexes and unchecks the others; positions
     * past the last row have no effect.
     */
    public void setChecked(List<Integer> indexes) {
    	Integer currentIndex = 0;
    	for (TableItem item : tableViewer.getTable().getItems()) {
    		item.setChecked(indexes.contains(currentIndex));
    		currentIndex++;
    	}
    	// Refreshes the all check box and calls both hooks, so a subclass also sees changes made
    	// from code.
    	handleSelectionChanged();
    }
    
	/**
	 * The checks are not recomputed here, so the all check box keeps its old state until the next
	 * row click or setChecked call.
	 */
	public void setInput(List<?> elementList) {
		tableViewer.setInput(elementList);
	}
}
