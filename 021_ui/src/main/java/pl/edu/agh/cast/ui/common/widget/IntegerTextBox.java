package pl.edu.agh.cast.ui.common.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import pl.edu.agh.cast.ui.common.widget.listener.IValueChangedListener;

/**
 * A labelled text field holding an integer that is valid only within the inclusive range
 * [minValue, maxValue]. The range defaults to 0 through Integer.MAX_VALUE.
 */
public class IntegerTextBox extends Composite {

	private Label descLabel;
	private Text customText;
	
	private IValueChangedListener mediator;
	
	private Integer defaultValue;
	private Integer minValue = 0;
	private Integer maxValue = Integer.MAX_VALUE;

	/**
	 * Creates IntegerTextBox with given parameters.
	 * 
	 * @param parent 
	 * 		the parent of TextBox
	 * @param mediator 
	 * 		the IValueChangedListener implementation which will be notified about
	 * 		each value change in TextBox
	 * @param description 
	 * 		the main description of TextBox
	 * @param valueLabel 
	 * 		the value description label
	 * @param defaultValue
	 * 		initial value of TextBox
	 */
	public IntegerTextBox(Composite parent,
			IValueChangedListener mediator, String description,
			String valueLabel, Integer defaultValue) {
		super(parent, SWT.NONE);
		// The mediator must be set before initGUI, because setValue there changes the text and
		// fires the modify listener.
		this.mediator = mediator;
		this.defaultValue = defaultValue;
		
		initGUI(description, valueLabel);
	}

	/**
	 * Prepares and places all GUI elements.
	 */
	private void initGUI(String description, String valueLabel) {
		Composite mainComposite = this;

		GridLayout layout = new GridLayout(2, false);
		layout.verticalSpacing = 15;
		mainComposite.setLayout(layout);
		descLabel = new Label(mainComposite, SWT.WRAP);
		GridData descLabelLData = new GridData(GridData.FILL_BOTH);
		descLabelLData.horizontalSpan = 2;
		// The fixed width hint makes the wrapping label wrap at 350 pixels instead of growing to
		// the width of the text.
		descLabelLData.widthHint = 350;
		descLabel.setLayoutData(descLabelLData);
		descLabel.setText(description);

		Label valLabel = new Label(mainComposite, SWT.LEFT);
		GridData valLabelLData = new GridData();
		valLabelLData.verticalAlignment = SWT.CENTER;
		valLabel.setLayoutData(valLabelLData);
		valLabel.setText(valueLabel);

		GridData customTextLData = new GridData();
		customTextLData.horizontalAlignment = GridData.FILL;
		customTextLData.grabExcessHorizontalSpace = true;
		customTextLData.verticalAlignment = SWT.CENTER;
		customText = new Text(mainComposite, SWT.BORDER);
		customText.setLayoutData(customTextLData);
		customText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				handleTextModified();
			}
		});
		setValue(this.defaultValue);
		pack();
	}

	/**
	 * Notifies observers about value change.
	 */
	private void handleTextModified() {
		mediator.valueChanged();
	}

	/**
	 * Sets GUI element for given value.
	 */
	public void setValue(Integer value) {
		// value must not be null, because unboxing null throws a NullPointerException.
		customText.setText(Integer.toString(value));
	}
	
	/**
	 * Returns the minimal accepted value.
	 */
	public Integer getMinValue() {
		return minValue;
	}
	
	public Integer getMaxValue() {
		return maxValue;
	}
	
	public void setMinValue(Integer minValue) {
		this.minValue = minValue;
	}
	
	public void setMaxValue(Integer maxValue) {
		this.maxValue = maxValue;
	}
	
	/**
	 * Returns current result value.
	 */
	public Integer getResultValue() {
		// Returns null for empty or non-numeric text and for values outside the range.
		if (validateValue()) {
			return Integer.parseInt(customText.getText());
		}
		return null;
	}
	
	/**
	 * Verifies if entered value is correct.
	 */
	public boolean validateValue() {
		try {
			// Whitespace and numbers beyond int range, such as "2147483648", fail to parse and
			// make the value invalid.
			int value = Integer.parseInt(customText.getText());
			return value >= minValue && value <= maxValue;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
