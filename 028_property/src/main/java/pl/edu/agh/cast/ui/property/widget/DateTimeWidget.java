/*
 * Builds a property-sheet editor that combines optional SWT time and date fields with a calendar
 * part. The calendar part is either a button that opens a pop-up calendar or, in subclasses,
 * whatever createCalendar adds. Edits in the time or date field, and a day picked in the pop-up,
 * all reach wholeDateListener. It rebuilds a Date through getDate and hands it to every registered
 * DateTimeChangeListener. The date and time controls are the shared state: plain getters and
 * setters read them directly, while getDate and setDate convert to and from java.util.Date and
 * fill missing parts with defaults.
 */
package pl.edu.agh.cast.ui.property.widget;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

import pl.edu.agh.cast.ui.property.widget.handler.DateTimeChangeListener;
import pl.edu.agh.cast.ui.util.SWTHelper;

public class DateTimeWidget extends Composite implements IPropertyWidget {

	private Shell shell;

	private DateTime time;

	private CLabel timeLabel;

	protected DateTime date;
	
	protected CLabel dateLabel;

	private Button button;

	private String dialogTitle;
	
	private Composite timeSpace;
	
	protected Composite dateSpace;
	
	/**
	 * Listeners are called in the order they were added, once per registration, so a listener
	 * added twice is called twice.
	 */
	private List<DateTimeChangeListener> widgetListeners = new LinkedList<DateTimeChangeListener>();

	private MouseListener buttonMouseListener = new MouseListener() {

		@Override
		public void mouseUp(MouseEvent e) {
			// DO NOTHING

		}

		@Override
		public void mouseDown(MouseEvent e) {
			// A fresh top-level shell parents the modal dialog and is disposed once open returns.
			// The dialog starts from the date field's day, month and year, so the button needs a
			// widget built with showDate.
			shell = new Shell(Display.getCurrent());
			CalendarDialog calendarDialog = new CalendarDialog(shell, date
					.getDay(), date.getMonth(), date.getYear());
			calendarDialog.setSelectionListener(calendarDialogListener);
			calendarDialog.open();
			shell.dispose();
		}

		@Override
		public void mouseDoubleClick(MouseEvent e) {
			// DO NOTHING
		}
	};

