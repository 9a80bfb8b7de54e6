/*
 * Pairs a label with a Spinner and relays the spinner's range, value and selection events through
 * the composite. Each selection event from the spinner is read once and passed as an int to every
 * registered ILabeledSpinnerSelectionListener, in the order they were added. setMinimum,
 * setMaximum, setSelection and getSelection delegate straight to the spinner.
 */
package pl.edu.agh.cast.ui.common.widget;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

public class LabeledSpinnerWidget extends Composite {

	private Spinner spinner;
	private Label label;
	/**
	 * Listeners in registration order; adding the same listener twice gets it called twice, and
	 * remove drops one occurrence.
	 */
	private List<ILabeledSpinnerSelectionListener> widgetListeners = new LinkedList<LabeledSpinnerWidget.ILabeledSpinnerSelectionListener>();

	private SelectionAdapter innerSelectionListener = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			// The value is read once per event, so every listener receives the same number even if
			// one of them changes the spinner.
			int value = spinner.getSelection();

			for (ILabeledSpinnerSelectionListener listener : widgetListeners) {
				listener.valueSelected(value);
			}
		}
	};

	public LabeledSpinnerWidget(Composite parent, int style) {
		super(parent, style);

		GridLayout widgetLayout = new GridLayout(2, false);
		widgetLayout.marginWidth = 0;
		widgetLayout.marginHeight = 0;
		setLayout(widgetLayout);

		label = new Label(this, SWT.NONE);

		spinner = new Spinner(this, SWT.BORDER);
		spinner.addSelectionListener(innerSelectionListener);
	}

	public void setLabelText(String labelText) {
		label.setText(labelText);
	}

	public void setMinimum(int min) {
		spinner.setMinimum(min);
	}

	public void setMaximum(int max) {
		spinner.setMaximum(max);
	}

	public void setSelection(int value) {
		spinner.setSelection(value);
	}

	public int getSelection() {
		return spinner.getSelection();
	}

	public void addSelectionListener(ILabeledSpinnerSelectionListener listener) {
		widgetListeners.add(listener);
	}

	public void removeSelectionListener(ILabeledSpinnerSelectionListener listener) {
		widgetListeners.remove(listener);
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		// Both children are switched too, so the spinner and label show the composite's state.
		super.setEnabled(isEnabled);
		spinner.setEnabled(isEnabled);
		label.setEnabled(isEnabled);
	}

	/**
	 * Listener that gets notified when selection is changed, and receives new
	 * selected value
	 */
	public static interface ILabeledSpinnerSelectionListener {
		void valueSelected(int value);
	}
}
