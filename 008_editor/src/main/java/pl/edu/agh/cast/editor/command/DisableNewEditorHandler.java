package pl.edu.agh.cast.editor.command;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Simple handler whose only purpose is to disable just the
 * "New Editor" toolbar button.
 */
public final class DisableNewEditorHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		return null;
	}

	@Override
	public boolean isEnabled() {
		// Always disabled, so the command never runs; execute does nothing.
		return false;
	}
}
