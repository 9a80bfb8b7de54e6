package pl.edu.agh.cast.ui.navigator.command;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.services.ISourceProviderService;

import pl.edu.agh.cast.ui.navigator.sourceprovider.NavigatorSourceProvider;

/**
 * Toggles linking the navigator with the active editor; the checked state of the command follows
 * the state of the {@link NavigatorSourceProvider}.
 */
public class LinkWithEditorCommand extends AbstractHandler {

	/**
	 * Flips the link-with-editor source variable, which the navigator view listens to.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISourceProviderService sourceProviderService = PlatformUI.getWorkbench()
				.getService(ISourceProviderService.class);
		((NavigatorSourceProvider) sourceProviderService
				.getSourceProvider(NavigatorSourceProvider.LINK_WITH_EDITOR_ACTIVE)).toogleLinkWithEditorState();
		HandlerUtil.toggleCommandState(event.getCommand());
		return null;
	}
}
