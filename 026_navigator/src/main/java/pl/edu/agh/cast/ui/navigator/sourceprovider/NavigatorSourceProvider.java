/*
 * Publishes one workbench source variable, the link-with-editor flag, to the Eclipse command and
 * expression framework. The flag lives in a static field, so every instance reports and toggles
 * the same value. getCurrentState returns a one-entry snapshot of it, and
 * toogleLinkWithEditorState flips it and notifies registered listeners.
 */
package pl.edu.agh.cast.ui.navigator.sourceprovider;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;

public class NavigatorSourceProvider extends AbstractSourceProvider {

	public final static String LINK_WITH_EDITOR_ACTIVE = "pl.edu.agh.cast.ui.navigator.linkwitheditor.active";

	public static final String DISABLED = Boolean.FALSE.toString();
	public static final String ENABLED = Boolean.TRUE.toString();

	/** LINK_WITH_EDITOR_ACTIVE current state */
	private static boolean linkWithEditorState = false;

	@Override
	public void dispose() {
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map getCurrentState() {
		final Map currentState = new HashMap(1);

		currentState.put(LINK_WITH_EDITOR_ACTIVE, linkWithEditorState);
		return currentState;
	}

	@Override
	public String[] getProvidedSourceNames() {
		return new String[] { LINK_WITH_EDITOR_ACTIVE };
	}

	/**
	 * Toggles state between "link ticked" / "link unticked".
	 * 
	 * @return the state after change.
	 */
	public boolean toogleLinkWithEditorState() {
		// The flag is flipped before the event fires so listeners see the new value, which is also
		// the return value; starting from false, the first call yields true.
		linkWithEditorState = !linkWithEditorState;
		// fire event
		fireSourceChanged(ISources.WORKBENCH, LINK_WITH_EDITOR_ACTIVE, linkWithEditorState);
		return linkWithEditorState;
	}

}
