/*
 * Extends the date-time widget by placing an always-visible calendar control in the grid cell that
 * would otherwise hold the button. It keeps that calendar and the date field on the same day in
 * both directions. The widget needs showDate, because the constructor attaches a listener to the
 * date field.
 */
package pl.edu.agh.cast.ui.property.widget;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

public class DateTimeWidgetWithEmbeddedCalendar extends DateTimeWidget {

	private DateTime calendar;

	private SelectionListener calendarSelectionListener = new SelectionListener() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			date.setDate(calendar.getYear(), calendar.getMonth(), calendar
					.getDay());
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			// do nothing
		}
	};

	private SelectionListener dateSelectionListener = new SelectionListener() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			calendar.setDate(date.getYear(), date.getMonth(), date.getDay());
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			// do nothing
		}
	};

	public DateTimeWidgetWithEmbeddedCalendar(Composite parent, int style,
			TabbedPropertySheetWidgetFactory widgetFactory,
			boolean showTime, boolean showDate) {
		super(parent, style, widgetFactory, showTime, showDate, true);
		// createCalendar runs during the super constructor, before this class's listener fields
		// are initialised, so the listeners can only be attached here. The calendar field has no
		// initialiser, so the control assigned to it there is kept.
		calendar.addSelectionListener(calendarSelectionListener);
		date.addSelectionListener(dateSelectionListener);
	}

	@Override
	protected void createCalendar(TabbedPropertySheetWidgetFactory widgetFactory,
			Composite parent) {
		calendar = new DateTime(parent, SWT.CALENDAR | SWT.BORDER);
		// Spanning two rows lets the calendar sit in the second column beside both the time field
		// and the date field.
		calendar.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, true, 1, 2));
	}
	
	@Override
	public void setDate(Date date) {
		super.setDate(date);
		// Copies the date that super.setDate just wrote into the date field over to the calendar.
		calendar.setDate(this.date.getYear(), this.date.getMonth(), this.date.getDay());
	}
	
	@Override
	public void addEnterListener(KeyListener listener) {
		super.addEnterListener(listener);
		calendar.addKeyListener(listener);
	}
	
	@Override
	public void removeEnterListener(KeyListener listener) {
		super.removeEnterListener(listener);
		calendar.removeKeyListener(listener);
	}

}
