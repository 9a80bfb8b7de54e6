/*
 * Asks what to do when a name is already taken, using a JFace warning dialog whose Rename,
 * Overwrite and Cancel buttons have indices matching RENAME, OVERWRITE and CANCEL. The constructor
 * proposes a free name by applying resolveNewName until the result is absent from existingNames.
 * createCustomArea shows that proposal in an editable field. Each edit stores the trimmed text in
 * newName and, through verifyNewName, shows an error decoration and disables Rename while the name
 * is blank or taken. getNewName returns the latest proposal or edit.
 */
package pl.edu.agh.cast.ui.common.dialog;

import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import pl.edu.agh.cast.ui.common.util.Messages;
import pl.edu.agh.cast.ui.util.SWTHelper;

/**
 * A dialog to get action when duplicated name is used.
 * 
 */
public class NameDuplicatedDialog extends MessageDialog {

	private static final String INITIAL_DUPLICATE_SUFFIX = " (2)";

	private static final String[] BUTTON_LABELS = new String[] {
			Messages.NameDuplicatedDialog_RenameButton,
			Messages.NameDuplicatedDialog_OverwriteButton,
			Messages.NameDuplicatedDialog_CancelButton };

	public static final int RENAME = 0;
	public static final int OVERWRITE = 1;
	public static final int CANCEL = 2;

	private Text newNameText;
	private ControlDecoration controlDecoration;

	private final Set<String> existingNames;
	private String newName;

	public NameDuplicatedDialog(Shell parentShell, String message,
			String duplicatedName, Set<String> existingNames) {
		super(parentShell, Messages.NameDuplicatedDialog_Title, null, message,
				WARNING, BUTTON_LABELS, 0);
		this.existingNames = existingNames;
		newName = resolveNewName(duplicatedName);
		// Example: for "Report" with "Report" and "Report (2)" taken, the first call gives "Report
		// (2)" and the loop's next call gives "Report (3)".
		while (existingNames.contains(newName)) {
			newName = resolveNewName(newName);
		}
	}

	@Override
	protected Control createCustomArea(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().span(2, 1).grab(true, true)
				.applyTo(container);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(container);

		Label newNameLabel = new Label(container, SWT.NONE);
		GridDataFactory.fillDefaults().applyTo(newNameLabel);
		newNameLabel.setText(Messages.NameDuplicatedDialog_NewNameLabel);
		newNameText = new Text(container, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(newNameText);
		// The text is set before the modify listener is added because the button bar does not
		// exist yet while the custom area is built, so getButton(RENAME) would return null for an
		// event fired here.
		newNameText.setText(newName);

		controlDecoration = new ControlDecoration(newNameText, SWT.RIGHT | SWT.TOP);
		controlDecoration.setDescriptionText(Messages.NameDuplicatedDialog_NameExistsError);
		FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault()
				.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
		controlDecoration.setImage(fieldDecoration.getImage());
		controlDecoration.hide();

		newNameText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				newName = newNameText.getText().trim();
				if (verifyNewName()) {
					controlDecoration.hide();
					getButton(RENAME).setEnabled(true);
				} else {
					controlDecoration.show();
					getButton(RENAME).setEnabled(false);
				}
			}
		});

		return parent;
	}

	/**
	 * Rejects null, blank, or a trimmed name found in existingNames.
	 */
	private boolean verifyNewName() {
		if (newName == null || newName.trim().isEmpty()
				|| existingNames.contains(newName.trim())) {
			return false;
		}
		return true;
	}

	/**
	 * Text from the last '(' to the end, or the whole name when there is none, is taken as the
	 * suffix. "Data" becomes "Data (2)", "Data (9)" becomes "Data (10)", and "Data(3)" becomes
	 * "Data(4)" with no space added. A count too large for an int, such as "(99999999999)", throws
	 * NumberFormatException and gets " (2)" appended instead.
	 */
	private String resolveNewName(String startName) {
		String trimmedInitName = startName.trim();
		String suffix = trimmedInitName
				.substring(Math.max(0, trimmedInitName.lastIndexOf('(')));
		if (suffix.matches("\\(\\d+\\)")) {
			try {
				int index = Integer.valueOf(suffix.substring(1,
						suffix.length() - 1));
				return trimmedInitName.substring(0,
						trimmedInitName.length() - suffix.length()).concat(
						String.format("(%d)", index + 1));
			} catch (NumberFormatException e) {
				return trimmedInitName.concat(INITIAL_DUPLICATE_SUFFIX);
			}
		} else {
			return trimmedInitName.concat(INITIAL_DUPLICATE_SUFFIX);
		}
	}
	
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		SWTHelper.placeDialogInCenter(shell, getParentShell());
	}

	public String getNewName() {
		return newName;
	}
}
