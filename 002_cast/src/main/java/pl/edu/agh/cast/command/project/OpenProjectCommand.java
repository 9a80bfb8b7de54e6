/*
 * Handler that lets the user pick a project file and opens it through the active window's project
 * service. The file dialog is filtered to the service's project file extension and starts in the
 * folder stored in instance preferences, which is updated after each successful pick. Execute
 * returns the newly active project, or null when nothing was chosen.
 */
package pl.edu.agh.cast.command.project;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

import pl.edu.agh.cast.preferences.ApplicationPreferences;
import pl.edu.agh.cast.project.IProjectService;
import pl.edu.agh.cast.ui.common.dialog.IFileDialogAdapter;
import pl.edu.agh.cast.ui.common.dialog.TransientFileDialogAdapter;

public class OpenProjectCommand extends AbstractHandler {
	public static final String COMMAND_ID = "pl.edu.agh.cast.command.project.open";

	public OpenProjectCommand() {
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		IProjectService projectService  = HandlerUtil.getActiveWorkbenchWindow(event)
				.getService(IProjectService.class);
		
		String path = showFileChooser(projectService);

		// automatically open project and set result equal to this project
		if ((path != null) && (path.length() > 0)) {
			projectService.openExistingProject(path, false);
		} else {
			return null;
		}

		return projectService.getActiveProject();
	}

	/**
	 * Builds the absolute path of the first selected file from the dialog's filter path and file
	 * name, and returns null when the dialog is cancelled.
	 */
	private String showFileChooser(IProjectService projectService) {
		IFileDialogAdapter fileDialog = new TransientFileDialogAdapter(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.OPEN); // adapts
																							// the
																							// FileDialog
		fileDialog
				.setFilterExtensions(new String[] { "*." + projectService.getProjectFileExtension() });
		final String latestPath = ApplicationPreferences.getInstance()
				.getInstancePreference(ApplicationPreferences.LATEST_PROJECT_PATH_PREFERENCE_ID.getId());

		fileDialog.setFilterPath(latestPath);
		File file = null;

		if (fileDialog.open() != null) {
			// open project file
			file = new File(new File(fileDialog.getFilterPath()), fileDialog
					.getFileNames()[0]);
			// Stores the folder, not the file, so the next dialog opens in the same directory.
			ApplicationPreferences.getInstance().setInstancePreference(
					ApplicationPreferences.LATEST_PROJECT_PATH_PREFERENCE_ID
							.getId(),
					new File(fileDialog.getFilterPath()).getAbsolutePath());
		}
		return (file != null) ? file.getAbsolutePath() : null;
	}
}
