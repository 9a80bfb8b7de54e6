/*
 * Composite for AbstractStringFilter subclasses, with a case-sensitivity checkbox and hints taken
 * from the property's distinct values.
 */
package pl.edu.agh.cast.filter.text.composite;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.filter.text.AbstractStringFilter;

/**
 * Composite for text based filters.
 * 
 * 
 */
public class TextFilterComposite extends DefaultPatternFilterComposite<String, AbstractStringFilter> {

	public TextFilterComposite(Composite parent, int style) {
		super(parent, style, true);
	}

	@Override
	public void createControls() {
		// The hints must be set before the parent builds its widgets, because the parent's
		// createControls reads them at that point.
		super.setHints(getDistinctSortedStringValues());
		super.createControls();
		// The button exists because this class passes true to the parent; this listener copies its
		// state to the filter.
		caseSensitiveButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				filter.setCaseSensitive(caseSensitiveButton.getSelection());
			}
		});
	}

	@Override
	protected boolean assignConfigToFilter(String param) {
		return filter.assignConfig(param);
	}

}
