/*
 * A date-and-time entry field, a text box plus an edit button, that keeps the last accepted date
 * in actualDate. Text is checked against a yyyy-MM-dd HH:mm pattern on each edit and the field is
 * coloured by the result. When focus leaves the field, valid text is parsed into actualDate, the
 * text is rewritten from it, and every DateTimeChangeListener is notified. The edit button opens
 * SetDateDialog with the current date and this widget. dateSet, when a controller is attached,
 * restores normal black text and marks the value as specified.
 */
package pl.edu.agh.cast.ui.property.widget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import pl.edu.agh.cast.ui.common.propertytable.PropStatus;
import pl.edu.agh.cast.ui.property.util.Messages;
import pl.edu.agh.cast.ui.property.util.PropertyImages;
import pl.edu.agh.cast.ui.property.widget.dialog.SetDateDialog;
import pl.edu.agh.cast.ui.property.widget.handler.DateTimeChangeListener;
import pl.edu.agh.cast.ui.property.widget.internal.DateValueController;

/**
 * Date filed that can be selected from a dialog.
 * 
 */
public class DateTimeVCWidget extends Composite {
	
	public boolean isValid() {
		return isValid;
	}

	public void setDateTextBackground(Color color) {
		this.dateText.setBackground(color);
	}

	/**
	 * This format must stay in step with the regex in checkValidity, since only text matching that
	 * regex is ever parsed.
	 */
	private SimpleDateFormat simpleDateFormatter =
		new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private final Text dateText;
	private final Button button;
	protected final List<DateTimeChangeListener> widgetListeners =
		new LinkedList<DateTimeChangeListener>();
	private Date actualDate;

