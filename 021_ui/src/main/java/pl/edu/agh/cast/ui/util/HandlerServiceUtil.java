/*
 * Executes workbench commands by id through the workbench IHandlerService, passing no triggering
 * event.
 */
package pl.edu.agh.cast.ui.util;

import org.eclipse.core.commands.common.CommandException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

public final class HandlerServiceUtil {

	private HandlerServiceUtil() {
		
	}
	
	public static void runCommand(String commandId) {
		try {
			runCommandWithEx(commandId);
		} catch (CommandException e) {
			// Every CommandException, whatever its cause, is rethrown unchecked with this message
			// and kept as the cause.
			throw new RuntimeException(String.format("'%s' command not found", commandId), e);
		}
	}
	
	public static void runCommandWithEx(String commandId) throws CommandException{
		IHandlerService handlerService = 
				PlatformUI.getWorkbench().getService( IHandlerService.class );
		handlerService.executeCommand(commandId, null);
	}
	
}
