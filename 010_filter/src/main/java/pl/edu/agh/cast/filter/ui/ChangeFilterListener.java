package pl.edu.agh.cast.filter.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

import pl.edu.agh.cast.filter.IFilter;

public abstract class ChangeFilterListener<T> implements ModifyListener {

	private FilterComposite<T, ? extends IFilter<T>> filterComposite;

	public ChangeFilterListener(FilterComposite<T, ? extends IFilter<T>> filterComposite) {
		this.filterComposite = filterComposite;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		// Any running count is cancelled first, so the old config cannot report a result even
		// after runThread is set again, which happens only when the new config is valid.
		filterComposite.cancelCalculateMatchingElements();
		assignWidgetConfigToFilter();
		if (filterComposite.filter.isConfigured()) {
			filterComposite.setErrorMessage(null);
			filterComposite.runThread = true;
			filterComposite.runMatchingCalculation();
		} else {
			filterComposite.fireNotConfiguredFilter();
		}
	}

	public abstract void assignWidgetConfigToFilter();

}
