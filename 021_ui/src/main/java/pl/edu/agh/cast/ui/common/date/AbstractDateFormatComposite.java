package pl.edu.agh.cast.ui.common.date;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import pl.edu.agh.cast.ui.common.util.Messages;

/**
 * Composite for choosing a date or time format: one of the supported formats or a custom pattern,
 * with a preview of the sample date and a table of the pattern letters. Listeners hear the
 * property FORMAT_PROPERTY with the old and new format on every change.
 */
public abstract class AbstractDateFormatComposite extends Composite {

	public static final String FORMAT_PROPERTY = "format"; //$NON-NLS-1$

	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	private Button supportedButton;

	private Combo supportedCombo;

	private Button customButton;

	private Text customText;

	private Label previewLabel;

	private String format;

	public AbstractDateFormatComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		String[] labels = getDisplayLabels();
		Group group = new Group(this, SWT.NONE);
		group.setText(labels[0]);
		group.setLayout(new GridLayout(2, false));

		Listener changeListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				updateFormat();
			}
		};
		supportedButton = new Button(group, SWT.RADIO);
		supportedButton.setText(labels[1]);
		supportedButton.addListener(SWT.Selection, changeListener);
		supportedCombo = new Combo(group, SWT.READ_ONLY);
		supportedCombo.setItems(getSupportedFormats());
		supportedCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		supportedCombo.addListener(SWT.Selection, changeListener);

		customButton = new Button(group, SWT.RADIO);
		customButton.setText(labels[2]);
		customButton.addListener(SWT.Selection, changeListener);
		customText = new Text(group, SWT.BORDER);
		customText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Letters and digits must be pattern letters of this composite; other characters, such as
		// separators and quotes, pass.
		customText.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				for (char c : e.text.toCharArray()) {
					if (Character.isLetterOrDigit(c) && !isAllowedCustomFormatTxtCharacter(c)) {
						e.doit = false;
					}
				}
			}
		});
		customText.addListener(SWT.Modify, changeListener);
		// Typing into or clicking the custom field chooses it.
		customText.addListener(SWT.FocusIn, new Listener() {
			@Override
			public void handleEvent(Event event) {
				setCustomChosen(true);
				updateFormat();
			}
		});

		previewLabel = new Label(group, SWT.NONE);
		previewLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label configureLabel = new Label(group, SWT.NONE);
		configureLabel.setText(labels[3]);
		configureLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		Table table = new Table(group, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		for (String column : new String[] { Messages.DateAndTimeConfigurationDialog_Letter, labels[4],
				Messages.DateAndTimeConfigurationDialog_Example }) {
			new TableColumn(table, SWT.NONE).setText(column);
		}
		addConfigTableItems(table);
		for (TableColumn column : table.getColumns()) {
			column.pack();
		}
		setFormat(null);
	}

	/**
	 * Whether the letter or digit may be typed into the custom format field.
	 */
	protected abstract boolean isAllowedCustomFormatTxtCharacter(char c);

	/**
	 * Patterns offered in the combo.
	 */
	protected abstract String[] getSupportedFormats();

	/**
	 * Texts of the group title, the supported format choice, the custom format choice, the heading
	 * of the letter table and the table's component column, in this order.
	 */
	protected abstract String[] getDisplayLabels();

	/**
	 * Fills the letter table.
	 */
	protected abstract void addConfigTableItems(Table table);

	/**
	 * Adds the rows of the date pattern letters.
	 */
	protected void addDateTableItems(Table table) {
		addTableItem(table, DateFormatCompositeConstants.DATE_YEAR, Messages.DateConfigurationDialog_ForYear,
				DateFormatCompositeConstants.EXAMPLE_YEAR);
		addTableItem(table, DateFormatCompositeConstants.DATE_MONTH, Messages.DateConfigurationDialog_ForMonth,
				Messages.DateConfigurationDialog_MonthExample);
		addTableItem(table, DateFormatCompositeConstants.DATE_WEEK_IN_YEAR,
				Messages.DateConfigurationDialog_ForWeekInYear, DateFormatCompositeConstants.EXAMPLE_WEEK_IN_YEAR);
		addTableItem(table, DateFormatCompositeConstants.DATE_WEEK_IN_MONTH,
				Messages.DateConfigurationDialog_ForWeekInMonth, DateFormatCompositeConstants.EXAMPLE_WEEK_IN_MONTH);
		addTableItem(table, DateFormatCompositeConstants.DATE_DAY_IN_YEAR,
				Messages.DateConfigurationDialog_ForDayInYear, DateFormatCompositeConstants.EXAMPLE_DAY_IN_YEAR);
		addTableItem(table, DateFormatCompositeConstants.DATE_DAY_IN_MONTH,
				Messages.DateConfigurationDialog_ForDayInMonth, DateFormatCompositeConstants.EXAMPLE_DAY_IN_MONTH);
		addTableItem(table, DateFormatCompositeConstants.DATE_DAY_OF_WEEK,
				Messages.DateConfigurationDialog_ForDayOfWeek, Messages.DateConfigurationDialog_DayOfWeekExample);
	}

	/**
	 * Adds the rows of the time pattern letters.
	 */
	protected void addTimeTableItems(Table table) {
		addTableItem(table, DateFormatCompositeConstants.TIME_AM_PM_MARKER,
				Messages.TimeConfigurationDialog_ForAmPmMarker, DateFormatCompositeConstants.EXAMPLE_AM_PM_MARKER);
		addTableItem(table, DateFormatCompositeConstants.TIME_HOUR24, Messages.TimeConfigurationDialog_ForHour24,
				DateFormatCompositeConstants.EXAMPLE_HOUR24);
		addTableItem(table, DateFormatCompositeConstants.TIME_HOUR12, Messages.TimeConfigurationDialog_ForHour12,
				DateFormatCompositeConstants.EXAMPLE_HOUR12);
		addTableItem(table, DateFormatCompositeConstants.TIME_MINUTE, Messages.TimeConfigurationDialog_ForMinute,
				DateFormatCompositeConstants.EXAMPLE_MINUTE);
		addTableItem(table, DateFormatCompositeConstants.TIME_SECOND, Messages.TimeConfigurationDialog_ForSecond,
				DateFormatCompositeConstants.EXAMPLE_SECOND);
		addTableItem(table, DateFormatCompositeConstants.TIME_MILLISECOND,
				Messages.TimeConfigurationDialog_ForMillisecond, DateFormatCompositeConstants.EXAMPLE_MILLISECOND);
	}

	private static void addTableItem(Table table, char letter, String component, String example) {
		new TableItem(table, SWT.NONE).setText(new String[] { String.valueOf(letter), component, example });
	}

	/**
	 * The chosen format: the selected supported pattern or the custom text.
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * Chooses the format among the supported ones when it is one of them, else as the custom
	 * pattern. Null chooses the first supported format.
	 */
	public void setFormat(String newFormat) {
		int index = newFormat == null ? 0 : Arrays.asList(supportedCombo.getItems()).indexOf(newFormat);
		setCustomChosen(index == -1);
		if (index == -1) {
			customText.setText(newFormat);
		} else {
			supportedCombo.select(index);
		}
		updateFormat();
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	private void setCustomChosen(boolean custom) {
		customButton.setSelection(custom);
		supportedButton.setSelection(!custom);
	}

	/**
	 * Reads the format from the chosen field, shows its preview and tells the listeners.
	 */
	private void updateFormat() {
		String oldFormat = format;
		format = customButton.getSelection() ? customText.getText() : supportedCombo.getText();
		try {
			previewLabel.setText(new SimpleDateFormat(format).format(DateFormatCompositeConstants.SAMPLE_DATE));
		} catch (IllegalArgumentException e) {
			previewLabel.setText(Messages.DateConfigurationDialog_PreviewNotAvailable);
		}
		changeSupport.firePropertyChange(FORMAT_PROPERTY, oldFormat, format);
	}
}
