/*
 * Handler that expands the whole navigator tree; invoking it from a part other than
 * NavigatorTreeView throws IllegalStateException.
 */
package pl.edu.agh.cast.ui.navigator.command;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import pl.edu.agh.cast.ui.navigator.NavigatorTreeView;

public class ExpandAllCommand extends AbstractUiNavigatorCommand {

		@Override
		public Object execute(ExecutionEvent event) throws ExecutionException {
			NavigatorTreeView navigatorViewPart = getNavigatorTreeViewPart(event);
			navigatorViewPart.expandAll();
			return null;
		}
		
	}
