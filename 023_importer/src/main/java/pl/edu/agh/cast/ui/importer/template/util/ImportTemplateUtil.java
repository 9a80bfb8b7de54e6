/*
 * Drives a template import from the UI. ImportTemplateAction reads the templates and splits them
 * into a map of importable ones and a multimap of name clashes. The user then resolves each clash
 * through TemplateDuplicatesDialog, and the accepted templates are imported on a background
 * thread. resolveNameConflicts changes canImport and duplicates in place and sets the
 * importCancelled field, which importTemplates() checks before starting. The worker thread runs
 * beforeImport and afterImport on the display thread around the import, then posts a summary
 * notification.
 */
package pl.edu.agh.cast.ui.importer.template.util;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.importer.template.ImportTemplate;
import pl.edu.agh.cast.importer.template.ImportTemplateAction;
import pl.edu.agh.cast.ui.importer.dialog.TemplateDuplicatesDialog;
import pl.edu.agh.cast.ui.importer.init.TemplateNotification;

public class ImportTemplateUtil {

	private Composite composite;
	private AbstractAfterImportTemplateAction afterImport;
	private final Runnable beforeImport;
	private boolean importCancelled;

	public ImportTemplateUtil(Composite composite, Runnable beforeImport,
			AbstractAfterImportTemplateAction afterImport) {
		this.composite = composite;
		this.afterImport = afterImport;
		this.beforeImport = beforeImport;
	}

	public void importTemplates() {
		final ImportTemplateAction action = new ImportTemplateAction();
		final Multimap<String, ImportTemplate> readTemplates = action.readTemplates();

		// A null result ends the import with no dialog or notification.
		if (readTemplates == null) {
			return;
		}

		final Pair<Map<String, ImportTemplate>, Multimap<String, ImportTemplate>> checkedTemplates = action
				.checkTemplates(readTemplates);
		final Multimap<String, ImportTemplate> duplicates = checkedTemplates.getSecond();
		final Map<String, ImportTemplate> canImport = checkedTemplates.getFirst();

		// The field is reset because resolveNameConflicts only ever sets it to true, so it may
		// still hold true from an earlier call.
		importCancelled = false;
		resolveNameConflicts(action, duplicates, canImport);
		if (importCancelled) {
			return;
		}

		importTemplates(action, canImport, duplicates);
	}

	private void resolveNameConflicts(final ImportTemplateAction action,
			final Multimap<String, ImportTemplate> duplicates,
			final Map<String, ImportTemplate> canImport) {
		boolean applyToAll = false;
		// 3 is only a start value; applyToAll begins false, so the first duplicate always opens
		// the dialog.
		int returnCode = 3;
		Multimap<String, ImportTemplate> toRemove = LinkedListMultimap
				.create();

		for (String templateName : duplicates.keySet()) {
			for (ImportTemplate duplicateTemplate : duplicates.get(templateName)) {
				// canImport's key set is a live view of the map, so the dialog also sees names
				// added by earlier renames in this loop.
				TemplateDuplicatesDialog dialog = new TemplateDuplicatesDialog(
						composite.getShell(), templateName, canImport.keySet());

				// With apply-to-all set, the last choice is reused for every remaining duplicate.
				if (!applyToAll) {
					returnCode = dialog.open();
					applyToAll = dialog.getApplyToAll();
				}

				switch (returnCode) {
				// Rename builds a new ImportTemplate under the chosen name, keeping the
				// duplicate's config and description.
				case 0: // rename
					canImport.put(dialog.getNewName(),
							new ImportTemplate(duplicateTemplate
									.getConfig(), dialog.getNewName(), duplicateTemplate
									.getDescription()));
					toRemove.put(templateName, duplicateTemplate);
					break;
				// Replace puts the incoming template over the entry of the same name in canImport.
				case 1: // replace
					canImport.put(templateName, duplicateTemplate);
					toRemove.put(templateName, duplicateTemplate);
					break;
				// An omitted template stays in duplicates, so the summary lists it as not
				// imported.
				case 2: // omit
					break;
				default:
					// Any other result stops resolving and cancels the whole import.
					importCancelled = true;
					return;
				}
			}
		}
		// Removals wait until the loop ends because duplicates is iterated through its own views
		// above; renamed and replaced entries leave, so only omitted ones remain.
		for (String nameToClean : toRemove.keySet()) {
			for (ImportTemplate template : toRemove.get(nameToClean)) {
				duplicates.remove(nameToClean, template);
			}
		}
	}

	private void importTemplates(
			final ImportTemplateAction action,
			final Map<String, ImportTemplate> canImport,
			final Multimap<String, ImportTemplate> duplicates) {
		// The import runs on a new thread; syncExec makes beforeImport finish on the display
		// thread before importing starts.
		Thread thread = new Thread() {
			@Override
			public void run() {
				composite.getDisplay().syncExec(beforeImport);
				// A NullProgressMonitor is passed, so no progress is shown for this import.
				action.importTemplatesWithProgress(canImport, new NullProgressMonitor());
				if (afterImport != null) {
					// The action is set first so afterImport can read the import results when it
					// runs.
					afterImport.setAction(action);
					composite.getDisplay().syncExec(afterImport);
				}
				// asyncExec lets the worker thread end without waiting for the notification
				// dialog.
				composite.getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						showNotification(action, duplicates);
					}
				});
			}
		};
		thread.start();
	}

	private void showNotification(ImportTemplateAction action,
			Multimap<String, ImportTemplate> duplicated) {
		// Shows success info only when the action imported everything and no omitted duplicates
		// remain.
		if (action.allImported() && duplicated.isEmpty()) {
			TemplateNotification.showImportInfo(action.getImported().keySet(),
					composite.getShell());
		} else {
			List<String> notImported = action.getNotImported();
			// Names of omitted duplicates are appended to the action's not-imported names for the
			// warning.
			notImported.addAll(duplicated.keySet());
			if (action.noneImported()) {
				TemplateNotification.showImportWarning(notImported, composite
						.getShell());
			} else {
				TemplateNotification.showImportWarningAndInfo(action.getImported()
						.keySet(), notImported, composite.getShell());
			}
		}
	}
}
