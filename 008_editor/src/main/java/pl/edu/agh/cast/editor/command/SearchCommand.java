package pl.edu.agh.cast.editor.command;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import pl.edu.agh.cast.editor.search.SearchPresenter;

/**
 * Command for opening search dialog and performing a search in active editor.
 * 
 */
public class SearchCommand extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The event is not used; the search presenter works out the target editor itself.
		SearchPresenter.createAndShowSearchDialog();
		return null;
	}

}