	private final MouseListener buttonMouseListener =
		new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				// The dialog gets a fresh shell on the current display, and that shell is disposed
				// once open returns.
				Shell shell = new Shell(Display.getCurrent());
				SetDateDialog setDateDialog =
					new SetDateDialog(actualDate,
					DateTimeVCWidget.this, shell);
				setDateDialog.open();
				shell.dispose();
			}

		};

	/**
	 * Used only by dateSet. Without a controller, dateSet just sets the date.
	 */
	private DateValueController controller;

	private boolean isValid = true;

	private final ModifyListener dateTextModificationListener =
		new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Runs on every text change, including changes made by setText, so the background
				// always reflects the current text.
				isValid = checkValidity(dateText.getText());
				refreshColorBasingOnValidity();
				// Uses the enabled flag passed to the constructor, which setEnabled does not
				// change. A field constructed as disabled commits its text at once instead of
				// waiting for focus loss.
				if (!enabled) {
					try {
						setDateFromText(dateText.getText());
					} catch (ParseException e1) {
						isValid = false;
					}
				}
			}

		};

	private final FocusListener focusListener =
		new FocusListener() {

			public void focusLost(FocusEvent e) {
				if (enabled && isValid) {
					try {
						setDateFromText(dateText.getText());
					} catch (ParseException e1) {
						isValid = false;
					}
				}
				// The two-argument overload skips the equality check. The text is therefore
				// rewritten from actualDate, replacing invalid input with the last accepted date,
				// or with empty text if there is none.
				setDate(actualDate, false);
				// Fires on every focus loss, even when the date did not change.
				fireListeners();
			}

			@Override
			public void focusGained(FocusEvent e) {
				refreshColorBasingOnValidity();
			}

		};

	private void refreshColorBasingOnValidity() {
		// Valid text gets the EMPTY status colour and invalid text the ERROR colour.
		Color color = isValid ? PropStatus.EMPTY.getColor() : PropStatus.ERROR.getColor();
		dateText.setBackground(color);
	}
	
	private Font dateTextFont;

	public void changeDateTimeVCWidgetFontStyle(int style,	Color color){
		
		dateText.setForeground(color);
		
		// Only the name and height of the composite's first FontData are kept. The style argument
		// replaces the original style.
		FontData fontData = this.getFont().getFontData()[0];
		
		Font font = new Font(Display.getCurrent(), new FontData(fontData.getName(), fontData.getHeight(), style));
		
		this.dateText.setFont(font);
		// The new font is set on the text before the old one is disposed, so the text never holds
		// a disposed font. The dispose listener frees the last one.
		if (dateTextFont != null) {
			dateTextFont.dispose();
		}
		dateTextFont = font;

	}

	public void addKeyListener(KeyListener keyListener) {
		dateText.addKeyListener(keyListener);
	}

	public void addFocusListener(FocusListener focusListener) {
		dateText.addFocusListener(focusListener);
	}

	private boolean enabled;
	
	public DateTimeVCWidget(Composite parent, int style, boolean enabled) {
		super(parent, style);

		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 10;

		setLayout(layout);
		setBackground(parent.getBackground());

		dateText = new Text(this, SWT.BORDER);
		dateText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dateText.setEnabled(enabled);
		this.enabled = enabled;
		

		button = new Button(this, SWT.NONE);
		button.setImage(PropertyImages.SECTIONS_EDIT);
		button.setToolTipText(Messages.DateTimeVCWidget_0);
		button.addMouseListener(buttonMouseListener);
		dateText.addModifyListener(dateTextModificationListener);
		dateText.addFocusListener(focusListener);
		
		// Return forces focus onto the composite, which triggers focusLost and so commits the
		// typed date.
		dateText.addTraverseListener(traverseListener);
		dateText.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (dateTextFont != null) {
					dateTextFont.dispose();
					dateTextFont = null;
				}
			}
		});
	}

	// pressing Return moves the focus away from the text field
	private final TraverseListener traverseListener = 
		new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_RETURN) {
					DateTimeVCWidget.this.forceFocus();
				}
				
			}		
		};
	
	private void setDateFromText(String text) throws ParseException {
		if (checkValidity(text)) {
			// Parses the field's current text, which at both call sites is the same text that was
			// just checked.
			Date newDate = simpleDateFormatter.parse(dateText.getText());
			setDate(newDate);
		} else throw new ParseException(text, 0);
	}
	
	private boolean checkValidity(String text) {
		// Accepts years 1900-2099, months 01-12, days 01-31, hours 00-23 and minutes 00-59,
		// without checking month lengths. For example, 2021-02-30 12:00 matches, and
		// SimpleDateFormat's default lenient parsing turns it into 2021-03-02 12:00.
		return text.matches("^(19|20)\\d\\d-(0[1-9]|1[0-2])-(0[1-9]|[12][0-9]|3[01]) ([0-1][0-9]|2[0-3]):[0-5][0-9]");
	}

	private void fireListeners() {
		for (DateTimeChangeListener listener : widgetListeners)
			listener.dateChanged(actualDate);
	}

	public void addDisposeListener(DisposeListener listener) {
		dateText.addDisposeListener(listener);
	}

	public void addDateTimeChangeListener(DateTimeChangeListener listener) {
		widgetListeners.add(listener);
	}

	public void removeDateTimeChangeListener(DateTimeChangeListener listener) {
		widgetListeners.remove(listener);
	}

	public void setDate(Date date) {
		setDate(date, "", true); //$NON-NLS-1$
	}

	/**
	 * The check argument is not used. This overload always passes an empty message and false.
	 */
	public void setDate(Date date, Boolean check) {
		setDate(date, "", false); //$NON-NLS-1$
	}

	public void setDate(Date date, String message) {
		setDate(date, message, true);
	}

	public void setDate(Date date, String message, Boolean check) {
		// With check, an equal date is ignored. This also ends the re-entry when setText triggers
		// the modify listener, which parses the same text back into an equal Date.
		if (check && actualDate != null && actualDate.equals(date)) {
			return;
		}
		
		actualDate = date;		
		// A null date shows the message instead. For example, setDate(null) leaves actualDate null
		// and the text empty.
		if (date != null)
			dateText.setText(simpleDateFormatter.format(date));
		else
			dateText.setText(message);
	}

	public Date getDate() {
		return actualDate;
	}

	public String getText() {
		return this.dateText.getText();
	}

	/**
	 * Does not call super. Only the text field and button are switched, and the constructor's
	 * enabled flag keeps its value.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		button.setEnabled(enabled);
		dateText.setEnabled(enabled);
	}

	/**
	 * Returns the live list, so changes made by the caller affect which listeners fire.
	 */
	public List<DateTimeChangeListener> getWidgetListeners() {
		return widgetListeners;
	}

	public void setDateTextEnabledButNotEditable() {
		this.dateText.setEnabled(true);
		this.dateText.setEditable(false);
	}

	public void setText(String text) {
		this.dateText.setText(text);
		
	}

	public void setController(DateValueController dateValueController) {
		this.controller = dateValueController;
	}

	public void dateSet(Date date) {
		if (controller != null) {
			// Resets a styled font back to normal black text before the value is marked as
			// specified.
			changeDateTimeVCWidgetFontStyle(SWT.NORMAL, this.getDisplay().getSystemColor(SWT.COLOR_BLACK));		
			controller.setValueSpecified(true);
		}
		// Uses the checking overload and fires no DateTimeChangeListener. Listeners next hear of
		// the date when the field loses focus.
		setDate(date);
		
	}

}
