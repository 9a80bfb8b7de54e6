package pl.edu.agh.cast.ui.common.dialog;

import org.eclipse.swt.widgets.Shell;

/**
 * A dialog to get new name from user. It displays standard {@link TextInputDialog}
 * with buttons OK and Cancel, a prompt and a new name label with text field,
 * where an initial text value is already set and marked.
 * 
 */
public class SetNameDialog extends TextInputDialog {

	/**
	 * Null means no initial text. Calling the inherited open() directly reuses any name stored by
	 * an earlier open(String).
	 */
	private String currentName = null;
	private boolean allowDuplicate = true;

	public SetNameDialog(Shell parent, int style, String dialogTitle,
			String dialogPrompt, String valueLabel) {
		this(parent, style, dialogTitle, dialogPrompt, valueLabel, true);
	}

	/**
	 * 
	 * @param parent
	 * @param style
	 * @param title
	 * @param dialogPrompt
	 * @param valueLabel
	 * @param allowDuplicate
	 *            true - allows duplicated names, like in MS Word etc. false -
	 *            duplicates are not allowed, as in Windows folders.
	 */
	public SetNameDialog(Shell parent, int style, String title,
			String dialogPrompt, String valueLabel,
			boolean allowDuplicate) {
		super(parent, style, title, dialogPrompt, valueLabel);
		this.allowDuplicate = allowDuplicate;
	}
	
	public final boolean isAllowDuplicate() {
		return allowDuplicate;
	}

	public final void setAllowDuplicate(boolean allowDuplicate) {
		this.allowDuplicate = allowDuplicate;
	}

	public String getName() {
		return super.getValue();
	}

	@Override
	public boolean wasCancelled() {
		return super.wasCancelled();
	}

	/**
	 * Adds initial value of text field to modify. All init values are set by
	 * {@link #open(String)} method.
	 */
	@Override
	protected void createControls() {
		super.createControls();
		if (currentName != null) {
			valueText.setText(currentName);
			// The whole initial text is selected so that typing replaces it.
			valueText.setSelection(0, currentName.length());
		}
	}

	/**
	 * Stores initial text value and opens dialog.
	 */
	public void open(String name) {
		currentName = name;
		super.open();
	}

	/**
	 * Extends standard verification: when duplicates are not allowed, the OK
	 * button is disabled if the entered text equals the current name (ignoring
	 * case).
	 */
	@Override
	protected void validateNewText() {
		super.validateNewText();
		// Starts from the base class verdict, so this check can only disable OK, never enable it.
		boolean valid = okButton.getEnabled();
		// Compares the raw text, ignoring case, only against the name given to open. No other
		// existing names are consulted.
		if (!allowDuplicate && currentName != null
				&& currentName.equalsIgnoreCase(valueText.getText())) {
			valid = false;
		}
		okButton.setEnabled(valid);
	}

}
