/*
 * A modal SWT dialog that asks for one line of text. open builds the shell and widgets in
 * createControls, then openDialogAndWait centres and shows it and waits in SWTHelper.waitForClose.
 * The OK path (the button, or Enter while OK is enabled) stores the trimmed text in value and
 * disposes the shell. Each cancel path (the button, Escape, closing the window) sets cancelled and
 * disposes it. Callers read getValue and wasCancelled after open returns, and OK stays enabled
 * only while the text has a non-space character.
 */
package pl.edu.agh.cast.ui.common.dialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import pl.edu.agh.cast.ui.util.SWTHelper;
import pl.edu.agh.cast.util.StringUtil;

public class TextInputDialog extends Dialog {

	private Shell dialogShell;

	private Label promptLabel;
	protected Label valueLabel;

	protected Button okButton;
	protected Button cancelButton;

	protected Text valueText;
	
	/**
	 * Serves as both the starting text and the result; after a cancel it still holds whatever it
	 * held before open.
	 */
	private String value = "";
	private String dialogTitle = "Title";
	private String dialogPrompt = "Enter name:";
	private String valueLabelText = "Value: ";
	/**
	 * Set to true by every cancel path; nothing in this class sets it back to false.
	 */
	private boolean cancelled = false;

	public TextInputDialog(Shell parent, int style, String title, String dialogPrompt, String valueLabelText) {
		super(parent, style);
		this.dialogTitle = title;
		this.dialogPrompt = dialogPrompt;
		this.valueLabelText = valueLabelText;
	}

	public String getValue() {
		return value;
	}

	public boolean wasCancelled() {
		return cancelled;
	}

	/**
	 * Each FormAttachment(0, 1000, n) has numerator 0, so every control sits at a fixed n-pixel
	 * offset from the shell's top or left edge; the text field, for example, is 94 pixels from the
	 * left and 37 from the top.
	 */
	protected void createControls() {
		Shell parent = getParent();
		dialogShell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
		FormLayout dialogShellLayout = new FormLayout();
		dialogShell.setLayout(dialogShellLayout);
		dialogShell.setText(dialogTitle);
		dialogShell.layout();
		dialogShell.pack();
		// Overrides the size that pack just computed with a fixed 363 by 125.
		dialogShell.setSize(363, 125);

		FormData promptLabelData = new FormData();
		promptLabelData.width = 331;
		promptLabelData.height = 15;
		promptLabelData.left =  new FormAttachment(0, 1000, 12);
		promptLabelData.top =  new FormAttachment(0, 1000, 12);
		promptLabel = new Label(dialogShell, SWT.NONE);
		promptLabel.setLayoutData(promptLabelData);
		promptLabel.setText(dialogPrompt);

		FormData newNameLabelData = new FormData();
		newNameLabelData.width = 40;
		newNameLabelData.height = 15;
		newNameLabelData.left =  new FormAttachment(0, 1000, 24);
		newNameLabelData.top =  new FormAttachment(0, 1000, 39);
		valueLabel = new Label(dialogShell, SWT.NONE);
		valueLabel.setLayoutData(newNameLabelData);
		valueLabel.setText(valueLabelText);

		FormData newNameTextFieldData = new FormData();
		newNameTextFieldData.width = 239;
		newNameTextFieldData.height = 13;
		newNameTextFieldData.left =  new FormAttachment(0, 1000, 94);
		newNameTextFieldData.top =  new FormAttachment(0, 1000, 37);
		valueText = new Text(dialogShell, SWT.BORDER);
		valueText.setLayoutData(newNameTextFieldData);
		valueText.addKeyListener(defaultKeyListener);
		valueText.setFocus();
		// value must not be null here, since SWT's Text.setText rejects null.
		valueText.setText(value);
		// The listener is registered after setText because validateNewText reads okButton, which
		// is only created further down; the starting text is validated in openDialogAndWait
		// instead.
		valueText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent evt) {
				validateNewText();
			}
		});

		okButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
		FormData okButtonLData = new FormData();
		okButtonLData.left =  new FormAttachment(0, 1000, 217);
		okButtonLData.top =  new FormAttachment(0, 1000, 65);
		okButtonLData.width = 60;
		okButtonLData.height = 26;
		okButton.setLayoutData(okButtonLData);
		okButton.setText(IDialogConstants.OK_LABEL);
		okButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				okButtonWidgetSelected(evt);
			}
		});

		cancelButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
		FormData cancelButtonLData = new FormData();
		cancelButtonLData.width = 60;
		cancelButtonLData.left =  new FormAttachment(0, 1000, 284);
		cancelButtonLData.top =  new FormAttachment(0, 1000, 65);
		cancelButtonLData.height = 26;
		cancelButton.setLayoutData(cancelButtonLData);
		cancelButton.setText(IDialogConstants.CANCEL_LABEL);
		cancelButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				cancelButtonWidgetSelected(evt);
			}
		});

		// Escape arrives as a traverse event; doit is cleared so SWT does not apply its own Escape
		// handling to a shell that cancelButtonWidgetSelected has already disposed.
		dialogShell.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent evt) {
				if (evt.detail == SWT.TRAVERSE_ESCAPE) {
					cancelButtonWidgetSelected(null);
					evt.doit = false;
				}
			}
		});
		
		dialogShell.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.ESC) {
					cancelButtonWidgetSelected(null);
				}
			}
		});
		
		// Closing the window from its title bar counts as a cancel.
		dialogShell.addShellListener(new ShellAdapter() {
			@Override
			public void shellClosed(ShellEvent e) {
				cancelButtonWidgetSelected(null);
			}
		});
		
	}

	/**
	 * validateNewText runs once after the shell opens so that the OK button matches the starting
	 * text; an empty starting value leaves OK disabled.
	 */
	protected void openDialogAndWait() {
		SWTHelper.placeDialogInCenter(dialogShell, getParent());
		dialogShell.open();
		validateNewText();
		SWTHelper.waitForClose(dialogShell);
	}

	public void open() {
		createControls();
		openDialogAndWait();
	}

	/**
	 * Acts on key release. Enter submits only while OK is enabled, so blank input cannot be
	 * confirmed from the keyboard either.
	 */
	private KeyAdapter defaultKeyListener =	new KeyAdapter() {
		public void keyReleased(KeyEvent evt) {
			if ((evt.keyCode == SWT.CR || evt.keyCode == SWT.KEYPAD_CR) && okButton.isEnabled()) {
				submitChange();
				
			} else if (evt.keyCode == SWT.ESC) {
				cancelButtonWidgetSelected(null);
			}
		}
	};
	
	protected void okButtonWidgetSelected(SelectionEvent evt) {
		submitChange();
	}

	/**
	 * evt is not read, which lets the key and close handlers pass null.
	 */
	protected void cancelButtonWidgetSelected(SelectionEvent evt) {
		cancelled = true;
		dialogShell.dispose();
	}

	/**
	 * For example, " a " enables OK and would be stored as "a".
	 */
	protected void validateNewText() {
		boolean valid = true;
		// A name of only spaces counts as empty.
		if (StringUtil.isNullOrEmpty(valueText.getText().trim())) {
			valid = false;
		}
		okButton.setEnabled(valid);
	}

	/**
	 * The text is copied, trimmed, before dispose because the Text widget cannot be read once the
	 * shell is disposed.
	 */
	private void submitChange() {
		this.value = valueText.getText().trim();
		dialogShell.dispose();
	}

	/**
	 * Takes effect as the shown text only if called before open; a later OK overwrites it.
	 */
	public void setValue(String value) {
		this.value = value;
	}
}
