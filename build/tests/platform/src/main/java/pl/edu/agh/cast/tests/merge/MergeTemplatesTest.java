/*
 * Checks that deleting the selected merge template in the merge dialog's template combo moves the
 * selection to the template that remains. Two templates are saved through the shared
 * MergeTemplateManager, and a MergeTemplatesComposite is built and filled on the UI thread. The
 * delete tool item is then pressed and its confirmation answered. Afterwards the test deletes the
 * remaining template and disposes the shell, because the manager keeps templates beyond this test.
 */
package pl.edu.agh.cast.tests.merge;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.Test;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.merge.config.MergeKey;
import pl.edu.agh.cast.merge.template.MergeTemplate;
import pl.edu.agh.cast.merge.template.MergeTemplateManager;
import pl.edu.agh.cast.tests.UI;
import pl.edu.agh.cast.tests.Widgets;
import pl.edu.agh.cast.ui.merge.config.MergeConfiguration;
import pl.edu.agh.cast.ui.merge.dialog.components.MergeTemplatesComposite;

/**
 * The merge dialog's template combo, with the templates kept in the workspace.
 */
public class MergeTemplatesTest {

	/**
	 * Type key under which both templates are saved and read back, so getTemplates(TYPE) returns
	 * the templates this test saved.
	 */
	private static final String TYPE = "ct://test/merge-templates"; //$NON-NLS-1$

	@Test
	public void deletingTheFirstTemplateSelectsTheRemainingOne() throws Exception {
		// Created outside the UI lambda so the same instance can be passed to both saveTemplate
		// and setSelection.
		MergeTemplate byCity = new MergeTemplate(TYPE, "ByCity", Arrays.asList(new MergeKey("CITY"))); //$NON-NLS-1$ //$NON-NLS-2$
		MergeTemplatesComposite combo = UI.run(() -> {
			MergeTemplateManager manager = MergeTemplateManager.getInstance();
			manager.saveTemplate(byCity);
			manager.saveTemplate(new MergeTemplate(TYPE, "ByName", Arrays.asList(new MergeKey("NAME")))); //$NON-NLS-1$ //$NON-NLS-2$
			MergeTemplatesComposite composite = new MergeTemplatesComposite(new Shell(Display.getCurrent()));
			composite.createContent();
			// The configuration has no data sets or meta properties; only its type matters here,
			// matching the type of the saved templates.
			composite.initialize(new MergeConfiguration(Collections.<IDataSet<? extends IElement>> emptyList(), TYPE,
					Collections.<MetaProperty> emptyList()));
			composite.setTemplates(manager.getTemplates(TYPE));
			// Selecting ByCity makes the first of the two templates the one the delete button
			// removes.
			composite.setSelection(byCity);
			return composite;
		});
		// the delete button asks first
		UI.async(() -> Widgets.select(Widgets.all(combo, ToolBar.class).get(0).getItem(2)));
		Shell question = UI.waitForShell("Delete merge template"); //$NON-NLS-1$
		UI.run(() -> Widgets.select(Widgets.button(question, "Yes"))); //$NON-NLS-1$

		// ByCity was deleted through the dialog, so ByName is the only template left and must now
		// be selected.
		assertEquals("ByName", UI.run(() -> combo.getSelection().getName())); //$NON-NLS-1$
		UI.run(() -> {
			// Removes ByName from the manager so no template of this type remains in the workspace
			// for later runs.
			MergeTemplateManager.getInstance().deleteTemplate(combo.getSelection());
			combo.getShell().dispose();
			return null;
		});
	}
}
