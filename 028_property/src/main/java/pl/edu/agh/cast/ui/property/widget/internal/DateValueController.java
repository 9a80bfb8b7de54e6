/*
 * Edits a date property through a DateTimeVCWidget. When no date is set, the widget shows a grey
 * italic placeholder message. The isValueSpecified flag records whether the widget holds a real
 * value or that placeholder. focusGained and focusLost swap between the two states, and getText
 * hides the placeholder from callers by returning null. Date changes from the widget go through
 * dateTimeChangeListener. That listener formats the date and passes it to an overridden
 * checkIfValueIsValid, which parses the string before validating it. Failures here only log and
 * refocus the widget, unlike the base class, which also shows a dialog.
 */
package pl.edu.agh.cast.ui.property.widget.internal;

import java.text.ParseException;
import java.util.Date;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.common.format.SupportedDateAndTimeFormat;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DatePropertyType;
import pl.edu.agh.cast.ui.common.widget.listener.IChangeListener;
import pl.edu.agh.cast.ui.property.util.Messages;
import pl.edu.agh.cast.ui.property.widget.DateTimeVCWidget;
import pl.edu.agh.cast.ui.property.widget.handler.DateTimeChangeListener;

public class DateValueController extends AbstractValueController {
	private static Logger log = Logger.getLogger(DateValueController.class);

	private final DateTimeVCWidget dateTimeWidget;
	/**
	 * True while the widget shows a real or user-entered value, false while it shows the "not set"
	 * placeholder.
	 */
	private boolean isValueSpecified;

	public boolean isValueSpecified() {
		return isValueSpecified;
	}

	public void setValueSpecified(boolean isValueSpecified) {
		this.isValueSpecified = isValueSpecified;
	}

	// listener for date changes in the date/time widget
	private final DateTimeChangeListener dateTimeChangeListener = new DateTimeChangeListener() {

		@Override
		public void dateChanged(Date newDate) {
			// Each new date is turned into the default string format so it passes through the same
			// parse-and-validate path as typed text.
			DateValueController.this.checkIfValueIsValid(SupportedDateAndTimeFormat.formatDefault(newDate));
		}

	};

	public void focusGained() {
		// Clears the placeholder only once, on entry to the empty state. A specified value keeps
		// its text when focus returns.
		if (!isValueSpecified) {
			dateTimeWidget.changeDateTimeVCWidgetFontStyle(SWT.NORMAL,
					dateTimeWidget.getDisplay().getSystemColor(SWT.COLOR_BLACK));
			dateTimeWidget.setText("");
			isValueSpecified = true;
		}
	}

	public void focusLost() {
		String text = getText();
		// getText is null both for an empty field and for the placeholder. Either way the
		// placeholder is restored and the flag cleared.
		if (text == null) {
			dateTimeWidget.changeDateTimeVCWidgetFontStyle(SWT.ITALIC,
					dateTimeWidget.getDisplay().getSystemColor(SWT.COLOR_GRAY));
			dateTimeWidget.setText(Messages.TextValueController_ValueNotSetMessage);
			isValueSpecified = false;
		}
	}

	protected FocusListener focusListener = new FocusAdapter() {
		public void focusLost(FocusEvent e) {
			checkIfValueIsValid(getValue());
		}

	};

	public String getText() {
		// Returns null for the placeholder state and for an empty string, so the placeholder
		// message is never treated as a date.
		if (isValueSpecified) {
			if (dateTimeWidget.getText().equals("")) {
				return null;
			} else {
				return dateTimeWidget.getText();
			}
		}
		return null;
	}

	protected KeyListener keyListener = new KeyAdapter() {

		@Override
		public void keyPressed(KeyEvent e) {
			checkIfValueIsValid(getText());
			if (e.keyCode == SWT.ESC || e.character == SWT.CR) {
				checkIfValueIsValid(getValue());
			}
		}

	};

	public DateValueController(Composite parent, String propertyName) {
		super(parent, propertyName);

		propertyType = PropertyType.forType(DatePropertyType.class);

		dateTimeWidget = new DateTimeVCWidget(parent, SWT.NONE, true);
		// The widget receives this controller, along with a date-change listener that feeds
		// validation.
		dateTimeWidget.setController(this);
		dateTimeWidget.addDateTimeChangeListener(dateTimeChangeListener);

		valueController = dateTimeWidget;
	}

	@Override
	public String getValue() {
		Date date = dateTimeWidget.getDate();
		// Reads the widget's Date object rather than its text, so the placeholder message cannot
		// leak out as a value.
		return (date != null) ? SupportedDateAndTimeFormat.formatDefault(dateTimeWidget.getDate()) : null;
	}

	@Override
	public void setValue(Object value) {
		// A non-null value must be a Date, because of the cast.
		if (value != null) {
			dateTimeWidget.changeDateTimeVCWidgetFontStyle(SWT.NORMAL,
					dateTimeWidget.getDisplay().getSystemColor(SWT.COLOR_BLACK));
			dateTimeWidget.setDate((Date) value);
			isValueSpecified = true;
		} else {
			dateTimeWidget.changeDateTimeVCWidgetFontStyle(SWT.ITALIC,
					dateTimeWidget.getDisplay().getSystemColor(SWT.COLOR_GRAY));
			// A null value switches the widget to the grey italic placeholder and marks it
			// unspecified.
			dateTimeWidget.setDate(null, Messages.TextValueController_ValueNotSetMessage);
			isValueSpecified = false;
		}

	}

	@Override
	public void setEnable(boolean bool) {
		dateTimeWidget.setEnabled(bool);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void checkIfValueIsValid(String value) {
		Date date = null;
		try {
			// A ParseException is only logged. The date then stays null, which routes control to
			// the refocus branch below.
			date = SupportedDateAndTimeFormat.parse(value);
		} catch (ParseException e) {
			log.error("Couldn't parse value: " + value, e);
		}

		// The parsed date is reformatted before the validator checks it. The conversion below
		// still uses the original string.
		if ((date != null)
				&& propertyType.getValidator().isValidStringFormat(SupportedDateAndTimeFormat.formatDefault(date))) {
			Object valueObject = propertyType.getValidator().convertFromStringFormat(value);
			for (IChangeListener changeListener : changeListeners) {
				changeListener.changeOccurred(new IChangeListener.ChangeEvent(null, propertyName, valueObject));
			}
		} else {
			// On failure only focus is forced back, and no error dialog is opened.
			valueController.forceFocus();
		}
	}
}
