package pl.edu.agh.cast.ui.common.widget;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A combo whose list is a tree in a popup. Picking an item shows its image and text, closes the
 * list and sends a selection event with the item.
 */
public class TreeCombo extends AbstractDropDownCombo {

	private static final int VISIBLE_ITEMS_COUNT = 10;

	private Tree tree;

	public TreeCombo(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	void createPopup(int visibleIndex) {
		super.createPopup(visibleIndex);
		tree = new Tree(popup, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
		tree.addListener(SWT.Selection, listener);
		tree.addListener(SWT.KeyDown, listener);
		// A closing shell disposes its popups before its controls, so the hook runs when the list
		// goes, whichever of the two goes first.
		tree.addListener(SWT.Dispose, this::onDispose);
	}

	@Override
	void listEvent(Event event) {
		if (event.type == SWT.Selection) {
			select((TreeItem) event.item);
			dropDown(false);
			Event e = new Event();
			e.time = event.time;
			e.stateMask = event.stateMask;
			e.item = event.item;
			notifyListeners(SWT.Selection, e);
		} else if (event.character == SWT.ESC || event.character == SWT.CR) {
			dropDown(false);
		}
	}

	/**
	 * Adds an item under the parent item, or as a root for a null parent.
	 */
	public TreeItem add(TreeItem parent, Image image, String string) {
		checkWidget();
		TreeItem item = parent == null ? new TreeItem(tree, SWT.NONE) : new TreeItem(parent, SWT.NONE);
		item.setImage(image);
		item.setText(string);
		return item;
	}

	/**
	 * Selects the item without sending an event; null clears the selection.
	 */
	public void select(TreeItem item) {
		checkWidget();
		if (item == null) {
			tree.deselectAll();
		} else {
			tree.setSelection(item);
		}
		showItem(item);
	}

	/**
	 * The selected item, or null.
	 */
	public TreeItem getSelectedItem() {
		checkWidget();
		TreeItem[] selection = tree.getSelection();
		return selection.length == 0 ? null : selection[0];
	}

	/**
	 * All items, each parent before its children.
	 */
	@Override
	public TreeItem[] getAllItems() {
		checkWidget();
		List<TreeItem> items = new ArrayList<TreeItem>();
		addAll(tree.getItems(), items);
		return items.toArray(new TreeItem[items.size()]);
	}

	private static void addAll(TreeItem[] treeItems, List<TreeItem> items) {
		for (TreeItem item : treeItems) {
			items.add(item);
			addAll(item.getItems(), items);
		}
	}

	public void removeAll() {
		checkWidget();
		tree.removeAll();
		showItem(null);
	}

	/**
	 * Called when the list is disposed (with the combo or with its shell), while its items still
	 * exist, so subclasses can free what the items hold.
	 */
	protected void onDispose(Event event) {
	}

	@Override
	int getPopupHeight() {
		return tree.computeTrim(0, 0, 0, VISIBLE_ITEMS_COUNT * tree.getItemHeight()).height;
	}
}
