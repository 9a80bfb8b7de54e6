package pl.edu.agh.cast.ui.property.widget.dialog;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Shell;

import pl.edu.agh.cast.ui.property.util.Messages;
import pl.edu.agh.cast.ui.property.widget.DateTimeVCWidget;
import pl.edu.agh.cast.ui.property.widget.handler.DateTimeChangeListener;
import pl.edu.agh.cast.ui.util.SWTHelper;

/**
 * Modal time and date picker. Once open() returns, getDate and isCancelled hold the outcome.
 */
public class SetDateDialog extends Dialog {

	private static final int DEFAULT_DIALOG_STYLE = SWT.APPLICATION_MODAL
			| SWT.DIALOG_TRIM;
	/**
	 * Reference to composite with TimeVC, dateVC, and calednarVC widgets.
	 */
	private DateTimeVCWidget dateTimeWidget;
	/**
	 * Date with set time.
	 */
	private Date actualDate;

	/**
	 * Basic SetDateDialog constructor.
	 * 
	 * @param parentWidget
	 *            reference to the composite with TimeVC, dateVC, and
	 *            calednarVC widgets.
	 * @param parent
	 *            parent widget
	 */
	public SetDateDialog(DateTimeVCWidget parentWidget, Shell parent) {
		super(parent, DEFAULT_DIALOG_STYLE);
		this.dateTimeWidget = parentWidget;
	}

	/**
	 * SetDateDialog constructor.
	 * 
	 * @param date
	 *            the actual date to be set.
	 * @param parentWidget
	 *            reference to the composite with TimeVC, dateVC, and
	 *            calednarVC widgets.
	 * @param parent
	 *            parent widget
	 */
	public SetDateDialog(Date date, DateTimeVCWidget parentWidget, Shell parent) {
		this(parentWidget, parent);
		setDate(date);
	}

	/**
	 * SetDateDialog constructor.
	 * 
	 * @param date
	 *            the actual date to be set.
	 * @param parent
	 *            parent widget
	 */
	public SetDateDialog(Date date, Shell parent) {
		// There is no DateTimeVCWidget here, so committing only stores the date and notifies
		// nobody.
		this(date, null, parent);
	}

	/**
	 * Empty SetDate constructor.
	 * 
	 * @param parent
	 *            parent widget
	 */
	public SetDateDialog(Shell parent) {
		// actualDate stays null, so the selectors start at their own default values.
		super(parent, DEFAULT_DIALOG_STYLE);
		this.dateTimeWidget = null;
	}

	private DateTime calendar;
	private DateTime time;
	private DateTime date;
	private Button okButton;

	/**
	 * Indicates if the dialog window was cancelled.
	 */
	private boolean cancelled = true;

	/**
	 * Created by open() before createContents runs, which builds every control on it.
	 */
	protected Shell shell;

	/**
	 * Method used to create proper view, layout and listeners
	 * 
	 */
	private boolean createContents() {
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 10;
		layout.marginHeight = 10;
		shell.setLayout(layout);

		// Time selector
		time = new DateTime(shell, SWT.TIME);
		GridData timeGridData = new GridData(GridData.FILL_HORIZONTAL);
		time.setLayoutData(timeGridData);
		time.addKeyListener(defaultKeyListener);

		// Date selector
		date = new DateTime(shell, SWT.DATE);
		GridData dateGridData = new GridData(GridData.FILL_HORIZONTAL);
		date.setLayoutData(dateGridData);
		date.addKeyListener(defaultKeyListener);

		// Calendar
		calendar = new DateTime(shell, SWT.CALENDAR);
		// Picks in the calendar are copied into the date selector, never the other way round. The
		// committed date is read from the date selector.
		calendar.addSelectionListener(calednarSelectionListener);
		calendar.addKeyListener(defaultKeyListener);

		if (actualDate != null) {
			// Inicialize dateTimes with actualDate
			GregorianCalendar gregCalendar = new GregorianCalendar();
			// Calendar.MONTH and the SWT DateTime month are both zero-based, so the values pass
			// through unchanged.
			gregCalendar.setTime(actualDate);
			time.setTime(gregCalendar.get(Calendar.HOUR_OF_DAY),
					gregCalendar.get(Calendar.MINUTE),
					gregCalendar.get(Calendar.SECOND));
			date.setDate(gregCalendar.get(Calendar.YEAR),
					gregCalendar.get(Calendar.MONTH),
					gregCalendar.get(Calendar.DAY_OF_MONTH));
			calendar.setDate(gregCalendar.get(Calendar.YEAR),
					gregCalendar.get(Calendar.MONTH),
					gregCalendar.get(Calendar.DAY_OF_MONTH));
		}
		// Buttons composite
		Composite buttonsComposite = new Composite(shell, SWT.NONE);
		GridLayout buttonsCompositeLayout = new GridLayout(2, true);
		buttonsCompositeLayout.marginWidth = 0;
		buttonsCompositeLayout.marginHeight = 0;
		buttonsCompositeLayout.horizontalSpacing = 5;
		buttonsComposite.setLayout(buttonsCompositeLayout);
		GridData buttonsCompositeDate = new GridData();
		buttonsCompositeDate.grabExcessHorizontalSpace = true;
		buttonsCompositeDate.horizontalAlignment = GridData.END;
		buttonsComposite.setLayoutData(buttonsCompositeDate);

		// OK button
		okButton = new Button(buttonsComposite, SWT.NONE);
		okButton.setText(Messages.SetDateDialog_0);
		GridData okGridData = new GridData(GridData.FILL_HORIZONTAL);
		okButton.setLayoutData(okGridData);
		okButton.addSelectionListener(okSelectionListener);

		// Cancel button
		Button cancelButton = new Button(buttonsComposite, SWT.NONE);
		cancelButton.setText(Messages.SetDateDialog_1);
		GridData cancelGridData = new GridData(GridData.FILL_HORIZONTAL);
		cancelButton.setLayoutData(cancelGridData);

		cancelButton.addSelectionListener(cancelSelectionListener);

		// Always true, so open() always shows the shell.
		return true;
	}

