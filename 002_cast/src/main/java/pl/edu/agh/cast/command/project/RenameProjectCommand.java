/*
 * Handler that changes the display name of the active project. With no active project it shows a
 * warning and stops. Otherwise it opens a rename dialog prefilled with the current display name
 * and stores the result through ProjectUtil, unless the dialog was cancelled or gave no name.
 */
package pl.edu.agh.cast.command.project;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.ui.handlers.HandlerUtil;

import pl.edu.agh.cast.CastApplication;
import pl.edu.agh.cast.project.IProjectService;
import pl.edu.agh.cast.project.ProjectUtil;
import pl.edu.agh.cast.ui.dialogs.RenameProjectDialog;
import pl.edu.agh.cast.util.BrandingMessages;

public class RenameProjectCommand extends AbstractHandler {
	public static final String COMMAND_ID = "pl.edu.agh.cast.command.project.rename";

	public Object execute(final ExecutionEvent event) throws ExecutionException {

		IProjectService projectService = HandlerUtil.getActiveWorkbenchWindow(event).getService(
				IProjectService.class);
		IProject activeProject = projectService.getActiveProject();
		if (activeProject == null) {
			CastApplication.warningDialog(BrandingMessages.RenameProjectDialog_0,
					BrandingMessages.RenameProjectAction_NoProjMsg);
			return null;
		}

		RenameProjectDialog renameDialog = new RenameProjectDialog(HandlerUtil.getActiveShell(event), SWT.APPLICATION_MODAL,
				BrandingMessages.RenameProjectDialog_0, BrandingMessages.RenameProjectDialog_5,
				BrandingMessages.RenameProjectDialog_4);

		// A one-element list holding the current display name is given to the dialog as its
		// existing labels.
		List<String> labelList = Collections.singletonList(ProjectUtil.getInstance().getDisplayName(activeProject));
		renameDialog.setExistLabelList(labelList);

		renameDialog.open(ProjectUtil.getInstance().getDisplayName(activeProject));
		String newName = renameDialog.getResult();

		// Both checks matter: a cancelled dialog and a missing result each leave the name
		// unchanged.
		if (renameDialog.wasCancelled() || newName == null) {
			return null;
		}

		// renaming the project
		ProjectUtil.getInstance().setDisplayName(activeProject, newName);
		return null;
	}

}
