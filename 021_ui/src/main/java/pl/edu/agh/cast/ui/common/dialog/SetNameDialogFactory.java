/*
 * Builds modal name-entry dialogs for saving or renaming a data set and for naming a diagram,
 * opens each with a starting name, and returns what the user entered. Every public method ends in
 * openDialog, so the rule that a cancelled dialog yields null is kept in one place.
 */
package pl.edu.agh.cast.ui.common.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.ui.common.util.Messages;

public class SetNameDialogFactory {

	/**
	 * Parents the dialog to the active workbench window's shell, so it must run where a workbench
	 * window is active.
	 */
	public static String provideDataSetName(String name) {
		SetNameDialog setDSNameDialog;
		setDSNameDialog = new SetNameDialog(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell(), SWT.APPLICATION_MODAL,
				Messages.SetNameDialogFactory_SaveDS_Title,
				Messages.SetNameDialogFactory_SaveDS_Prompt,
				Messages.SetNameDialogFactory_SaveDS_ValueLabel, true);
		return openDialog(setDSNameDialog, name);
	}

	/**
	 * Shares the save prompt and value label with provideDataSetName; only the title differs.
	 */
	public static String renameDataSetName(String currentName) {
		SetNameDialog setDSNameDialog = new SetNameDialog(PlatformUI
				.getWorkbench().getActiveWorkbenchWindow().getShell(),
				SWT.APPLICATION_MODAL,
				Messages.SetNameDialogFactory_RenameDS_Title,
				Messages.SetNameDialogFactory_SaveDS_Prompt,
				Messages.SetNameDialogFactory_SaveDS_ValueLabel, true);
		return openDialog(setDSNameDialog, currentName);
	}

	/**
	 * Overload that takes the active workbench window's shell as the parent.
	 */
	public static String provideDiagramName(String currentName) {
		return provideDiagramName(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), currentName);
	}
	
	public static String provideDiagramName(Shell activeShell, String currentName) {
		SetNameDialog setDiagramNameDialog = new SetNameDialog(activeShell, 
				SWT.APPLICATION_MODAL, Messages.SetNameDialogFactory_SaveDiagram_Title,
				Messages.SetNameDialogFactory_SaveDiagram_Prompt,
				Messages.SetNameDialogFactory_SaveDS_ValueLabel, true);
		return openDialog(setDiagramNameDialog, currentName);
	}

	/**
	 * Returns null when the dialog reports cancellation and otherwise the dialog's name, so
	 * callers tell a cancel apart from an answer by checking for null.
	 */
	private static String openDialog(SetNameDialog dialog, String name) {
		String result;
		dialog.open(name);
		if (dialog.wasCancelled()) {
			result = null;
		} else {
			result = dialog.getName();
		}
		return result;
	}

}
