/*
 * Gives a filter a single input field and passes its text to the subclass as the filter config.
 * When hints are given, the field is a combo listing them; otherwise it is a plain text field.
 * Either way, each edit goes through ChangeFilterListener, which cancels any running count,
 * assigns the new config and restarts the count.
 */
package pl.edu.agh.cast.filter.ui;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

import pl.edu.agh.cast.filter.IFilter;
import pl.edu.agh.cast.filter.ui.infowidgets.ComboWithInfoComposite;
import pl.edu.agh.cast.filter.ui.infowidgets.TextWithInfoComposite;
import pl.edu.agh.cast.ui.common.infowidget.BaseControlWithInfoComposite;

public abstract class DefaultFilterComposite<T, F extends IFilter<T>> extends FilterComposite<T, F> {

	/**
	 * Holds either a ComboWithInfoComposite or a TextWithInfoComposite. It stays null until
	 * createDefaultWidget runs, and getTextValue depends on it.
	 */
	private BaseControlWithInfoComposite infoWidget;

	public DefaultFilterComposite(Composite parent, int style) {
		super(parent, style);
	}

	protected void createDefaultLayout() {
		Layout layout = new GridLayout();
		this.setLayout(layout);
	}

	private ChangeFilterListener<T> createChangeListenerForDefaultWidget() {
		return new ChangeFilterListener<T>(this) {
			@Override
			public void assignWidgetConfigToFilter() {
				// The boolean that assignConfigToFilter returns is ignored here.
				// ChangeFilterListener instead asks filter.isConfigured() whether the config took.
				assignConfigToFilter(getTextValue());
			}
		};
	}

	/**
	 * Reads filter.getDescription(), so setParams must have supplied the filter first. A null or
	 * empty hintList, for example size 0, takes the text-field branch.
	 */
	protected void createDefaultWidget(List<String> hintList) {
		ChangeFilterListener<T> changeListener = createChangeListenerForDefaultWidget();
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		if (hintList != null && hintList.size() > 0) {
			infoWidget = new ComboWithInfoComposite(this, SWT.NONE, filter.getDescription());
			((ComboWithInfoComposite) infoWidget).setItems(hintList.toArray(new String[0]));
			infoWidget.setLayoutData(gridData);
			infoWidget.addModifyListener(changeListener);
		} else {
			infoWidget = new TextWithInfoComposite(this, SWT.NONE, filter.getDescription());
			infoWidget.setLayoutData(gridData);
			infoWidget.addModifyListener(changeListener);

		}

	}

	protected String getTextValue() {
		return infoWidget.getText();
	}

	protected abstract boolean assignConfigToFilter(String value);

	@Override
	public void createControls() {
		// Only installs the layout. A subclass that wants the input field must call
		// createDefaultWidget itself.
		createDefaultLayout();

	}

}
