/*
 * Exports named templates from the workbench's ITemplateManager service to XML files the user
 * chooses. exportTemplates picks the flow: one name opens a save-file dialog and exports to the
 * chosen file, while several names open a directory dialog and write each one there as name.xml.
 * In the directory flow, names that clash with existing XML files go through
 * TemplateDuplicatesDialog to be renamed, replaced or omitted. A final notification lists the
 * exported and omitted templates. Each failed write is logged and shown through showError.
 */
package pl.edu.agh.cast.ui.importer.template.util;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.importer.template.ITemplateManager;
import pl.edu.agh.cast.ui.common.dialog.IDirectoryDialogAdapter;
import pl.edu.agh.cast.ui.common.dialog.IFileDialogAdapter;
import pl.edu.agh.cast.ui.common.dialog.TransientDirectoryDialogAdapter;
import pl.edu.agh.cast.ui.common.dialog.TransientFileDialogAdapter;
import pl.edu.agh.cast.ui.importer.dialog.TemplateDuplicatesDialog;
import pl.edu.agh.cast.ui.importer.init.TemplateNotification;
import pl.edu.agh.cast.ui.importer.util.Messages;

public class ExportTemplateUtil {

	private static Logger log = Logger.getLogger(ExportTemplateUtil.class);
	private static final String TEMPLATE_FILE_EXTENSION = "xml";
	private final ITemplateManager registry;
	private Composite composite;

	public ExportTemplateUtil(Composite composite) {
		registry = PlatformUI.getWorkbench().getService(
				(ITemplateManager.class));
		this.composite = composite;
	}

	/**
	 * An empty set does nothing; the set's size decides between the single-file flow and the
	 * directory flow.
	 */
	public void exportTemplates(Set<String> templateNames) {
		if (templateNames.size() > 1) {
			handleExportMultipleTemplates(templateNames);
		} else if (templateNames.size() == 1) {
			handleExportTemplate(templateNames.iterator().next());
		}
	}

	private void handleExportTemplate(final String templateName) {
		IFileDialogAdapter saveDialog = new TransientFileDialogAdapter(
				composite.getShell(), SWT.SAVE);
		saveDialog.setFilterExtensions(new String[] { "*." + TEMPLATE_FILE_EXTENSION });
		saveDialog.setFilterNames(new String[] { NLS.bind(
				Messages.ExportTemplateUtil_FileFilter, TEMPLATE_FILE_EXTENSION) });
		saveDialog.setText(Messages.ExportTemplateUtil_DestinationFile);
		saveDialog.setOverwrite(true);
		String name = templateName;
		// The suggested file name gets ".xml" unless it already ends in ".xml", in any letter case.
		if (!templateName.toLowerCase().endsWith("." + TEMPLATE_FILE_EXTENSION))
			name += "." + TEMPLATE_FILE_EXTENSION;
		saveDialog.setFileName(name);

		// A null path ends the export with no message.
		final String path = saveDialog.open();

		if (path == null) {
			return;
		}

		try {
			// The template is exported under its own name even if the user typed a different file
			// name; only the file path follows the dialog.
			registry.exportTemplate(templateName, new File(path).toPath());

			TemplateNotification.showExportInfo(Arrays.asList(templateName),
					composite.getShell());
		} catch (IOException e) {
			showError(templateName, path, e);
		}
	}

	private void handleExportMultipleTemplates(Set<String> templateNames) {
		IDirectoryDialogAdapter saveDialog = new TransientDirectoryDialogAdapter(
				composite.getShell(), SWT.SAVE);
		saveDialog.setText(Messages.ExportTemplateUtil_DestinationDir);

		final String dirPath = saveDialog.open();

		if (dirPath == null) {
			return;
		}

		final Set<String> exportedTemplates = new HashSet<String>();
		final Set<String> ommitedTemplates = new HashSet<String>();

		final Set<String> existingFiles = new HashSet<>();
		// Collects the base names of XML files already in the target directory, without descending
		// into subdirectories, so clashes can be detected by template name.
		for (File f : FileUtils.listFiles(new File(dirPath), new String[] { TEMPLATE_FILE_EXTENSION }, false)) {
		    // Drops the extension and its dot: for "report.xml" the length 10 minus 4 leaves
		    // "report".
		    existingFiles.add(f.getName().substring(0, f.getName().length() -  (TEMPLATE_FILE_EXTENSION.length() + 1)));
		}
		
		boolean applyToAll = false;
		// 3 is only a start value: applyToAll begins false, so the first clash always opens the
		// dialog and sets returnCode.
		int returnCode = 3;
		boolean errorOccured = false;
		for (String templateName : templateNames) {
			if (existingFiles.contains(templateName)) {
				TemplateDuplicatesDialog dialog = new TemplateDuplicatesDialog(composite.getShell(), 
						Messages.ExportTemplateUtil_FileExistMessage, templateName, existingFiles);
				// Once the dialog reports apply-to-all, the stored returnCode is reused for later
				// clashes without showing the dialog.
				if(!applyToAll){
					returnCode = dialog.open();
					applyToAll = dialog.getApplyToAll();
				}
				switch (returnCode) {
				case 0: // rename
					String newName = dialog.getNewName();
					// The new name joins existingFiles, so a later template with that name is
					// treated as a clash and its dialog receives the updated set.
					existingFiles.add(newName);
					if(!saveFile(dirPath, templateName, newName)) errorOccured = true;
					exportedTemplates.add(templateName);
					break;
				case 1: // replace
					if(!saveFile(dirPath, templateName, templateName)) errorOccured = true;
					exportedTemplates.add(templateName);
					break;
				case 2: // omit
					ommitedTemplates.add(templateName);
					break;
				default:
					// Any other dialog result cancels: the method returns with no summary, and
					// files already written stay.
					return;
				}
				// After a failed rename or replace the export stops; showError has already told
				// the user, and no summary is shown.
				if (errorOccured)
					return;
			} else {
				// A template without a clash is written under its own name; a failed write ends
				// the export the same way.
				if(!saveFile(dirPath, templateName, templateName)) return;
				exportedTemplates.add(templateName);
			}
		}
		// Shows info if nothing was omitted, a warning if every template was omitted, and
		// otherwise one message with both lists.
		if (ommitedTemplates.isEmpty())
			TemplateNotification.showExportInfo(exportedTemplates, composite.getShell());
		else if (exportedTemplates.isEmpty())
			TemplateNotification.showExportWarning(ommitedTemplates, composite.getShell());
		else
			TemplateNotification.showExportWarningAndInfo(exportedTemplates,
					ommitedTemplates, composite.getShell());
	}

	/**
	 * Writes the template templateName to newName.xml in dirPath, so renaming changes only the
	 * file name; for example, template "a" with newName "b" goes to b.xml. Returns false after
	 * reporting an IOException.
	 */
	private boolean saveFile(String dirPath, String templateName, String newName) {
		File file = new File(dirPath, newName + "." + TEMPLATE_FILE_EXTENSION);
		try {
			registry.exportTemplate(templateName, file.toPath());
			return true;
		} catch (IOException e) {
			showError(templateName, file.getAbsolutePath(), e);
			return false;
		}
	}

	/**
	 * Logs the failure with its exception and shows an error dialog naming the template and the
	 * target path.
	 */
	private void showError(String templateName, String path, Exception e) {
		log.error(String.format(
				"Error during exporting template %s to file: %s", templateName, path), e);
		MessageDialog.openError(composite.getShell(),
				Messages.ExportTemplateUtil_ExportFailedTitle, NLS.bind(
						Messages.ExportTemplateUtil_ExportFailedMessage,
						templateName, path));
	}

}
