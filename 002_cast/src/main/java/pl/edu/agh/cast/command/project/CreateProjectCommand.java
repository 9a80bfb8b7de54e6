/*
 * Handler that creates a new project on the UI thread. It shows a creation dialog seeded with the
 * workspace location, closes the active project, and creates a folder from the chosen location and
 * escaped name. It then asks the project service to open a new project there. Any exception along
 * the way is logged and shown in an error dialog.
 */
package pl.edu.agh.cast.command.project;

import java.io.File;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

import pl.edu.agh.cast.project.IProjectService;
import pl.edu.agh.cast.project.ProjectUtil;
import pl.edu.agh.cast.ui.dialogs.CreateProjectDialog;
import pl.edu.agh.cast.util.BrandingMessages;

/**
 * Action that creates new CAST project
 */
public class CreateProjectCommand extends AbstractHandler {
	public static final String COMMAND_ID = "pl.edu.agh.cast.command.project.create"; //$NON-NLS-1$

	private static Logger log = Logger.getLogger(CreateProjectCommand.class);


	public Object execute(final ExecutionEvent event) throws ExecutionException {
		
		// asyncExec queues the work on the display thread and returns at once, so execute returns
		// null before the dialog appears and callers get no project back.
		PlatformUI.getWorkbench().getDisplay().asyncExec(
				new Runnable() {
			         @Override public void run() {
						IProjectService projectService = HandlerUtil.getActiveWorkbenchWindow(event).
								getService(IProjectService.class);
						
						try {						
							CreateProjectDialog cpd = new CreateProjectDialog(HandlerUtil.getActiveShell(event));
							
							cpd.setLocation(Platform.getLocation().toOSString());						
							cpd.open("");
							if( cpd.wasCancelled() ) 
								return ;
							
	
							// A false result from closeProject stops creation, and the dialog's
							// input is left unused.
							if(!projectService.closeProject(projectService.getActiveProject()))
								return ;
	
							final String newName = ProjectUtil.getInstance().escapeName(cpd.getName());
							
							// The folder is the chosen location plus the escaped name, and mkdirs
							// also creates any missing parent folders.
							IPath location = Path.fromOSString(cpd.getLocation() + File.separatorChar);
							location = location.append(newName);
							location.toFile().mkdirs();
							
							if (newName.equals(".templates")) { 
								MessageDialog.openWarning(HandlerUtil.getActiveShell(event), BrandingMessages.CreateProjectAction_7, 
										NLS.bind(BrandingMessages.CreateProjectAction_8, ".templates")); 
								return ;
							}
	
							projectService.openNewProject(newName, location);
						
						} catch (Exception ex) {
							// Exceptions from any step, including the service call, end up here.
							// They are logged at debug level and then reported with their
							// localized message.
							log.debug("Project could not be created", ex);
							MessageDialog.openError(HandlerUtil.getActiveShell(event), BrandingMessages.CreateProjectAction_5, 
									NLS.bind(BrandingMessages.CreateProjectAction_4, ex.getLocalizedMessage())); 
						}
			         }
			      }
			      );
			
		return null;
	}

}
