/*
 * Switches the workbench to the perspective tied to a data set whenever a part that adapts to
 * EditorID is activated, unless the user preference for switching with editors is turned off.
 */
package pl.edu.agh.cast.ui;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IWorkbenchPart;

import pl.edu.agh.cast.CoreServiceLocator;
import pl.edu.agh.cast.preferences.UserPreferences;
import pl.edu.agh.cast.ui.util.PartListenerAdapter;

public class ApplicationPartAdapter extends PartListenerAdapter {
	private void updateActivePerspective(IAdaptable part) {
		String preference = UserPreferences.getInstance().getPreference(
				UserPreferences.Pref.SWITCH_PERSPECTIVE_WITH_EDITORS.getValue());
		// An unset preference means switching is on; any set value other than "true", ignoring
		// case, turns it off.
		boolean doSwitch = preference == null ? true : Boolean
				.parseBoolean(preference);
		if (doSwitch) {
			Object adapter = part.getAdapter(EditorID.class);
			if (adapter != null) {
				String dataSetId = ((EditorID) adapter).getId();
				String perspectiveId = CoreServiceLocator.getEditorManager()
						.findPerspectiveId(dataSetId);
				CoreServiceLocator.getEditorManager()
						.switchToDiagramPerspective(perspectiveId);
			}
		}
	}

	@Override
	public void partActivated(IWorkbenchPart part) {
		updateActivePerspective(part);
	}
}
