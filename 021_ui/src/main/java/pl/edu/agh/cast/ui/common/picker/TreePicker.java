/*
 * A composite that puts a quick-search text field above a checkbox tree and keeps tri-state check
 * marks consistent. Checking a node checks all of its descendants. An ancestor becomes fully
 * checked when all of its children are checked, and gray-checked when only some are. An optional
 * top-level "select all" node carries a private marker object, sorts first and is never filtered
 * out. Check changes made through checkItem, and user clicks on ordinary nodes, are recorded in
 * itemsCheckedState, which is re-applied after each search edit refreshes the tree. setInput must
 * be called with a RootTreeItem before any method that walks rootItem.
 */
package pl.edu.agh.cast.ui.common.picker;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import pl.edu.agh.cast.ui.common.util.Messages;
import pl.edu.agh.cast.ui.common.viewer.ITreeItem;
import pl.edu.agh.cast.ui.common.viewer.TreeLabelProvider;
import pl.edu.agh.cast.ui.common.viewer.provider.TreeContentProvider;

public class TreePicker extends Composite {

	private ITreeContentProvider contentProvider;
	private ILabelProvider labelProvider;
	private CheckboxTreeViewer treeViewer;
	/**
	 * Root passed to setInput; null until then.
	 */
	private RootTreeItem rootItem;
	/**
	 * Built on every setInput even when the node is not added to the tree, so select-all checks
	 * elsewhere always have a non-null item to query.
	 */
	private ITreeItem selectAllItem;
	private Text quickSearch;
	private ViewerFilter viewerFilter;
	
	/**
	 * Only addCheckStateListener and removeCheckStateListener touch this list in the shown code.
	 */
	private List<ICheckStateListener> addedListeners = new LinkedList<ICheckStateListener>();
	/**
	 * Last check state per item, written by checkItem and by clicks on ordinary nodes; read by
	 * getChecked and refreshChildrenState and cleared by setInput.
	 */
	private Map<ITreeItem,Boolean> itemsCheckedState = new HashMap<ITreeItem,Boolean>();
	
	private final boolean isSelectAllNodePresent;

	public TreePicker(Composite parent, int style) {
		// Shows the select-all node by default.
		this(parent, style, true);
	}
	
	public TreePicker(Composite parent, int style, boolean isSelectAllNodePresent) {
		super(parent, style);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		this.setLayout(gridLayout);
		
		this.isSelectAllNodePresent = isSelectAllNodePresent;
		
		createContent(this, style);
	}

	private void createContent(Composite parent, int style) {
		
		quickSearch = new Text(parent, SWT.SEARCH);
		quickSearch.setMessage(Messages.TreePicker_QuickSearch);
		quickSearch.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Each keystroke refreshes the viewer so the filter runs again, then pushes the recorded
		// check states back onto every node below the root.
		quickSearch.addModifyListener(new ModifyListener(){
			@Override
			public void modifyText(ModifyEvent e) {
				treeViewer.refresh();
				refreshChildrenState(rootItem.getChildren());
			}
		});
		
		treeViewer = new CheckboxTreeViewer(parent, style | SWT.BORDER);
		contentProvider = new TreeContentProvider(treeViewer);
		labelProvider = new TreeLabelProvider();
		treeViewer.setContentProvider(contentProvider);
		treeViewer.setLabelProvider(labelProvider);
		treeViewer.getTree().setLayoutData(
				new GridData(GridData.FILL_BOTH));
		// JFace hash lookup maps elements to widgets through a hash table, so items need
		// consistent equals and hashCode.
		treeViewer.setUseHashlookup(true);
		// Only the category decides order: select-all gets 1 and every other element gets 2.
		// Returning 0 otherwise keeps the content provider's order among the remaining elements.
		treeViewer.setComparator(new ViewerComparator() {
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				int cat1 = category(e1);
				int cat2 = category(e2);
				if (cat1 != cat2)
					return cat1 - cat2;
				return 0;
			}

			public int category(Object element) {
				if (element instanceof ITreeItem && ((ITreeItem) element).getObject()!= null && ((ITreeItem) element).getObject() instanceof SelectAllItem)
					return 1;
				else
					return 2;
			}
		});
		