	/**
	 * Creates and open shell with set date window.
	 */
	public void open() {
		// Create the dialog window
		Shell shell2 = getParent();
		shell = new Shell(shell2, DEFAULT_DIALOG_STYLE);
		shell.layout();
		shell.setText(Messages.SetDateDialog_2);
		if (createContents()) {
			shell.pack();
			SWTHelper.placeDialogInCenter(shell, shell2);
			shell.open();
			SWTHelper.waitForClose(shell);
		}
	}

	/**
	 * @return Returns the date.
	 */
	public Date getDate() {
		return actualDate;
	}

	/**
	 * @param date
	 *            The date to set.
	 */
	public void setDate(Date date) {
		this.actualDate = date;
	}

	/**
	 * @return Returns the cancelled.
	 */
	public boolean isCancelled() {
		// Starts as true. Closing the shell from its title bar bypasses closeWindow and leaves the
		// flag unchanged.
		return cancelled;
	}

	/**
	 * @param cancelled
	 *            The cancelled to set.
	 */
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/**
	 * 
	 * Basic keyListener for dateTime items (pressing "Enter" or "Escape").<br>
	 * Accept/cancel changes.
	 * 
	 * 
	 */
	private KeyAdapter defaultKeyListener = new KeyAdapter() {
		/** Basic method used to accept/cancel changes. */
		public void keyReleased(KeyEvent evt) {
			if (evt.keyCode == '\r' || evt.keyCode == SWT.KEYPAD_CR) {
				if (okButton.isEnabled()) {
					setDateAndCloseWindow();
				}
			} else if (evt.keyCode == '\u001b') {
				closeWindow(true);
			}
		}
	};

	/**
	 * Sets the date chosen in the selectors, notifies the widget listeners
	 * and closes the window.
	 */
	private void setDateAndCloseWindow() {
		GregorianCalendar gregCalendar = new GregorianCalendar();
		gregCalendar.set(date.getYear(), date.getMonth(), date.getDay(), time
				.getHours(), time.getMinutes(), time.getSeconds());
		// A new GregorianCalendar starts at the current instant, and set(...) keeps its
		// milliseconds. A dialog confirmed at 12:00:00.437 would carry 437 ms without this line.
		gregCalendar.set(Calendar.MILLISECOND, 0);
		Date newDate = gregCalendar.getTime();
		setDate(newDate);
		// The widget takes the date first and then its listeners are told, so listeners see the
		// widget already updated.
		if (dateTimeWidget != null) {
			dateTimeWidget.dateSet(newDate);
			// Trigger all listeners
			for (DateTimeChangeListener listener : dateTimeWidget
					.getWidgetListeners()) {
				listener.dateChanged(newDate);
			}
		}
		closeWindow(false);
	}

	private void closeWindow(boolean cancelled) {
		// Set before closing, so the flag is final by the time open() returns.
		setCancelled(cancelled);
		shell.close();
	}

	private final SelectionListener calednarSelectionListener = new SelectionAdapter() {
		public void widgetSelected(final SelectionEvent e) {
			DateTime source = (DateTime) e.getSource();
			date.setDate(source.getYear(), source.getMonth(), source.getDay());
		}
	};

	// Cancel button listener
	private final SelectionListener cancelSelectionListener = new SelectionAdapter() {
		public void widgetSelected(final SelectionEvent e) {
			closeWindow(true);
		}
	};

	// OK button listener
	private final SelectionListener okSelectionListener = new SelectionAdapter() {
		public void widgetSelected(final SelectionEvent e) {
			setDateAndCloseWindow();
		}
	};
}