	private SelectionListener calendarDialogListener = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			// The source is the dialog's calendar control; its values are copied into the date
			// field before listeners run, so getDate already returns the picked day.
			DateTime source = (DateTime) e.getSource();
			date.setDay(source.getDay());
			date.setMonth(source.getMonth());
			date.setYear(source.getYear());
			wholeDateListener.widgetSelected(e);
		}
	};

	/**
	 * Shared by the time field, the date field and the pop-up, so every kind of edit ends in one
	 * dateChanged call per listener carrying the full Date.
	 */
	protected SelectionListener wholeDateListener = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			for (DateTimeChangeListener changeListener : widgetListeners) {
				changeListener.dateChanged(getDate());
			}
		}
	};

	/**
	 * Modal pop-up with one calendar control; it remembers the last year, month and day it saw, so
	 * it can tell browsing apart from a final pick.
	 */
	private class CalendarDialog extends Dialog {

		private static final int DEFAULT_DIALOG_STYLE = SWT.DIALOG_TRIM
				| SWT.APPLICATION_MODAL;

		protected Shell shell;

		private DateTime calendar;

		private int startDay;

		private int startMonth;

		private int startYear;

		private SelectionListener dialogListener;

		/**
		 * Tracks year/month/day navigation in the calendar and closes the
		 * dialog once a complete date has been picked.
		 */
		private SelectionListener changeListener = new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if (dialogListener != null) {
					DateTime source = (DateTime) e.getSource();
					int day = source.getDay();
					int month = source.getMonth();
					int year = source.getYear();
					// A year change clears the month to -1 and the day to 0, and a month change
					// clears the day, so only an event that keeps both year and month can complete
					// the triple. Example: starting on day 15 of month 2, a click moving to month
					// 3 sets startMonth 3 and startDay 0, and the dialog stays open. A click on
					// day 20 then sets startDay 20, all three parts are set, the listener runs and
					// the shell closes. Clicking the day already selected closes the dialog at
					// once, because the triple is still complete.
					if (year != startYear) {
						startYear = year;
						startMonth = -1;
						startDay = 0;
					} else if (month != startMonth) {
						startMonth = month;
						startDay = 0;
					} else if (day != startDay) {
						startDay = day;
					}
					if (startYear != 0 && startMonth != -1 && startDay != 0) {
						dialogListener.widgetSelected(e);
						shell.close();
					}
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			// do nothing
			}

		};

		public CalendarDialog(Shell shell, int startDay, int startMonth,
				int startYear) {
			super(shell, DEFAULT_DIALOG_STYLE);
			this.startDay = startDay;
			this.startMonth = startMonth;
			this.startYear = startYear;
		}

		public void open() {
			// The shell is rebuilt on every open, so it uses the title from the latest
			// setDialogTitle call.
			shell = new Shell(getParent(), DEFAULT_DIALOG_STYLE);
			shell.layout();
			shell.setText(dialogTitle);
			if (createContents()) {
				shell.pack();
				shell.setSize(250, 200);
				SWTHelper.placeDialogInCenter(shell, getParent());
				shell.open();
				SWTHelper.waitForClose(shell);
			}
		}

		private boolean createContents() {
			shell.setLayout(new FillLayout(SWT.HORIZONTAL));
			calendar = new DateTime(shell, SWT.CALENDAR | SWT.BORDER);
			calendar.setDay(startDay);
			calendar.setMonth(startMonth);
			calendar.setYear(startYear);
			calendar.addSelectionListener(changeListener);
			return true;
		}

		public void setSelectionListener(SelectionListener selectionListener) {
			this.dialogListener = selectionListener;
		}
	}

	public DateTimeWidget(Composite parent, int style, 
			TabbedPropertySheetWidgetFactory widgetFactory, 
			boolean showTime, boolean showDate, boolean showCalendar) {
		super(parent, style);
		
		// One column holds the time and date fields and one more holds the calendar part. With all
		// three shown there are two columns, and creation order places time in row 1 column 1, the
		// calendar part in row 1 column 2, and date in row 2 column 1.
		int columns = 0;
		if(showTime || showDate) {
			columns++;
		}
		if(showCalendar) {
			columns++;
		}
		
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		Composite mainComposite = new Composite(this, style);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		GridLayout mainLayout = new GridLayout(columns, false);
		mainComposite.setLayout(mainLayout);
		mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, true));
		
		if(showTime) {
			Composite timeComposite = new Composite(mainComposite, style);
			timeLabel = widgetFactory.createCLabel(timeComposite, "");
			time = new DateTime(timeComposite, SWT.TIME);
			time.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			time.addSelectionListener(wholeDateListener);
			timeComposite.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, true));
			GridLayout compositeLayout = new GridLayout(2, false);
			timeComposite.setLayout(compositeLayout);
		}

		if(showCalendar) {
			createCalendar(widgetFactory, mainComposite);
		}
		if(showDate) {
			Composite dateComposite = new Composite(mainComposite, style);
			dateLabel = widgetFactory.createCLabel(dateComposite, "");
			date = new DateTime(dateComposite, SWT.DATE);
			date.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			date.addSelectionListener(wholeDateListener);
			dateComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));
			GridLayout compositeLayout = new GridLayout(2, false);
			dateComposite.setLayout(compositeLayout);
		}
	}

	/**
	 * Runs inside the constructor, before any subclass field initialisers. Subclasses override it
	 * to put a different control in the same grid cell.
	 */
	protected void createCalendar(
			TabbedPropertySheetWidgetFactory widgetFactory,
			Composite parent) {
		button = widgetFactory.createButton(parent, "", SWT.NONE);
		button.addMouseListener(buttonMouseListener);
	}
	
	public void setTimeLabelText(String text) {
		timeLabel.setText(text);
	}
	
	public void setDateLabelText(String text) {
		dateLabel.setText(text);
	}

	public void setShowCalendarButtonText(String text) {
		button.setText(text);
	}

	public void setDialogTitle(String title) {
		dialogTitle = title;
	}

	public void addDateTimeChangeListener(DateTimeChangeListener listener) {
		widgetListeners.add(listener);
	}

	public void removeDateTimeChangeListener(DateTimeChangeListener listener) {
		widgetListeners.remove(listener);
	}

	/**
	 * These accessors go straight to the date or time control, so each one needs the matching
	 * showDate or showTime flag.
	 */
	public void setDay(int day) {
		date.setDay(day);
	}

	public void setMonth(int month) {
		date.setMonth(month);
	}

	public void setYear(int year) {
		date.setYear(year);
	}

	public int getDay() {
		return date.getDay();
	}

	public int getMonth() {
		return date.getMonth();
	}

	public int getYear() {
		return date.getYear();
	}

	public void setHours(int hours) {
		time.setHours(hours);
	}

	public void setMinutes(int minutes) {
		time.setMinutes(minutes);

	}

	public void setSeconds(int seconds) {
		time.setSeconds(seconds);
	}

	public int getHours() {
		return time.getHours();
	}

	public int getMinutes() {
		return time.getMinutes();
	}

	public int getSeconds() {
		return time.getSeconds();
	}
	
	@Override
	public void setBackground(Color color) {
		// Each part is null-checked because only the parts chosen in the constructor exist.
		super.setBackground(color);
		if(timeLabel != null){
			timeLabel.setBackground(color);
		}
		if(timeSpace != null) {
			timeSpace.setBackground(color);
		}
		if(dateLabel != null) {
			dateLabel.setBackground(color);
		}
		if(dateSpace != null) {
			dateSpace.setBackground(color);
		}
	}

	public Date getDate() {
		GregorianCalendar calendar = new GregorianCalendar();
		// clear() resets milliseconds and every other field, so only the values set below count. A
		// missing date field gives 1 January 1970 and a missing time field gives midnight. SWT
		// months run from 0 to 11, like Calendar.MONTH, so a date field showing March gives 2 with
		// no shift.
		calendar.clear();
		if(date != null) {
			calendar.set(Calendar.YEAR, date.getYear());
			calendar.set(Calendar.MONTH, date.getMonth());
			calendar.set(Calendar.DAY_OF_MONTH, date.getDay());
		} else {
			calendar.set(Calendar.YEAR, 1970);
			calendar.set(Calendar.MONTH, 0);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
		}
		if(time != null) {
			calendar.set(Calendar.HOUR_OF_DAY, time.getHours());
			calendar.set(Calendar.MINUTE, time.getMinutes());
			calendar.set(Calendar.SECOND, time.getSeconds());
		} else {
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
		}
		return calendar.getTime();
	}

	public void setDate(Date date) {
		GregorianCalendar calendar = new GregorianCalendar();
		// A null date leaves the calendar at the current moment, so the fields show the present
		// date and time.
		if(date != null) {
			calendar.setTime(date);
		}
		if(this.date != null) {
			this.date.setYear(calendar.get(Calendar.YEAR));
			this.date.setMonth(calendar.get(Calendar.MONTH));
			this.date.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		}
		if(time != null) {
			time.setHours(calendar.get(Calendar.HOUR_OF_DAY));
			time.setMinutes(calendar.get(Calendar.MINUTE));
			time.setSeconds(calendar.get(Calendar.SECOND));
		}
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public Object getValue() {
		return getDate();
	}

	@Override
	public void addEnterListener(KeyListener listener) {
		// The enter listener is attached only to the fields that were created.
		if(time != null) {
			time.addKeyListener(listener);
		}
		if(date != null) {
			date.addKeyListener(listener);
		}
	}

	@Override
	public void removeEnterListener(KeyListener listener) {
		if(time != null) {
			time.removeKeyListener(listener);
		}
		if(date != null) {
			date.removeKeyListener(listener);
		}
	}

	/**
	 * Ignored, because isValid never reports an invalid value.
	 */
	@Override
	public void addValidationListener(Listener listener) {
		//do nothing
	}

	@Override
	public void removeValidationListener(Listener listener) {
		//do nothing
	}
}