		// An element stays visible when its label, any descendant's label, or any ancestor's label
		// below the root contains the search text; the select-all node always passes. Example:
		// searching "ab" under parent "xyz" with child "abc" keeps both. An empty search text
		// matches every label, since contains("") is true.
		viewerFilter = new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement,
					Object element) {
				if(((ITreeItem)element).getObject()!= null && ((ITreeItem)element).getObject() instanceof SelectAllItem)
					return true;
				if (!((ITreeItem)element).getLabel().contains(
						quickSearch.getText())
						&& !isVisualizable(((ITreeItem)element).getChildren())
						&& !isParentVisualizable(((ITreeItem)element).getParent())) {
					return false;
				}
				return true;
			}
		};
		treeViewer.addFilter(viewerFilter);
		treeViewer.addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				// Clicks on select-all go to selectAllEventListener and are not recorded here.
				// Other clicks propagate down and up, then record the clicked node.
				ITreeItem node = (ITreeItem) event.getElement();
				if (node.getObject() != null && node.getObject() instanceof SelectAllItem) {
					selectAllEventListener(node, event);
				}
				else {
					standardCheckboxTreeBehaviour(node, event.getChecked());
					itemsCheckedState.put(node, event.getChecked());
				}

			}
		});
		// Expanding a node that is not gray copies its own checked or unchecked state onto its
		// now-visible children. Children of a gray node keep their individual states.
		treeViewer.addTreeListener(new ITreeViewerListener() {

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {

			}

			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				ITreeItem treeItem = (ITreeItem) event.getElement();
				if (!treeViewer.getGrayed(treeItem)) {
					if (treeViewer.getChecked(treeItem)) {
						for (ITreeItem ti : treeItem.getChildren()) {
							checkItem(ti, true);
						}
					}
					else {
						for (ITreeItem ti : treeItem.getChildren()) {
							checkItem(ti, false);
						}
					}
				}
			}
		});
	}

	/**
	 * Any other argument, including null, throws IllegalArgumentException before any state
	 * changes.
	 */
	public void setInput(Object root) {
		if (root instanceof RootTreeItem) {
			itemsCheckedState.clear();
			this.rootItem = (RootTreeItem) root;
			selectAllItem = new CheckboxTreeItem((RootTreeItem) root,
					new SelectAllItem(), Messages.TreePicker_SelectAll, null);
			if (isSelectAllNodePresent)
				((ITreeItem) root).getChildren().add(selectAllItem);
			treeViewer.setInput(root);

		} else {
			throw new IllegalArgumentException(
					"The argument has to be a root element of type RootTreeItem");
		}
	}
	
	/**
	 * Forwarded to the viewer, so the listener hears clicks on select-all as well as on ordinary
	 * nodes.
	 */
	public void addCheckStateListener(ICheckStateListener listener) {
		addedListeners.add(listener);
		treeViewer.addCheckStateListener(listener);
	}
	
	public void removeCheckStateListener(ICheckStateListener listener) {
		addedListeners.remove(listener);
		treeViewer.removeCheckStateListener(listener);
	}
	
	/**
	 * Checks every node in the whole tree whose label equals the given one and returns true if any
	 * matched. Matching uses checkItem alone, so descendants and ancestors of a match are not
	 * recomputed. Select-all is checked when every other top-level node that did not match and
	 * whose label contains the search text is already checked.
	 */
	public boolean checkLabel(String label) {

		boolean itemChecked = false;
		boolean allChecked = true;
		for (ITreeItem ti : rootItem.getChildren()) {
			if (ti.getLabel().equals(label)) {
				checkItem(ti, true);
				itemChecked = true;
			} else {
				if (!treeViewer.getChecked(ti) && !(ti.getObject()!= null && ti.getObject() instanceof SelectAllItem) && ti.getLabel().contains(quickSearch.getText())) {
					allChecked = false;
				}
			}
			if (ti.hasChildren())
				itemChecked |= checkChildrenLabel(ti, label);
			
			
		}
		if (allChecked) {			
			checkItem(selectAllItem, true);
		}
		return itemChecked;
	}

	/**
	 * Same matching at deeper levels; these nodes never affect the select-all decision in
	 * checkLabel.
	 */
	private boolean checkChildrenLabel(ITreeItem parent, String label) {
		boolean itemChecked = false;
		for (ITreeItem ti : parent.getChildren()) {
			if (ti.getLabel().equals(label)) {
				checkItem(ti, true);
				itemChecked = true;
			}
			if (ti.hasChildren())
				itemChecked |= checkChildrenLabel(ti, label);
		}
		return itemChecked;
	}

	/**
	 * Returns false for null, or when the viewer reports it could not set the state; only a
	 * successful set propagates to descendants and ancestors as a click would.
	 */
	public boolean setChecked(ITreeItem treeItem, boolean state) {
		boolean checked = false;
		if (treeItem != null) {
			checked = checkItem(treeItem, state);
			if (checked) {
				standardCheckboxTreeBehaviour(treeItem, state);
			}
		}
		return checked;
	}

	public void collapseAll() {
		treeViewer.collapseAll();
	}

	/**
	 * Builds a new tree of copies from the visible top-level nodes, skipping select-all. A gray
	 * node keeps only its checked or gray descendants through getCheckedRecursively. A fully
	 * checked node keeps all of its visible descendants through getAllRecursively. Unchecked nodes
	 * are dropped.
	 */
	public ITreeItem getCheckedTree() {
		RootTreeItem checkedRootItem = new RootTreeItem();

		for (ITreeItem ti : rootItem.getChildren()) {
			if(ti.getObject() != null && ti.getObject() instanceof SelectAllItem) {
				continue;
			}
			if (viewerFilter.select(treeViewer, ti.getParent(), ti)) {
				if (treeViewer.getGrayed(ti)) {
					CheckboxTreeItem resultItem = new CheckboxTreeItem(ti);
					checkedRootItem.addChild(resultItem);
					getCheckedRecursively(resultItem, ti);
				} else {
					if (treeViewer.getChecked(ti)) {
						CheckboxTreeItem resultItem = new CheckboxTreeItem(ti);
						checkedRootItem.addChild(resultItem); 
						getAllRecursively(resultItem, ti);
					}
				}
			}
		}
		return checkedRootItem;
	}

	/**
	 * Descends only into checked nodes, so checked descendants of an unchecked node stay checked.
	 * The select-all node, being a top-level child, is unchecked too when checked.
	 */
	public void uncheckAll() {
		for (ITreeItem treeItem : rootItem.getChildren()) {
			if (treeViewer.getChecked(treeItem)) {
				checkItem(treeItem, false);
				uncheckAllChildren(treeItem);
			}
		}
	}

	/**
	 * Same rule as uncheckAll: recursion stops at the first unchecked node on each branch.
	 */
	protected void uncheckAllChildren(ITreeItem treeItem) {
		if (treeItem.hasChildren()) {
			for (ITreeItem ti : treeItem.getChildren()) {
				if (treeViewer.getChecked(ti)) {
					checkItem(ti, false);
					uncheckAllChildren(ti);
				}
			}
		}
	}

	public boolean isItemChecked(ITreeItem treeItem) {
		return treeViewer.getChecked(treeItem);
	}

	public boolean isItemSelectAllItem(ITreeItem treeItem) {
		if (treeItem.getObject() != null
				&& treeItem.getObject() instanceof SelectAllItem)
			return true;
		return false;
	}

	/** Marker object carried by the "select all" tree node. */
	private class SelectAllItem {

		public SelectAllItem() {

		}

	}

	/**
	 * Mirrors the top-level logic of getCheckedRecursively's caller for one level, then recurses
	 * into gray children.
	 */
	private void getCheckedRecursively(CheckboxTreeItem checkedTreeItem, ITreeItem treeItem) {
		if (treeItem.hasChildren()) {
			List<ITreeItem> checkedChildren = new LinkedList<ITreeItem>();
			for (ITreeItem ti : treeItem.getChildren()) {
				if (viewerFilter.select(treeViewer, ti.getParent(), ti)) {
					if (treeViewer.getGrayed(ti)) {
						CheckboxTreeItem resultItem = new CheckboxTreeItem(ti);
						checkedChildren.add(resultItem); 
						getCheckedRecursively(resultItem, ti);
					} else {
						if (treeViewer.getChecked(ti)) {
							CheckboxTreeItem resultItem = new CheckboxTreeItem(ti);
							checkedChildren.add(resultItem);
							getAllRecursively(resultItem, ti);
						}
					}
				}
			}
			// Only reached when the source has children, so a leaf copy is left as the
			// CheckboxTreeItem constructor made it.
			checkedTreeItem.setChildren(checkedChildren);
		}
	}

	/**
	 * Copies every filter-passing descendant regardless of its own check state.
	 */
	private void getAllRecursively(CheckboxTreeItem checkedTreeItem, ITreeItem treeItem) {
		if (treeItem.hasChildren()) {
			List<ITreeItem> checkedChildren = new LinkedList<ITreeItem>();
			for (ITreeItem ti : treeItem.getChildren()) {
				if (viewerFilter.select(treeViewer, ti.getParent(), ti)) {
					CheckboxTreeItem returnItem = new CheckboxTreeItem(ti);
					getAllRecursively(returnItem, ti);
					checkedChildren.add(returnItem); 
				}
			}
			checkedTreeItem.setChildren(checkedChildren);
		}
	}

	/**
	 * Clears every gray mark, since setGrayChecked false also unchecks, then sets all top-level
	 * nodes, including select-all itself, and the children of every expanded node at any depth.
	 * Collapsed subtrees take their parent's state later, when treeExpanded runs.
	 */
	private void selectAllEventListener(ITreeItem node,
			CheckStateChangedEvent event) {
		if (event.getChecked()) {
			for (Object grayed : treeViewer.getGrayedElements()) {
				treeViewer.setGrayChecked(grayed, false);
			}

			for (ITreeItem ti : rootItem.getChildren()) {
				checkItem(ti, true);
			}
			
			for (Object item : treeViewer.getExpandedElements()) {
				if (((ITreeItem)item).hasChildren()) {	
					for (ITreeItem ti : ((ITreeItem)item).getChildren()) {
						checkItem(ti, true);
					}
				}				
			}
		} else {
			for (ITreeItem ti : rootItem.getChildren()) {
				checkItem(ti, false);
			}	
			
			for (Object item : treeViewer.getExpandedElements()) {
				if (((ITreeItem)item).hasChildren()) {	
					for (ITreeItem ti : ((ITreeItem)item).getChildren()) {
						checkItem(ti, false);
					}
				}			
			}
		}
	}

	private void standardCheckboxTreeBehaviour(final ITreeItem node, boolean checked) {
		if (treeViewer.getGrayed(node)) {
			treeViewer.setGrayed(node, false);
		}
		// Elements that are fully checked and not gray; updateAncestors uses this set to tell
		// whether all of a parent's children are checked.
		List<Object> checkedElements = new ArrayList<Object>(
				Arrays.asList(treeViewer.getCheckedElements()));
		checkedElements.removeAll(Arrays.asList(treeViewer
				.getGrayedElements()));
		List<Object> descendants = new LinkedList<Object>();
		getDescendants(node, descendants);
		Set<Object> checkedItems = new HashSet<Object>(checkedElements);
		// Each descendant loses its gray mark and takes the node's state, and the set is kept in
		// step so the ancestor pass sees the new states.
		for (Object desc: descendants) {
			treeViewer.setGrayChecked(desc, false);
			checkItem((ITreeItem)desc, checked);
			if (checked)
				checkedItems.add(desc);
			else
				checkedItems.remove(desc);
		}
		updateAncestors(node, checkedItems);
		
		// After an uncheck, a checked or gray select-all is recomputed. It is cleared when no
		// other top-level node is checked or gray, and gray-checked otherwise.
		if (!checked) {
			if (treeViewer.getChecked(selectAllItem)
					|| treeViewer.getGrayed(selectAllItem)) {
				boolean allUnchecked = true;
				for (ITreeItem ti : rootItem.getChildren()) {
					if ((treeViewer.getChecked(ti) || treeViewer.getGrayed(ti))
							&& (ti.getObject() == null || !(ti.getObject() instanceof SelectAllItem))) {
						allUnchecked = false;
						break;
					}
				}
				if (allUnchecked) {
					treeViewer.setGrayed(selectAllItem, false);
					checkItem(selectAllItem, false);
				} else {
					treeViewer.setGrayed(selectAllItem, true);
					checkItem(selectAllItem, true);
				}
			}
		} else {
			// After a check, an unchecked or gray select-all is recomputed. It becomes plainly
			// checked only when every other top-level node is checked and not gray, and
			// gray-checked otherwise.
			if (!treeViewer.getChecked(selectAllItem)
					|| treeViewer.getGrayed(selectAllItem)) {
				boolean allChecked = true;
				for (ITreeItem ti : rootItem.getChildren()) {
					if ((!treeViewer.getChecked(ti) || treeViewer.getGrayed(ti))
							&& (ti.getObject() == null || !(ti.getObject() instanceof SelectAllItem))) {
						allChecked = false;
						break;
					}
				}
				if (allChecked) {
					treeViewer.setGrayed(selectAllItem, false);
					checkItem(selectAllItem, true);
				} else {
					treeViewer.setGrayed(selectAllItem, true);
					checkItem(selectAllItem, true);
				}
			}
		}
	}

	/**
	 * Collects descendants through the content provider, appending each node's children before
	 * recursing into them.
	 */
	private void getDescendants(Object node, List<Object> descendants) {
		Object[] children = contentProvider.getChildren(node);
		if (children != null && children.length != 0) {
			descendants.addAll(Arrays.asList(children));
			for (Object child: children) {
				getDescendants(child, descendants);
			}
		}
		
	}

	/**
	 * Recomputes each ancestor up to the first element that has no parent. A gray-checked node
	 * makes its parent gray-checked directly. Otherwise the parent is fully checked when none of
	 * its children are missing from the set, gray-checked when some are, and unchecked when all
	 * are. Example: three children with two in the set leaves one missing, 1 < 3, so the parent is
	 * gray-checked.
	 */
	private void updateAncestors(Object node, Set<Object> checkedItems) {
		Object parent = contentProvider.getParent(node);
		if (parent == null)
			return;
		boolean grayed = treeViewer.getChecked(node) && treeViewer.getGrayed(node);
		if (grayed) {
			treeViewer.setGrayChecked(parent, true);
		}
		else {
			Object[] children = contentProvider.getChildren(parent);
			List<Object> cloned = new ArrayList<Object>();
			cloned.addAll(Arrays.asList(children));
			cloned.removeAll(checkedItems);
			if (cloned.isEmpty()) {
				treeViewer.setGrayed(parent, false);
				checkItem((ITreeItem)parent, true);
				checkedItems.add(parent);
			}
			else {
				// A parent that was fully checked but now has a missing child leaves the set, so
				// the next level up no longer counts it as checked.
				if (treeViewer.getChecked(parent) && !treeViewer.getGrayed(parent)) {
					checkedItems.remove(parent);
				}
				
				if (cloned.size() < children.length) {
					treeViewer.setGrayChecked(parent, true);
				} else {
					treeViewer.setGrayChecked(parent, false);
				}
			}
		}		

		updateAncestors(parent, checkedItems);
	}

	/**
	 * True when any label in these subtrees contains the search text, looking at deeper levels
	 * before each item's own label.
	 */
	private boolean isVisualizable(List<ITreeItem> children) {
		if (children != null) {
			for (ITreeItem item : children) {
				
				if(item.getChildren() != null && isVisualizable(item.getChildren()))
					return true;
				
				if (item.getLabel().contains(quickSearch.getText())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Stops at null or at the RootTreeItem, so the root's label never keeps a node visible.
	 */
	private boolean isParentVisualizable(Object parent) {
		if(parent == null || parent instanceof RootTreeItem)
			return false;
		
		if (((ITreeItem)parent).getLabel().contains(quickSearch.getText())) {
			return true;
		}
		
		return isParentVisualizable(((ITreeItem)parent).getParent());
	}

	/**
	 * The viewer returns false when it cannot set the state; in that case nothing is recorded.
	 */
	public boolean checkItem(ITreeItem item, boolean checked) {
		boolean result = treeViewer.setChecked(item, checked);
		if (result) {
			itemsCheckedState.put(item, checked);
		}
		return result;
	}
	
	/**
	 * Guava's filter and transform return live views over itemsCheckedState, so later check
	 * changes alter the returned collection. The containsKey test always passes because the keys
	 * come from the same map.
	 */
	public Collection<Object> getChecked() {
		
		Collection<ITreeItem> checkedNodes =
				Collections2.filter(itemsCheckedState.keySet(), new Predicate<ITreeItem>(){
					@Override
					public boolean apply(ITreeItem arg0) {
						if(itemsCheckedState.containsKey(arg0) && itemsCheckedState.get(arg0)) {
							return true;
						}
						return false;
					}
				});
		
		return Collections2.transform(checkedNodes, new Function<ITreeItem, Object>(){
			@Override
			public Object apply(ITreeItem arg0) {
				return arg0.getObject();
			}
		});
	}
	
	/**
	 * Re-applies recorded states depth-first through viewer.setChecked directly, so nothing is
	 * recorded again. Items with no recorded state keep whatever the viewer shows.
	 */
	private void refreshChildrenState(List<ITreeItem> children) {		
		for (ITreeItem item : children) {
			if (itemsCheckedState.containsKey(item)) {
				treeViewer.setChecked(item, itemsCheckedState.get(item));
			}
			if (item.hasChildren())
				refreshChildrenState(item.getChildren());
		}	
	}

}
