package pl.edu.agh.cast.ui;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PerspectiveAdapter;

import pl.edu.agh.cast.CoreServiceLocator;
import pl.edu.agh.cast.preferences.UserPreferences;

/**
 * The counterpart of {@link ApplicationPartAdapter}: when the user activates a perspective while
 * the active editor belongs to another one, the first open editor of the activated perspective
 * is brought to the front, so the editor and the perspective stay in step. Like the part adapter,
 * it does nothing when the switch-perspective-with-editors preference is off.
 */
public class ApplicationPerspectiveAdapter extends PerspectiveAdapter {

	@Override
	public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
		String preference = UserPreferences.getInstance().getPreference(
				UserPreferences.Pref.SWITCH_PERSPECTIVE_WITH_EDITORS.getValue());
		if ((preference != null && !Boolean.parseBoolean(preference)) || belongsTo(page.getActiveEditor(), perspective)) {
			return;
		}
		for (IEditorReference reference : page.getEditorReferences()) {
			IEditorPart editor = reference.getEditor(false);
			if (belongsTo(editor, perspective)) {
				page.activate(editor);
				return;
			}
		}
	}

	/**
	 * An editor belongs to the perspective the editor manager finds for its {@link EditorID}.
	 */
	private boolean belongsTo(IEditorPart editor, IPerspectiveDescriptor perspective) {
		Object id = editor == null ? null : editor.getAdapter(EditorID.class);
		return id != null && perspective.getId().equals(
				CoreServiceLocator.getEditorManager().findPerspectiveId(((EditorID) id).getId()));
	}
}
