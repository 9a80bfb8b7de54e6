package pl.edu.agh.cast.ui.common.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * A combo whose list is a one-column table in a popup, so its items are table items that can carry
 * images, colours and data. Selecting an item in the list shows it in the text field and sends a
 * selection event; a left click or Enter closes the list.
 */
public class CustomCombo extends AbstractDropDownCombo {

	/**
	 * The list. Its single column always spans the table's width.
	 */
	protected Table table;

	private int visibleItemsCount = 5;

	public CustomCombo(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	void createPopup(int visibleIndex) {
		super.createPopup(visibleIndex);
		table = new Table(popup, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.BORDER);
		new TableColumn(table, SWT.NONE);
		for (int eventType : new int[] { SWT.Resize, SWT.MouseUp, SWT.Selection, SWT.KeyDown }) {
			table.addListener(eventType, listener);
		}
		if (visibleIndex != -1) {
			table.setSelection(visibleIndex);
		}
	}

	/**
	 * Handles the events of the list.
	 */
	@Override
	void listEvent(Event event) {
		switch (event.type) {
			case SWT.Resize:
				table.getColumn(0).setWidth(table.getClientArea().width);
				break;
			case SWT.MouseUp:
				if (event.button == 1) {
					dropDown(false);
				}
				break;
			case SWT.Selection:
				int index = table.getSelectionIndex();
				if (index == -1) {
					return;
				}
				select(index);
				Event e = new Event();
				e.time = event.time;
				e.stateMask = event.stateMask;
				e.doit = event.doit;
				notifyListeners(SWT.Selection, e);
				event.doit = e.doit;
				break;
			case SWT.KeyDown:
				if (event.character == SWT.ESC) {
					dropDown(false);
				} else if (event.character == SWT.CR) {
					dropDown(false);
					Event defaultSelection = new Event();
					defaultSelection.time = event.time;
					defaultSelection.stateMask = event.stateMask;
					notifyListeners(SWT.DefaultSelection, defaultSelection);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Adds an item at the end of the list, with its text as data, and selects it if asked.
	 */
	public void add(String string, boolean select) {
		checkWidget();
		TableItem item = new TableItem(table, SWT.NONE);
		item.setText(string);
		item.setData(string);
		if (select) {
			select(table.getItemCount() - 1);
		}
	}

	/**
	 * Selects the item at the index without sending an event. -1 clears the selection; other
	 * indexes out of range are ignored.
	 */
	public void select(int index) {
		checkWidget();
		if (index == -1) {
			table.deselectAll();
			showItem(null);
		} else if (0 <= index && index < table.getItemCount()) {
			table.setSelection(index);
			showItem(table.getItem(index));
		}
	}

	public int getSelectionIndex() {
		checkWidget();
		return table.getSelectionIndex();
	}

	public String getItem(int index) {
		checkWidget();
		return table.getItem(index).getText();
	}

	public TableItem getTableItem(int index) {
		checkWidget();
		return table.getItem(index);
	}

	public TableItem[] getItems() {
		checkWidget();
		return table.getItems();
	}

	public int getItemCount() {
		checkWidget();
		return table.getItemCount();
	}

	/**
	 * Index of the first item with the given text, or -1.
	 */
	public int indexOf(String string) {
		checkWidget();
		for (int i = 0; i < table.getItemCount(); i++) {
			if (table.getItem(i).getText().equals(string)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Removes all items and clears the text field.
	 */
	public void removeAll() {
		checkWidget();
		table.removeAll();
		showItem(null);
	}

	/**
	 * Background of the list.
	 */
	public void setItemsBackground(Color color) {
		checkWidget();
		table.setBackground(color);
	}

	/**
	 * Number of items the open list shows without scrolling.
	 */
	public void setVisibleItemsCount(int count) {
		checkWidget();
		visibleItemsCount = count;
	}

	@Override
	int getPopupHeight() {
		int rows = Math.max(1, Math.min(table.getItemCount(), visibleItemsCount));
		return table.computeTrim(0, 0, 0, rows * table.getItemHeight()).height;
	}

	@Override
	Item[] getAllItems() {
		return table.getItems();
	}
}
