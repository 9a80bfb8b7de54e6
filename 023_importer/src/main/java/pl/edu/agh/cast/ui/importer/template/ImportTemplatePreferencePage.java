/*
 * Preference page whose whole content is a TemplateManagerComposite; init needs no workbench
 * state.
 */
package pl.edu.agh.cast.ui.importer.template;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * <p>
 * ImportTemplatePreferencePage class.
 * </p>
 *
 */
public final class ImportTemplatePreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

    public static final String ID = "pl.edu.agh.cast.importer.template.preferencePage"; //$NON-NLS-1$

    private TemplateManagerComposite composite;

    /** {@inheritDoc} */
    @Override
    public void init(IWorkbench workbench) {
        // nothing to do
    }

    /** {@inheritDoc} */
    @Override
    protected Control createContents(Composite parent) {
        // Called from createContents, before the page adds its buttons, so no Restore Defaults or
        // Apply button appears; the page defines no performOk or performDefaults of its own.
        noDefaultAndApplyButton();
        composite = new TemplateManagerComposite(parent, SWT.NONE);
        composite.setLayoutData(GridDataFactory.fillDefaults().create());
        return composite;
    }
}
