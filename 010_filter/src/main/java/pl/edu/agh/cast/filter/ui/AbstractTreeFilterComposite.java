package pl.edu.agh.cast.filter.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

import pl.edu.agh.cast.filter.AbstractListConfigFilter;
import pl.edu.agh.cast.filter.ui.infowidgets.ComboWithInfoComposite;
import pl.edu.agh.cast.filter.util.FilterTextHelper;
import pl.edu.agh.cast.filter.util.Messages;
import pl.edu.agh.cast.ui.common.picker.CheckboxTreeItem;
import pl.edu.agh.cast.ui.common.picker.RootTreeItem;
import pl.edu.agh.cast.ui.common.picker.TreePicker;
import pl.edu.agh.cast.ui.common.viewer.ITreeItem;

/**
 * Abstract class for create {@link FilterComposite} which have configuration
 * (change filtering calculation) on Tree Picker widget.
 * 
 *
 * @param <T> type of object elements from calculating filtering.
 * @param <F> type of filter config objects which is used in {@link AbstractListConfigFilter}.
 */
public abstract class AbstractTreeFilterComposite<T, F> extends FilterComposite<T, AbstractListConfigFilter<T, F>> {

	private ComboWithInfoComposite comboWidget;
	private TreePicker treePicker;
	private boolean filterEmptyValues = false;
	/**
	 * Maps each raw hint label, including the leading empty-value entry, to its tree item, so
	 * combo text can be mirrored into tree checks.
	 */
	private Map<String, ITreeItem> itemMap = new HashMap<String, ITreeItem>();

	public AbstractTreeFilterComposite(Composite parent, int style) {
		super(parent, style);
	}

	private void createDefaultLayout() {
		Layout layout = new GridLayout();
		this.setLayout(layout);
	}

	private ChangeFilterListener<T> createChangeListenerForDefaultWidget() {
		return new ChangeFilterListener<T>(this) {
			@Override
			public void assignWidgetConfigToFilter() {
				assignFilterConfig(AbstractTreeFilterComposite.this.getList());
			}
		};
	}

	/**
	 * Builds the combo and the checkbox tree from the same hint list. Combo items are escaped,
	 * while the tree and itemMap use the raw labels.
	 */
	private void createDefaultWidget(List<String> hintList) {
		ChangeFilterListener<T> changeListener = createChangeListenerForDefaultWidget();
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		
		comboWidget = new ComboWithInfoComposite(this, SWT.NONE, filter.getDescription());
		// Works on a copy so that inserting the empty-value entry leaves the caller's list
		// unchanged.
		final List<String> hintListCopy = new ArrayList<String>(hintList);
		
		// add empty element as first element in list
		hintListCopy.add(0, Messages.AbstractTreeFilterComposite_EmptyValue);

		// Convert list to String[], and escape special characters
		String comboInput[] = new String[hintListCopy.size()];
		for (int i = 0; i < comboInput.length; i++) {
			comboInput[i] = FilterTextHelper.escapeSpecialChars(hintListCopy.get(i));
		}
		
		comboWidget.setItems(comboInput);
		comboWidget.setLayoutData(gridData);
		comboWidget.addModifyListener(changeListener);
		
		// different filtering calculation for combo and tree, depending on which was modify last
		comboWidget.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				// Focus tells typing in the combo apart from text set by refreshCombobox after a
				// tree click. Without this check, each tree click would reset the tree from the
				// combo text.
				if(comboWidget.isFocusControl()) {// only if you modify combo (and not if tree was modify)
					treePicker.uncheckAll();
					for(String label : getList()) {
						treePicker.setChecked(itemMap.get(label), true);
					}
				}
			}
		});
		
		comboWidget.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				treePicker.uncheckAll();
				// Combo items are escaped, so the selected text is unescaped before it is looked
				// up in itemMap.
				treePicker.setChecked(itemMap.get(FilterTextHelper.removeEscapedChars(comboWidget.getText().trim())), true);
				
			}
		});

		GridData pickerGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		treePicker = new TreePicker(this, SWT.NONE);
		treePicker.setLayoutData(pickerGridData);

		RootTreeItem rti = new RootTreeItem();
		for (String hint : hintListCopy) {
			ITreeItem treeItem = new CheckboxTreeItem(rti, null, hint, null);
			itemMap.put(hint, treeItem);
			rti.addChild(treeItem);
		}
		treePicker.setInput(rti);
		treePicker.addCheckStateListener(new ICheckStateListener() {

			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				// Checked tree items are written back as combo text. The combo text is what
				// getList reads to build the filter config.
				RootTreeItem rti = (RootTreeItem) treePicker.getCheckedTree();
				refreshCombobox(rti);
			}
		});
	}

	private void refreshCombobox(RootTreeItem rti) {
		List<String> values = new LinkedList<String>();
		for (ITreeItem ti : rti.getChildren()) {
			values.add(ti.getLabel());
		}
		String text = FilterTextHelper.valueListToFilterText(values);
		comboWidget.setText(text);
	}

	/**
	 * Null text gives an empty list, which assignFilterConfig treats as having no empty-value
	 * entry.
	 */
	private List<String> getList() {
		String text = comboWidget.getText();
		return text == null ? Collections.<String> emptyList() : FilterTextHelper.filterTextToValueList(text);
	}

	@Override
	public void createControls() {
		createDefaultLayout();
		createDefaultWidget(getTreeItems());
	}

	/**
	 * Get List of String values which will be shown in {@link TreePicker}.
	 * Default return sorted distinct String values (in same format as in the
	 * table). Use to change displays String values in combo list.
	 * */
	protected List<String> getTreeItems() {
		return getDistinctSortedStringValues();
	}

	/**
	 * Assign {@link AbstractListConfigFilter} by selected String items
	 * 
	 * @param selectedValues
	 *            String list of selected item from widget
	 * */
	protected void assignFilterConfig(List<String> selectedValues) {
		// The empty-value label counts only when it is the first selected value. It is removed
		// before createFilterConfig, so subclasses never see it, and a null config entry stands in
		// for it.
		if (!selectedValues.isEmpty() && selectedValues.get(0).equals(Messages.AbstractTreeFilterComposite_EmptyValue)) {
			filterEmptyValues = true;
			selectedValues.remove(0);
		} else {
			filterEmptyValues = false;
		}
		List<F> config = createFilterConfig(selectedValues);
		// A null config is passed on unchanged. Null is added at most once.
		if (config != null && filterEmptyValues && !config.contains(null)) {
			config.add(null);
		}
		filter.assignConfig(config);
	}

	/**
	 * Create {@link AbstractListConfigFilter} config list by selected String
	 * items from widget.
	 * 
	 * @param selectedValues
	 *            String list of selected item from widget
	 * */
	protected abstract List<F> createFilterConfig(List<String> selectedValues);

	public boolean isFilterEmptyValues() {
		return filterEmptyValues;
	}
}
