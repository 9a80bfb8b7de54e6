/*
 * Workbench preference page with two checkboxes for general settings, saved in the instance-scoped
 * preference node of the core plugin; init sets that store before the field editors are created
 * and load their values.
 */
package pl.edu.agh.cast.ui.preferences;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

import pl.edu.agh.cast.preferences.UserPreferences;
import pl.edu.agh.cast.util.Messages;

public final class GeneralPreferencesPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    @Override
    public void init(IWorkbench workbench) {
        // Code that reads these keys must use the same node name, or it will not see the values
        // this page stores.
        IPreferenceStore store = new ScopedPreferenceStore(InstanceScope.INSTANCE, "pl.edu.agh.cast.core");
        setPreferenceStore(store);
    }

    @Override
    protected void createFieldEditors() {
        // Each key is the enum's string value, so changing that value loses settings already saved
        // under the old key.
        addField(new BooleanFieldEditor(
                UserPreferences.Pref.SHOW_PROJECT_STARTUP_DIALOG.getValue(),
                Messages.GeneralPreferencesPage_ShowStartup,
                getFieldEditorParent()));
        addField(new BooleanFieldEditor(
                UserPreferences.Pref.SWITCH_PERSPECTIVE_WITH_EDITORS.getValue(),
                Messages.GeneralPreferencesPage_SwitchPerspective,
                getFieldEditorParent()));
    }
}
