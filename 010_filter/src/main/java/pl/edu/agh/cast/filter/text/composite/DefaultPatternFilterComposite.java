/*
 * Base SWT composite for pattern-style filters that builds the default input widget with escaped
 * hints, a list of values and, optionally, a case-sensitivity checkbox. The list starts in gray
 * with all distinct sorted values. Property change events then either fill it in black with the
 * values the filter matches, or return it to gray with all values when the filter is not
 * configured. Subclasses turn the typed text into filter configuration through
 * assignConfigToFilter, and must call setHints before createControls for the hints to reach the
 * widget.
 */
package pl.edu.agh.cast.filter.text.composite;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.filter.IFilter;
import pl.edu.agh.cast.filter.ui.DefaultFilterComposite;
import pl.edu.agh.cast.filter.util.FilterTextHelper;
import pl.edu.agh.cast.filter.util.Messages;
import pl.edu.agh.cast.ui.util.ColorUtil;

/**
 * A facility class for creation of composites.
 * 
 * 
 */
public abstract class DefaultPatternFilterComposite<T, F extends IFilter<T>> extends DefaultFilterComposite<T, F> {

	/**
	 * Stays null unless setHints runs, and is passed to createDefaultWidget as it is.
	 */
	private List<String> hints = null;
	private boolean caseSensitive = false;
	private org.eclipse.swt.widgets.List matchedValues; // list with matched
														// values
	protected Button caseSensitiveButton;

	public DefaultPatternFilterComposite(Composite parent, int style, boolean caseSensitive) {
		super(parent, style);
		this.caseSensitive = caseSensitive;
	}

	@Override
	public void createControls() {
		super.createControls();
		// The list must exist before showAllValues fills it, because that method synchronizes on
		// the list widget.
		super.createDefaultWidget(hints);
		createMatchedList();
		showAllValues();

		/* add case sensitive button */
		if (caseSensitive)
			createCaseSensitive();
	}

	protected void setHints(List<String> hints) {
		// Builds a fresh list of escaped copies and leaves the caller's list unchanged.
		this.hints = new LinkedList<String>();
		for (String hint : hints) {
			this.hints.add(FilterTextHelper.escapeSpecialChars(hint));
		}
	}

	@Override
	protected PropertyType getPropertyType() {
		return PropertyType.forType(TextPropertyType.class);
	}

	/**
	 * Should return true if assignment was successful
	 */
	@Override
	protected abstract boolean assignConfigToFilter(String param);

	/**
	 * Updates matching values list.
	 */
	private void refreshMatchedList() {
		synchronized (matchedValues) {
			// Black marks the list as showing real matches, in contrast to the gray used by
			// showAllValues.
			matchedValues.setForeground(ColorUtil.getColor(0, 0, 0));
			matchedValues.removeAll();
			for (T s : getMatchingValues()) {
				// Each matching value is cast to String, so this relies on T being String, as it
				// is in both subclasses.
				matchedValues.add((String) s);
			}

		}
	}

	private void showAllValues() {
		synchronized (matchedValues) {
			matchedValues.setForeground(ColorUtil.getColor(128, 128, 128));
			matchedValues.removeAll();
			// display all distinct sorted values
			List<String> distinctValues = getDistinctSortedStringValues();
			if (distinctValues != null) {
				for (String s : distinctValues) {
					matchedValues.add(s);
				}
			}
		}
	}

	/**
	 * Creates list of filter matching values.
	 */
	private void createMatchedList() {
		matchedValues = new org.eclipse.swt.widgets.List(this, getStyle() | 0x1000000 | SWT.V_SCROLL | SWT.BORDER);
		matchedValues.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.GRAB_HORIZONTAL
				| GridData.GRAB_VERTICAL | GridData.FILL_BOTH));
		addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Finished matching refreshes the list in black; an unconfigured filter puts it
				// back to all values in gray.
				if ("FilterComposite.FilterMatchingCalculated".equals(evt.getPropertyName())) {
					refreshMatchedList();
				} else if ("FilterComposite.FilterNotConfigured".equals(evt.getPropertyName())) {
					// show items gray
					if (matchedValues != null)
						showAllValues();
				}
			}
		});
	}

	/**
	 * Creates case sensitive button
	 */
	private void createCaseSensitive() {
		caseSensitiveButton = new Button(this, getStyle() | SWT.CHECK);
		caseSensitiveButton.setText(Messages.DefaultPatternFilterComposite_caseSensitive);
		caseSensitiveButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Toggling the box recalculates only when the filter has a valid configuration;
				// otherwise the list stays as it is.
				if (filter.isConfigured()) {
					runMatchingCalculation();
				}
			}
		});
	}
}
