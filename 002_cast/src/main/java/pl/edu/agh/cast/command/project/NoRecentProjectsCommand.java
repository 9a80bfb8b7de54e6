/*
 * Handler whose execute does nothing and always returns null, so invoking it has no effect.
 */
package pl.edu.agh.cast.command.project;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class NoRecentProjectsCommand extends AbstractHandler {


	public Object execute(ExecutionEvent event) throws ExecutionException {
		return null;
	}
}
