/*
 * Provides an abstract editor with editable "from" and "to" combos for filters on ordered values.
 * The combos are filled with distinct sorted hint strings, default to the first and last hint, and
 * those hints are parsed into minValue and maxValue. Any text change in either combo sends the
 * trimmed pair to the subclass's assignConfigToFilter.
 */
package pl.edu.agh.cast.filter.ui;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.filter.IFilter;
import pl.edu.agh.cast.filter.util.Messages;
import pl.edu.agh.cast.filter.util.ValidatorFilterUtil;

/**
 * A visual component for configuring {@link IFilter} for properties with 
 * range ordering.  
 * 
 */
public abstract class RangeFilterComposite<T, F extends IFilter<T>> extends FilterComposite<T, F>
{
	/**
	 * The combos are created without the read-only style, so the user can type values that are not
	 * in the hint list.
	 */
	protected Combo comboMin;
	protected Combo comboMax;

	/**
	 * These are parsed from the last and first hints. They remain unset when there are no hints.
	 */
	protected T maxValue;
	protected T minValue;

	/**
	 * A constructor matching in parameters the constructor of its super class. 
	 */
	public RangeFilterComposite(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	public void createControls() {
		// The four columns hold label, combo, label and combo on a single row.
		Layout layout = new GridLayout(4, false);
		setLayout(layout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		List<String> hintList = getDistinctSortedStringValues();

		Label fromLabel = new Label(this, 256);
		comboMin = new Combo(this, SWT.NONE);
		Label toLabel = new Label(this, 256);
		comboMax = new Combo(this, SWT.NONE);

		comboMin.setItems(hintList.toArray(new String[0]));
		comboMax.setItems(hintList.toArray(new String[0]));

		// With hints ["1","5","9"], min selects "1" and max selects "9", and minValue and maxValue
		// are parsed from those strings. An empty list leaves both combos blank.
		if (hintList.size() > 0){
			comboMin.select(0);
			comboMax.select(comboMax.getItemCount() - 1);
			this.maxValue = (T) ValidatorFilterUtil.parseFromString(getPropertyType(), hintList.get(hintList.size() - 1));
			this.minValue = (T) ValidatorFilterUtil.parseFromString(getPropertyType(), hintList.get(0));
		}

		comboMax.setLayoutData(gridData);
		comboMin.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// The listener reads both combos each time, so a change in either one sends the full pair.
		ChangeFilterListener<T> changeListener = new ChangeFilterListener<T> (this)
		{
			@Override
			public void assignWidgetConfigToFilter() 
			{
				assignConfigToFilter(new Pair<String, String>(comboMin.getText().trim(), comboMax.getText().trim()));
			}
		};

		fromLabel.setText(Messages.RangeComposite_From);
		toLabel.setText(Messages.RangeComposite_To);

		comboMin.addModifyListener(changeListener);
		comboMax.addModifyListener(changeListener);

		// The listeners are attached after the default selections, so the defaults are pushed to
		// the filter here explicitly. The boolean result is ignored.
		assignConfigToFilter(new Pair<String, String>(comboMin.getText().trim(), comboMax.getText().trim()));
	}

	protected abstract boolean assignConfigToFilter(Pair<String, String> minMaxPair);
}
