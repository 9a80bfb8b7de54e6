/*
 * Asks for a new project name in a modal shell and reports either the entered name or a cancel.
 * The caller sets the taken names with setExistLabelList, then calls open(name), which builds the
 * shell and ends in SWTHelper.waitForClose, and afterwards reads getResult and wasCancelled. Every
 * edit re-validates the text against the current name and that list, toggling the OK button and
 * the error label. OK or Enter store the text in result; Escape, Cancel or closing the window set
 * cancelled.
 */
package pl.edu.agh.cast.ui.dialogs;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import pl.edu.agh.cast.ui.util.SWTHelper;
import pl.edu.agh.cast.util.Messages;

public class RenameProjectDialog extends Dialog {

	private Shell dialogShell;
	private Label errorLabel;
	private Label promptLabel;
	private Button okButton;
	private Button cancelButton;
	private Text newNameTextField;

	/**
	 * Defaults only; the constructor always overwrites these three strings.
	 */
	private String dialogTitle = "Title"; //$NON-NLS-1$
	private String errorMessage = "Error: "; //$NON-NLS-1$
	private String dialogPrompt = "Enter name:"; //$NON-NLS-1$

	/**
	 * Stays null unless OK or Enter submits, so a cancelled dialog leaves it null.
	 */
	private String result = null;
	private boolean cancelled = false;
	private String currentName = null;

	/**
	 * Names that are already taken, compared ignoring case; it must be set before the user edits
	 * the field, because projectExists iterates it.
	 */
	private List<String> existLabelList = null;

	/**
	 * errorMsg becomes the fixed text of the error label, which is shown or hidden but never
	 * changed.
	 */
	public RenameProjectDialog(Shell parent, int style, String dialogTitle,
			String dialogPrompt, String errorMsg) {
		super(parent, style);

		this.dialogTitle = dialogTitle;
		this.dialogPrompt = dialogPrompt;
		this.errorMessage = errorMsg;
	}

	public String getResult() {
		return result;
	}

	public boolean wasCancelled() {
		return cancelled;
	}

