/*
 * Composite that pairs a horizontal SWT Scale with a button showing the scale's value in a unit
 * picked from (label, factor) pairs, the first pair being the basic unit with factor 1. Moving the
 * scale fires selectionListener, which calls updateText to choose a unit and relabel the button.
 * Clicking the button or double-clicking the scale opens the modal ConfigureDialog, where the user
 * picks a unit and types a value. On OK the value is converted back to basic units, set on the
 * scale, and replayed as a Selection event to the scale's listeners. The selectedUnits index is
 * shared: updateText moves it, and each new dialog starts in that unit.
 */
package pl.edu.agh.cast.ui.common.widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.draw2d.Cursors;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.internal.SWTEventListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TypedListener;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.ui.common.util.Messages;
import pl.edu.agh.cast.ui.util.DialogUtil;
import pl.edu.agh.cast.ui.util.SWTHelper;

public class ScaleWithText extends Composite {

	/**
	 * Empty label meaning no unit; prepareText prints a bare integer for it, and updateText skips
	 * the unit search when the basic label equals it.
	 */
	private static final String NO_UNIT = "";

	/**
	 * Modal editor for the scale value that reads the outer fields scale, units and selectedUnits.
	 * It writes back only through okButtonSelectionListener, so cancelling or closing the shell
	 * leaves the scale untouched.
	 */
	private class ConfigureDialog extends Dialog {

		private static final int DEFAULT_DIALOG_STYLE = SWT.CLOSE | SWT.TITLE
				| SWT.BORDER | SWT.APPLICATION_MODAL;
		/**
		 * Decimal digits the spinner shows for any unit other than the basic one; values in such
		 * units are held multiplied by 10^ACCURACY, that is 100.
		 */
		private static final int ACCURACY = 2;

		private Shell shell;
		/**
		 * Unit the dialog currently displays; it starts as the unit the button is showing.
		 */
		private Pair<String, Double> unit;
		/**
		 * Unit that value was expressed in before the last combo change, so updateValues can
		 * convert value into the new unit.
		 */
		private Pair<String, Double> previousUnit;
		/**
		 * Raw spinner integer in the current unit, including the 10^ACCURACY scaling, so 2.50 min
		 * is held as 250. It is refreshed from the spinner only on focus loss or Enter.
		 */
		private double value;
		private Combo unitsCombo;
		private Label minimalValueLabel;
		private Label maximalValueLabel;
		private Spinner valueSpinner;
		private Label valueUnitLabel;

