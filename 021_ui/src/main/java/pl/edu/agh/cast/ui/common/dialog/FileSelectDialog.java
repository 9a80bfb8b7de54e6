/*
 * Shows a modal SWT dialog in which the user picks a file through a read-only FileFieldEditor, and
 * keeps the chosen path. open() builds the shell with fixed pixel positions and wires up OK,
 * Cancel, Escape and window-close handlers. It then centres the shell on the parent and calls
 * SWTHelper.waitForClose; results are read after open() returns. OK copies the editor value into
 * filePath, or null when the editor reports it invalid, and disposes the shell; every other exit
 * sets cancelled and disposes it. getFile() runs this for the active workbench window's shell.
 */
package pl.edu.agh.cast.ui.common.dialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.ui.common.util.Messages;
import pl.edu.agh.cast.ui.util.SWTHelper;

/**
 * A dialog to select a file and return its path.
 * 
 */
public class FileSelectDialog extends Dialog {

	private Shell dialogShell;
	private Label promptLabel;
	private Button okButton;
	private Button cancelButton;
	/**
	 * Both defaults come from Messages, but the only constructor assigns its arguments over them,
	 * so they never survive construction.
	 */
	private String dialogTitle = Messages.FileSelectDialog_0;
	private String dialogPrompt = Messages.FileSelectDialog_1;
	private boolean cancelled = false;
	/**
	 * Stays null unless OK is pressed while the editor value is valid.
	 */
	private String filePath;
	private FileFieldEditor fileFieldEditor;

	public FileSelectDialog(Shell parent, int style, String title,
			String dialogPrompt) {
		super(parent, style);
		this.dialogTitle = title;
		this.dialogPrompt = dialogPrompt;
	}

	public String getFilePath() {
		return filePath;
	}

	public boolean wasCancelled() {
		return cancelled;
	}

	public void open() {
		Shell parent = getParent();

		dialogShell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.CLOSE
				| SWT.TITLE | SWT.BORDER);
		FormLayout dialogShellLayout = new FormLayout();
		dialogShell.setLayout(dialogShellLayout);
		dialogShell.setText(dialogTitle);
		dialogShell.layout();
		dialogShell.pack();
		// A fixed 363 by 135 pixel size replaces the packed size, and every child below is placed
		// at absolute pixel offsets inside this area.
		dialogShell.setSize(363, 135);
		{
			FormData promptLabelData = new FormData();
			promptLabelData.width = 331;
			promptLabelData.height = 15;
			// Numerator 0 over denominator 1000 pins the edge to the shell's left or top side, so
			// only the last argument, here 12 pixels, positions it.
			promptLabelData.left =  new FormAttachment(0, 1000, 12);
			promptLabelData.top =  new FormAttachment(0, 1000, 12);
			promptLabel = new Label(dialogShell, SWT.NONE);
			promptLabel.setLayoutData(promptLabelData);
			promptLabel.setText(dialogPrompt);
		}
		{
			FormData fileFieldEditorCompositeData = new FormData();
			fileFieldEditorCompositeData.width = 320;
			fileFieldEditorCompositeData.height = 24;
			fileFieldEditorCompositeData.left =  new FormAttachment(0, 1000, 24);
			fileFieldEditorCompositeData.top =  new FormAttachment(0, 1000, 39);
			Composite fileFieldEditorComposite = new Composite(dialogShell, SWT.NONE);
			fileFieldEditorComposite.setLayoutData(fileFieldEditorCompositeData);
			fileFieldEditor = new FileFieldEditor("fileSelect", "File:",
					fileFieldEditorComposite);
			// Typing is blocked, so the path can only be filled in through the editor's browse
			// button.
			fileFieldEditor.getTextControl(fileFieldEditorComposite)
					.setEditable(false);
		}
		{
			okButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
			FormData okButtonLData = new FormData();
			okButtonLData.left =  new FormAttachment(0, 1000, 217);
			okButtonLData.top =  new FormAttachment(0, 1000, 75);
			okButtonLData.width = 60;
			okButtonLData.height = 26;
			okButton.setLayoutData(okButtonLData);
			okButton.setText(IDialogConstants.OK_LABEL);
			okButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					okButtonWidgetSelected(evt);
				}
			});
		}
		{
			cancelButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
			FormData cancelButtonLData = new FormData();
			cancelButtonLData.width = 60;
			cancelButtonLData.left =  new FormAttachment(0, 1000, 284);
			cancelButtonLData.top =  new FormAttachment(0, 1000, 75);
			cancelButtonLData.height = 26;
			cancelButton.setLayoutData(cancelButtonLData);
			cancelButton.setText(IDialogConstants.CANCEL_LABEL);
			cancelButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					cancelButtonWidgetSelected(evt);
				}
			});
		}
		// Escape arrives as a traversal on the shell; after cancelling, doit is cleared so the
		// default escape handling does not act on the shell just disposed.
		dialogShell.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent evt) {
				if (evt.detail == SWT.TRAVERSE_ESCAPE) {
					cancelButtonWidgetSelected(null);
					evt.doit = false;
				}
			}
		});
		dialogShell.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.ESC) {
					cancelButtonWidgetSelected(null);
				}
			}
		});
		// Closing the window counts as cancel; dispose() called from OK does not send a close
		// event, so an OK exit leaves cancelled false.
		dialogShell.addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent e) {
				cancelButtonWidgetSelected(null);
			}
		});

		SWTHelper.placeDialogInCenter(dialogShell, getParent());
		dialogShell.open();
		SWTHelper.waitForClose(dialogShell);

	}

	private void okButtonWidgetSelected(SelectionEvent evt) {
		submitChange();
	}

	private void cancelButtonWidgetSelected(SelectionEvent evt) {
		cancelled = true;
		dialogShell.dispose();
	}

	private void submitChange() {
		// An invalid editor value gives null while cancelled stays false, so callers must check
		// getFilePath() for null as well as wasCancelled().
		filePath = fileFieldEditor.isValid() ? fileFieldEditor.getStringValue()
				: null;
		dialogShell.dispose();
	}

	/**
	 * Title and prompt here are fixed strings rather than Messages; a null result covers both
	 * cancel and an invalid value.
	 */
	public static String getFile() {
		FileSelectDialog dialog = new FileSelectDialog(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell(), SWT.APPLICATION_MODAL,
				"File selection dialog", "Select file");
		dialog.open();
		return dialog.getFilePath();
	}
}