	/**
	 * name must be non-null: it fills the text field, its length sets the initial selection, and
	 * validation compares against it.
	 */
	public void open(String name) {
		this.currentName = name;

		Shell parent = getParent();
		dialogShell = new Shell(parent, SWT.DIALOG_TRIM
				| SWT.APPLICATION_MODAL);

		{
			FormLayout dialogLayout = new FormLayout();
			dialogShell.setLayout(dialogLayout);
			dialogShell.setText(dialogTitle);
			dialogShell.layout();
			dialogShell.pack();
			dialogShell.setSize(363, 155);
			{
				FormData promptLabelData = new FormData();
				promptLabelData.width = 331;
				promptLabelData.height = 15;
				promptLabelData.left = new FormAttachment(0, 1000, 12);
				promptLabelData.top = new FormAttachment(0, 1000, 12);
				promptLabel = new Label(dialogShell, SWT.NONE);
				promptLabel.setLayoutData(promptLabelData);
				promptLabel.setText(dialogPrompt);
			}
			{
				FormData errorLabelData = new FormData();
				errorLabelData.width = 331;
				errorLabelData.height = 15;
				errorLabelData.left = new FormAttachment(0, 1000, 12);
				errorLabelData.top = new FormAttachment(0, 1000, 64);
				errorLabel = new Label(dialogShell, SWT.NONE);
				errorLabel.setLayoutData(errorLabelData);
				errorLabel.setText(errorMessage);
				// Hidden until validation finds a clash with an existing name.
				errorLabel.setVisible(false);
			}
			{
				okButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				FormData okButtonData = new FormData();
				okButtonData.left = new FormAttachment(0, 1000, 217);
				okButtonData.top = new FormAttachment(0, 1000, 85);
				okButtonData.width = 60;
				okButtonData.height = 26;
				okButton.setLayoutData(okButtonData);
				okButton.setText(Messages.Button_OK);
				// OK starts disabled and only the modify listener enables it, so the unchanged
				// name can never be submitted.
				okButton.setEnabled(false);
				okButton.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						okButtonWidgetSelected(evt);
					}
				});
			}
			{
				cancelButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				FormData cancelButtonData = new FormData();
				cancelButtonData.width = 60;
				cancelButtonData.left = new FormAttachment(0, 1000, 284);
				cancelButtonData.top = new FormAttachment(0, 1000, 85);
				cancelButtonData.height = 26;
				cancelButton.setLayoutData(cancelButtonData);
				cancelButton.setText(Messages.Button_Cancel);
				cancelButton.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						cancelButtonWidgetSelected(evt);
					}
				});
			}
			{
				FormData newNameTextFieldData = new FormData();
				newNameTextFieldData.width = 253;
				newNameTextFieldData.height = 13;
				newNameTextFieldData.left = new FormAttachment(0, 1000, 24);
				newNameTextFieldData.top = new FormAttachment(0, 1000, 37);
				newNameTextField = new Text(dialogShell, SWT.BORDER);
				newNameTextField.setText(currentName);
				newNameTextField.setLayoutData(newNameTextFieldData);
				// Selects the whole current name, so typing replaces it.
				newNameTextField.setSelection(0, currentName.length());
				newNameTextField.addKeyListener(new KeyAdapter() {
					public void keyReleased(KeyEvent evt) {
						newNameTextFieldKeyReleased(evt);
					}
				});
				newNameTextField.setFocus();
				newNameTextField.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent evt) {
						newNameTextFieldModifyText(evt);
					}
				});
			}
		}

		dialogShell.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent evt) {
				// Escape traversal cancels, and doit = false stops SWT from handling the traversal
				// further.
				if (evt.detail == SWT.TRAVERSE_ESCAPE) {
					cancelButtonWidgetSelected(null);
					evt.doit = false;
				}
			}
		});

		// Closing through the title bar or default Escape handling counts as cancel.
		dialogShell.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event event) {
				// dispose() does not raise SWT.Close, so the OK and Cancel paths never reach this;
				// closing the shell through its window frame does.
				cancelled = true;
			}
		});

		dialogShell.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.ESC) {
					cancelButtonWidgetSelected(null);
				}
			}
		});

		SWTHelper.placeDialogInCenter(dialogShell, getParent());

		dialogShell.open();
		SWTHelper.waitForClose(dialogShell);
	}

	private void okButtonWidgetSelected(SelectionEvent evt) {
		submitChange();
	}

	/**
	 * Marks the dialog as cancelled and disposes the shell, which ends open(); result stays null.
	 */
	private void cancelButtonWidgetSelected(SelectionEvent evt) {
		cancelled = true;
		dialogShell.dispose();
	}

	/**
	 * Checks run in order. Empty text disables OK. A name equal to currentName, ignoring case,
	 * disables OK without an error. A name found in existLabelList disables OK and shows the
	 * error. Example: with current "Alpha" and taken "Beta", typing "ALPHA" disables silently,
	 * "beta" disables with the error, and "Gamma" enables OK.
	 */
	private void newNameTextFieldModifyText(ModifyEvent evt) {
		boolean valid = true;
		if ("".equals(newNameTextField.getText())) { //$NON-NLS-1$
			valid = false;
		}
		if (currentName.equalsIgnoreCase(newNameTextField.getText())) {
			valid = false;
			errorLabel.setVisible(false);
		} else {
			if (projectExists(newNameTextField.getText())) {
				valid = false;
				errorLabel.setVisible(true);
			} else {
				errorLabel.setVisible(false);
			}
		}
		okButton.setEnabled(valid);
	}

	/**
	 * Enter submits only when validation has enabled OK; Escape cancels just like the Cancel
	 * button.
	 */
	private void newNameTextFieldKeyReleased(KeyEvent evt) {
		if (evt.keyCode == SWT.CR || evt.keyCode == SWT.KEYPAD_CR) {
			if (okButton.isEnabled()) {
				submitChange();
			}
		} else if (evt.keyCode == SWT.ESC) {
			cancelButtonWidgetSelected(null);
		}
	}

	/**
	 * Stores the text as result and disposes the shell without raising Close, so cancelled stays
	 * false.
	 */
	private void submitChange() {
		result = newNameTextField.getText();
		dialogShell.dispose();
	}

	/**
	 * Linear, case-insensitive search of existLabelList; for example, "beta" matches "Beta".
	 */
	private boolean projectExists(String text) {
		for (String label : this.existLabelList) {
			if (label.equalsIgnoreCase(text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The list is kept by reference and read on every edit of the text field.
	 */
	public void setExistLabelList(List<String> existLabelList) {
		this.existLabelList = existLabelList;
	}
}
