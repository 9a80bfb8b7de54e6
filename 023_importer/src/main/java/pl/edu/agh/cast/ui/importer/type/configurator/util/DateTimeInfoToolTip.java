/*
 * A tooltip for a control that, each time it is shown, builds a wrapped description above a
 * borderless-scroll table. The table has fixed columns for a pattern letter, what it stands for
 * and an example value, filled with one row per supported letter.
 */
package pl.edu.agh.cast.ui.importer.type.configurator.util;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import pl.edu.agh.cast.ui.importer.util.Messages;

public class DateTimeInfoToolTip extends DefaultToolTip {
	/**
	 * Shared by the description label and the table, so the wrapped text lines up with the table
	 * width.
	 */
	private static final int WIDTH_HINT = 350;

	public DateTimeInfoToolTip(Control control) {
		super(control);
	}

	@Override
	protected Composite createToolTipContentArea(Event event, Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().spacing(0, 1).applyTo(composite);
		Label infoLabel = new Label(composite, SWT.WRAP);
		infoLabel.setText(Messages.DateTimeInfoToolTip_Description);
		GridDataFactory.fillDefaults().hint(WIDTH_HINT, SWT.DEFAULT).indent(3, 1).applyTo(infoLabel);
		Table table = new Table(composite, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER | SWT.NO_SCROLL);
		GridDataFactory.fillDefaults().hint(WIDTH_HINT, SWT.DEFAULT).applyTo(table);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		TableLayout tableLayout = new TableLayout();
		// Weights 15, 48 and 37 add up to 100, so they split the width as percentages, with
		// minimum widths of 40, 180 and 80 pixels; the final false keeps the columns from being
		// resized.
		tableLayout.addColumnData(new ColumnWeightData(15, 40, false));
		tableLayout.addColumnData(new ColumnWeightData(48, 180, false));
		tableLayout.addColumnData(new ColumnWeightData(37, 80, false));
		table.setLayout(tableLayout);
		// Columns must exist before the rows, since each row's text array is split across the
		// existing columns in order.
		addColumns(table);
		fillTable(table);
		return composite;
	}

	private void addColumns(Table table) {
		addTableColumn(table, Messages.DateTimeInfoToolTip_Letter);
		addTableColumn(table, Messages.DateTimeInfoToolTip_DateTimeComponent);
		addTableColumn(table, Messages.DateTimeInfoToolTip_Example);
	}

	private void fillTable(Table table) {

		// Most examples are fixed literals; the month and weekday examples come from Messages
		// because they are words that depend on the language.
		addTableItem(table, 'y', Messages.DateTimeInfoToolTip_Year, "1996; 96"); //$NON-NLS-1$
		addTableItem(table, 'M', Messages.DateTimeInfoToolTip_MonthInYear, Messages.DateTimeInfoToolTip_MonthInYearExample);
		addTableItem(table, 'w', Messages.DateTimeInfoToolTip_WeekInYear, "27"); //$NON-NLS-1$
		addTableItem(table, 'W', Messages.DateTimeInfoToolTip_WeekInMonth, "2"); //$NON-NLS-1$
		addTableItem(table, 'D', Messages.DateTimeInfoToolTip_DayInYear, "189"); //$NON-NLS-1$
		addTableItem(table, 'd', Messages.DateTimeInfoToolTip_DayInMonth, "13"); //$NON-NLS-1$
		addTableItem(table, 'E', Messages.DateTimeInfoToolTip_DayOfWeek, Messages.DateTimeInfoToolTip_DayOfWeekExample);
		addTableItem(table, 'a', Messages.DateTimeInfoToolTip_TimeMarker, "PM");//$NON-NLS-1$
		addTableItem(table, 'H', Messages.DateTimeInfoToolTip_HourInDay24, "23"); //$NON-NLS-1$
		addTableItem(table, 'h', Messages.DateTimeInfoToolTip_HourInDay12, "12"); //$NON-NLS-1$
		addTableItem(table, 'm', Messages.DateTimeInfoToolTip_MinuteInHour, "31"); //$NON-NLS-1$
		addTableItem(table, 's', Messages.DateTimeInfoToolTip_SecondInMinute, "55"); //$NON-NLS-1$
		addTableItem(table, 'S', Messages.DateTimeInfoToolTip_Millisecond, "987"); //$NON-NLS-1$
	}

	private void addTableItem(Table table, char charToDescribe, String description, String example) {
		TableItem item = new TableItem(table, SWT.NONE);
		// Text order (letter, description, example) must match the column order set in addColumns.
		item.setText(new String[] { String.valueOf(charToDescribe), description, example });
	}

	private void addTableColumn(Table table, String caption) {
		TableColumn tableColumn = new TableColumn(table, SWT.NONE);
		tableColumn.setText(caption);
		// With SWT.NO_SCROLL and a fixed width, columns are locked against resizing and
		// reordering.
		tableColumn.setResizable(false);
		tableColumn.setMoveable(false);
	}

}
