package pl.edu.agh.cast.ui.common.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import pl.edu.agh.cast.ui.common.widget.listener.IValueChangedListener;

/**
 * Provides two ways of defining integer value.
 * 
 * It allows user to specify given value or to use default one.
 */
public class IntegerValueChooser extends Composite {

	private Button customRadio;
	private Label descLabel;
	private Text customText;
	private Button defaultValueButton;
	
	private final IValueChangedListener mediator;
	
	/**
	 * Must not be null, because setValue calls equals on it.
	 */
	private final Integer defaultValue;
	private Integer minValue = 0;
	private Integer maxValue = Integer.MAX_VALUE;
	
	/**
	 * Creates IntegerValueChooser with given parameters.
	 * 
	 * @param parent
	 *            the parent of ValueChooser
	 * @param mediator
	 *            the IValueChangedListener implementation which will be
	 *            notified about each value change in ValueChooser
	 * @param groupName
	 *            if not null, a group with this name will be created; if null,
	 *            ValueChooser will be created without group
	 * @param description
	 *            the main description of ValueChooser
	 * @param defaultValueLabel
	 *            the default value description label
	 * @param customValueLabel
	 *            the custom value description label
	 * @param defaultValue
	 *            the value returned when the default option is selected
	 */
	public IntegerValueChooser(Composite parent,
			IValueChangedListener mediator, String groupName, String description,
			String defaultValueLabel, String customValueLabel, Integer defaultValue) {
		super(parent, SWT.NONE);
		// Set before initGUI, because setValue(0) there changes the text and notifies the
		// mediator.
		this.mediator = mediator;
		this.defaultValue = defaultValue;
		
		initGUI(groupName, description, defaultValueLabel, customValueLabel);
	}

	/**
	 * Prepares and places all GUI elements, inside a group when a group name is given.
	 */
	private void initGUI(String groupName, String description,
			String defaultValueLabel, String customValueLabel) {
		Composite mainComposite = this;

		// With a group, this composite uses a FillLayout so the group fills it, and all controls
		// go inside the group.
		if (groupName != null) {
			Group group = new Group(this, SWT.NONE);
			group.setText(groupName);
			mainComposite = group;
			setLayout(new FillLayout());
		}
		
		mainComposite.setLayout(new GridLayout(2, false));
		
		descLabel = new Label(mainComposite, SWT.WRAP);
		GridData descLabelLData = new GridData(GridData.FILL_BOTH);
		descLabelLData.horizontalSpan = 2;
		descLabelLData.widthHint = 350;
		descLabel.setLayoutData(descLabelLData);
		descLabel.setText(description);

		defaultValueButton = new Button(mainComposite, SWT.RADIO | SWT.LEFT);
		GridData allValuesButtonLData = new GridData();
		allValuesButtonLData.horizontalSpan = 2;
		defaultValueButton.setLayoutData(allValuesButtonLData);
		defaultValueButton.setText(defaultValueLabel);
		defaultValueButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleAllValuesButtonSelection();
			}
		});

		customRadio = new Button(mainComposite, SWT.RADIO | SWT.LEFT);
		GridData customRadioLData = new GridData();
		customRadio.setLayoutData(customRadioLData);
		customRadio.setText(customValueLabel);
		customRadio.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleCustomRadioSelection();
			}
		});

		GridData customTextLData = new GridData();
		customTextLData.horizontalAlignment = GridData.FILL;
		customTextLData.grabExcessHorizontalSpace = true;
		customText = new Text(mainComposite, SWT.BORDER);
		customText.setLayoutData(customTextLData);
		customText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				handleCustomTextModified();
			}
		});
		// If the default value is 0, this selects the default radio with empty, disabled text.
		// Otherwise the custom radio is selected and the text shows "0".
		setValue(0);
		pack();
	}

	/**
	 * Notifies observers about custom value change.
	 */
	private void handleCustomTextModified() {
		mediator.valueChanged();
	}

	/**
	 * Notifies observers about box value change.
	 */
	private void handleAllValuesButtonSelection() {
		mediator.valueChanged();
	}

	/**
	 * Activates or deactivates box depending on changes.
	 */
	private void handleCustomRadioSelection() {
		// Radio buttons fire this both when selected and when deselected, so the text box follows
		// the custom radio either way.
		customText.setEnabled(customRadio.getSelection());
		mediator.valueChanged();
	}

	/**
	 * Returns current result value.
	 */
	public Integer getResultValue() {
		// The default value is returned without checking it against minValue or maxValue.
		if (defaultValueButton.getSelection()) {
			return defaultValue;
		} else if (validateValue()) {
			return Integer.parseInt(customText.getText());
		}
		return null;
	}

	/**
	 * Sets GUI element for given value.
	 */
	public void setValue(Integer value) {
		// Only a value equal to defaultValue selects the default radio; any other value goes into
		// the custom box. A null value throws when it is unboxed.
		if (defaultValue.equals(value)) {
			defaultValueButton.setSelection(true);
			customRadio.setSelection(false);
			// Clearing the text fires the modify listener, so the mediator is notified here too.
			customText.setText("");
			customText.setEnabled(customRadio.getSelection());
		} else {
			customRadio.setSelection(true);
			defaultValueButton.setSelection(false);
			customText.setText(Integer.toString(value));
			customText.setEnabled(customRadio.getSelection());
		}
	}
	
	/**
	 * Returns the minimal accepted value.
	 */
	public Integer getMinValue() {
		return this.minValue;
	}
	
	public Integer getMaxValue() {
		return this.maxValue;
	}
	
	public void setMinValue(Integer minValue) {
		this.minValue = minValue;
	}
	
	public void setMaxValue(Integer maxValue) {
		this.maxValue = maxValue;
	}
	
	/**
	 * Verifies if selected value is correct.
	 */
	public boolean validateValue() {
		// The default option always counts as valid, whatever the range.
		if (defaultValueButton.getSelection()) {
			return true;
		} else {
			try {
				int value = Integer.parseInt(customText.getText());
				// Both bounds are inclusive. Text that is empty or outside int range fails to
				// parse and is invalid.
				return value >= minValue && value <= maxValue;
			} catch (NumberFormatException e) {
				return false;
			}
		}
	}
}