		private final SelectionListener unitsSelectionListener = new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				previousUnit = unit;
				// Combo items were added in the same order as units, so the selection index maps
				// straight into the list.
				unit = units.get(((Combo) e.getSource()).getSelectionIndex());
				updateValues();
				// The range labels and spinner change width after updateValues, so the shell is
				// centred and packed again.
				SWTHelper.placeDialogInCenter(shell, getParent());
				shell.pack();
				valueSpinner.setFocus();
			}
		};

		private final FocusListener valueFocusListener = new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				value = ((Spinner) e.getSource()).getSelection();
			}
		};

		private final KeyListener valueKeyListener = new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Enter commits at once: the spinner value is captured first because focusLost may
				// not have fired, then the OK handler runs with a null event, which it never
				// reads.
				if (e.keyCode == SWT.CR) {
					value = ((Spinner) e.getSource()).getSelection();
					okButtonSelectionListener.widgetSelected(null);
				}
			}
		};

		private final SelectionListener okButtonSelectionListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The result is rounded, so a spinner value of 2.49 min (249) gives 149.4 and then
				// 149.
				scale.setSelection((int) Math.round(transformValue(value, unit, units.get(0))));
				updateText();
				// Scale.setSelection raises no Selection event, so each typed SelectionListener on
				// the scale, including this widget's own selectionListener and those added through
				// addSelectionListener, is called by hand with an event whose widget is the scale.
				for (Listener listener : scale.getListeners(SWT.Selection)) {
					if (listener instanceof TypedListener) {
						SWTEventListener eventListener = ((TypedListener) listener).getEventListener();
						if (eventListener instanceof SelectionListener) {
							SelectionListener selListener = (SelectionListener) eventListener;
							Event event = new Event();
							event.widget = scale;
							selListener.widgetSelected(new SelectionEvent(event));
						}
					}
				}
				shell.close();
			}
		};

		private final SelectionListener cancelButtonSelectionListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		};

		public ConfigureDialog(Shell parent) {
			super(parent);
			// The dialog opens in the unit the button currently shows, as chosen by the last
			// updateText.
			unit = units.get(selectedUnits);
			previousUnit = unit;
		}

		/**
		 * Builds the shell, fills it, centres it over the parent, then calls
		 * SWTHelper.waitForClose, so callers resume only after that returns.
		 */
		public void open() {
			shell = new Shell(getParent(), DEFAULT_DIALOG_STYLE);
			shell.setText(Messages.ScaleWithText_0);
			shell.layout();
			createContents();
			shell.pack();

			SWTHelper.placeDialogInCenter(shell, getParent());
			shell.open();
			SWTHelper.waitForClose(shell);
		}

		private void createContents() {
			// A single entry means no extra units were passed; the unit combo and the unit hint in
			// the prompt are then left out.
			boolean noUnit = units.size() == 1;
			GridLayout layout = new GridLayout(3, false);
			shell.setLayout(layout);

			Label label = new Label(shell, SWT.WRAP);
			label.setText(Messages.ScaleWithText_1 + (noUnit ? NO_UNIT : Messages.ScaleWithText_6));
			label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 3, 1));

			Composite gap = new Composite(shell, SWT.NONE);
			GridData gridData = new GridData(SWT.FILL, SWT.FILL, false, false, 3, 1);
			gridData.heightHint = 5;
			gap.setLayoutData(gridData);

			if (!noUnit) {
				Label unitLabel = new Label(shell, SWT.NONE);
				unitLabel.setText(Messages.ScaleWithText_2);
				unitsCombo = new Combo(shell, SWT.READ_ONLY);
				unitsCombo.addSelectionListener(unitsSelectionListener);
				for (Pair<String, Double> u : units) {
					unitsCombo.add(u.getFirst());
				}
				unitsCombo.select(selectedUnits);
				unitsCombo.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false, 2, 1));
			}

			Label minimalLabel = new Label(shell, SWT.NONE);
			minimalLabel.setText(Messages.ScaleWithText_3);
			minimalValueLabel = new Label(shell, SWT.RIGHT);
			minimalValueLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1));

			Label maximalLabel = new Label(shell, SWT.NONE);
			maximalLabel.setText(Messages.ScaleWithText_4);
			maximalValueLabel = new Label(shell, SWT.RIGHT);
			maximalValueLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1));

			Label valueLabel = new Label(shell, SWT.NONE);
			valueLabel.setText(Messages.ScaleWithText_5);
			valueLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
			valueSpinner = new Spinner(shell, SWT.BORDER);
			valueSpinner.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false));
			valueSpinner.setIncrement(1);
			valueSpinner.setPageIncrement(1);
			valueSpinner.setFocus();
			valueSpinner.addFocusListener(valueFocusListener);
			valueSpinner.addKeyListener(valueKeyListener);

			valueUnitLabel = new Label(shell, SWT.NONE);
			valueUnitLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

			// Converts the scale selection from the basic unit into the dialog's unit;
			// previousUnit still equals unit here, so updateValues leaves this value unchanged.
			value = transformValue(scale.getSelection(), units.get(0), unit);
			updateValues();

			gap = new Composite(shell, SWT.NONE);
			gridData = new GridData(SWT.FILL, SWT.FILL, false, false, 3, 1);
			gridData.heightHint = 10;
			gap.setLayoutData(gridData);

			Composite buttonComposite = new Composite(shell, SWT.NONE);
			GridLayout gridLayout = new GridLayout(2, false);
			gridLayout.marginWidth = 0;
			gridLayout.marginHeight = 0;
			buttonComposite.setLayout(gridLayout);
			buttonComposite.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 3, 1));

			Button okButton = new Button(buttonComposite, SWT.NONE);
			okButton.setText(IDialogConstants.OK_LABEL);
			okButton.setLayoutData(DialogUtil.configureGridData(new GridData(SWT.RIGHT, SWT.FILL, true, false)));
			okButton.addSelectionListener(okButtonSelectionListener);

			Button cancelButton = new Button(buttonComposite, SWT.NONE);
			cancelButton.setText(IDialogConstants.CANCEL_LABEL);
			cancelButton.setLayoutData(DialogUtil.configureGridData(new GridData()));
			cancelButton.addSelectionListener(cancelButtonSelectionListener);
		}

		/**
		 * Refreshes range labels, spinner bounds, digits and selection for the current unit.
		 * Example with units s(1) and min(60) and a scale of 0 to 300: in min the labels read 0.00
		 * min and 5.00 min, and the spinner runs 0 to 500 with two digits, so 500 displays as
		 * 5.00.
		 */
		private void updateValues() {
			minimalValueLabel.setText(prepareText(
					prepareValue(scale.getMinimum(), unit), unit.getFirst()));
			maximalValueLabel.setText(prepareText(
					prepareValue(scale.getMaximum(), unit), unit.getFirst()));
			int digits = unit.equals(units.get(0)) ? 0 : ACCURACY;
			valueSpinner.setMinimum((int) transformValue(scale.getMinimum(), units.get(0), unit));
			valueSpinner.setMaximum((int) transformValue(scale.getMaximum(), units.get(0), unit));
			valueSpinner.setDigits(digits);
			// Converts the held value from the unit in use before the combo change; for example
			// 250 in min to s gives 2.5 times 60, which is 150.
			value = transformValue(value, previousUnit, unit);
			valueSpinner.setSelection((int) Math.round(value));
			valueUnitLabel.setText(unit.getFirst());
			shell.layout();
		}

		/**
		 * Converts a value between units. Values in units other than the first one are kept multiplied by
		 * 10^ACCURACY, matching the spinner's decimal digits.
		 */
		private double transformValue(double sourceValue, Pair<String, Double> fromUnit, Pair<String, Double> toUnit) {
			// Example from min(60) to h(3600): 250 becomes 2.5, times 60/3600 is about 0.0417,
			// times 100 is about 4.17, which the spinner rounds to 4 (0.04 h). For identical units
			// both scaling steps are skipped and the ratio is 1.
			double result = sourceValue;
			if (!fromUnit.equals(toUnit) && !fromUnit.equals(units.get(0))) {
				result *= Math.pow(10, -ACCURACY);
			}
			result *= fromUnit.getSecond() / toUnit.getSecond();
			if (!fromUnit.equals(toUnit) && !toUnit.equals(units.get(0))) {
				result *= Math.pow(10, ACCURACY);
			}
			return result;
		}
	}

	private Scale scale;
	/**
	 * Button used as a clickable label showing the formatted value; selecting it opens the dialog.
	 */
	private Button text;
	/**
	 * Basic unit (factor 1) at index 0, then the extra units sorted by factor; set once in the
	 * constructor and holds at least the basic entry.
	 */
	private List<Pair<String, Double>> units;
	/**
	 * Index into units of the unit last used for the button text; updateText moves it and
	 * ConfigureDialog starts from it.
	 */
	private int selectedUnits = 0;

	/**
	 * Keeps the button text in step with the scale whenever the scale reports a selection.
	 */
	private final SelectionListener selectionListener = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			updateText();
		}
	};

	private final SelectionListener textSelectionListener = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			new ConfigureDialog(getShell()).open();
		}
	};

	private final MouseListener scaleMouseListener = new MouseAdapter() {
		@Override
		public void mouseDoubleClick(MouseEvent e) {
			// Only a double click with the first mouse button opens the dialog.
			if (e.button == 1) {
				new ConfigureDialog(getShell()).open();
			}
		}
	};

	
	/**
	 * Takes only a basic unit, so units ends up with one entry and the dialog shows no unit combo.
	 */
	public ScaleWithText(Composite parent, int min, int max, int increment,
			int pageIncrement, String unitLabel) {
		this(parent, min, max, increment, pageIncrement, unitLabel, null);
	}

	public ScaleWithText(Composite parent, int min, int max, int increment,
			int pageIncrement, String basicUnitLabel,
			List<Pair<String, Double>> units) {
		super(parent, SWT.NONE);

		// Extra units need a basic label to show beside whole values, so a null one is rejected;
		// with no extra units a null label simply means no unit.
		if (units != null && units.size() != 0 && basicUnitLabel == null) {
			throw new IllegalArgumentException("BasicUnitLabel cannot be null if units list is not null or empty.");
		}

		List<Pair<String, Double>> sortedUnits;

		// The caller's list is copied, so sorting it and inserting the basic unit leave the
		// caller's list as it was.
		if (units == null) {
			sortedUnits = new ArrayList<Pair<String, Double>>();
		} else {
			sortedUnits = new ArrayList<Pair<String, Double>>(units);
		}

		basicUnitLabel = basicUnitLabel != null ? basicUnitLabel : NO_UNIT;

		// The extra units are sorted ascending by factor.
		Collections.sort(sortedUnits, new Comparator<Pair<String, Double>>() {
			@Override
			public int compare(Pair<String, Double> o1,
					Pair<String, Double> o2) {
				return o1.getSecond().compareTo(o2.getSecond());
			}
		});
		// The basic unit always has factor 1, and the scale selection is always expressed in it.
		// It goes to index 0 after the sort, whatever the other factors are. Everything that
		// checks units.get(0) treats that entry as the unit whose values are not scaled by
		// 10^ACCURACY.
		sortedUnits.add(0, new Pair<String, Double>(basicUnitLabel, 1d));

		this.units = sortedUnits;

		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		setLayout(gridLayout);

		scale = new Scale(this, SWT.HORIZONTAL);
		scale.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		scale.setMinimum(min);
		scale.setMaximum(max);
		scale.setIncrement(increment);
		scale.setPageIncrement(pageIncrement);
		scale.addSelectionListener(selectionListener);
		scale.addMouseListener(scaleMouseListener);


		// The button's width hint is sized from the maximum in the basic unit plus 10 pixels;
		// updateText replaces the text afterwards.
		String preparedText = prepareText(scale.getMaximum(), basicUnitLabel);

		text = new Button(this, SWT.CENTER);
		text.setCursor(Cursors.HAND);
		text.addSelectionListener(textSelectionListener);
		text.setText(preparedText);
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gridData.widthHint = text.computeSize(SWT.DEFAULT, SWT.DEFAULT).x + 10;
		text.setLayoutData(gridData);

		updateText();
	}

	public int getSelection() {
		return scale.getSelection();
	}

	public void setSelection(int value) {
		scale.setSelection(value);
		updateText();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Toggles the button and the scale together.
		text.setEnabled(enabled);
		scale.setEnabled(enabled);
	}
	
	/**
	 * Listeners go straight onto the inner scale, so they get its own events and the ones replayed
	 * by the dialog's OK handler.
	 */
	public void addSelectionListener(SelectionListener listener) {
		scale.addSelectionListener(listener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		scale.removeSelectionListener(listener);
	}

	/**
	 * Each null argument leaves that scale property as it is. update() flushes pending paints,
	 * then updateText recomputes the button text from the scale's current selection.
	 */
	public void setScaleValues(Integer minimum, Integer maximum, Integer increment, Integer pageIncrement) {
		if (minimum != null) {
			scale.setMinimum(minimum);
		}
		if (maximum != null) {
			scale.setMaximum(maximum);
		}
		if (increment != null) {
			scale.setIncrement(increment);
		}
		if (pageIncrement != null) {
			scale.setPageIncrement(pageIncrement);
		}
		update();
		updateText();
	}

	/**
	 * Single-property form of setScaleValues, with the same repaint and text refresh.
	 */
	public void setScaleMinimum(int minimum) {
		scale.setMinimum(minimum);
		update();
		updateText();
	}

	public void setScaleMaximum(int maximum) {
		scale.setMaximum(maximum);
		update();
		updateText();
	}

	public void setScaleIncrement(int increment) {
		scale.setIncrement(increment);
		update();
		updateText();
	}

	public void setScalePageIncrement(int pageIncrement) {
		scale.setPageIncrement(pageIncrement);
		update();
		updateText();
	}

	/**
	 * Formats the scale selection in the unit with the largest factor not above it.
	 */
	private void updateText() {
		double value = scale.getSelection();
		String preparedText = null;

		// With no basic label the value is printed as a bare integer and no unit search is done.
		if (units == null || units.get(0).getFirst().equals(NO_UNIT)) {
			preparedText = prepareText(value, units.get(0).getFirst());
		} else {
			boolean found = false;
			Pair<String, Double> unit = null;
			double nextValue;
			// walk the sorted units until the value falls into [unit, next unit)
			while (!found) {
				unit = units.get(selectedUnits);
				// The last unit has no upper bound. Example with s(1), min(60), h(3600) and
				// selectedUnits 0: a value of 150 fails 1 <= 150 < 60, steps up to min, passes 60
				// <= 150 < 3600, and shows as 150 / 60 = 2.50 min.
				nextValue = units.size() == selectedUnits + 1 ? Double.MAX_VALUE : units.get(selectedUnits + 1).getSecond();

				// Zero lies below every factor, so it is pinned to the basic unit instead of
				// stepping down past index 0.
				if (value == 0) {
					found = true;
					selectedUnits = 0;
				} else if (unit.getSecond() <= value && value < nextValue) {
					found = true;
				} else if (value < unit.getSecond()) {
					selectedUnits--;
				} else {
					selectedUnits++;
				}
			}
			preparedText = prepareText(prepareValue(value, unit), unit.getFirst());
		}
		
		text.setText(preparedText);
	}

	/**
	 * Divides a basic-unit value by the unit's factor; a null unit leaves it as it is.
	 */
	private double prepareValue(double value, Pair<String, Double> unit) {
		double result = value;
		if (unit != null) {
			result /= unit.getSecond();
		}
		return result;
	}

	/**
	 * A bare integer for no unit, a whole number with its label for the basic unit, and two
	 * decimals for any other unit, matching the spinner's ACCURACY.
	 */
	private String prepareText(double value, String label) {
		if (label.equals(NO_UNIT)) {
			return String.format("%.0f", value);
		} else if (label.equals(units.get(0).getFirst())) {
			return String.format("%.0f %s", value, label);
		} else {
			return String.format("%.2f %s", value, label);
		}
	}

}
