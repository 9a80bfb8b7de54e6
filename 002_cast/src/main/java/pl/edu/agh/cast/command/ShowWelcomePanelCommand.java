/*
 * Workbench command handler that looks up the active window's project service and shows the
 * application-modal project startup dialog with it.
 */
package pl.edu.agh.cast.command;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.swt.SWT;
import org.eclipse.ui.handlers.HandlerUtil;

import pl.edu.agh.cast.project.IProjectService;
import pl.edu.agh.cast.ui.dialogs.ProjectStartupDialog;

public class ShowWelcomePanelCommand extends AbstractHandler implements IHandler 
{
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		IProjectService projectService = HandlerUtil.
				getActiveWorkbenchWindow(event).getService(IProjectService.class);
	
		// The service is handed to the dialog. The result of open is ignored, so this handler
		// returns null in every case.
		ProjectStartupDialog psd = new ProjectStartupDialog(HandlerUtil.getActiveShell(event), SWT.APPLICATION_MODAL, projectService) ;
		psd.open();		
		return null;
	}
}
