/*
 * Shows a notification after a template import or export that lists template names, as one list or
 * as two. Each static show method builds an instance with a title and message from Messages and
 * returns true only when open() yields Window.OK. The constructors record which lists exist in the
 * info and warning flags, and createContentArea then draws one label-and-list pair for each flag
 * that is set.
 */
package pl.edu.agh.cast.ui.importer.init;

import java.util.Collection;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import pl.edu.agh.cast.ui.common.notification.AbstractNotification;
import pl.edu.agh.cast.ui.importer.util.Messages;

public final class TemplateNotification extends AbstractNotification {

	private String importedTemplatesMessage;

	private String notImportedTemplatesMessage;

	private Collection<String> importedTemplates;

	private Collection<String> notImportedTemplates;

	/**
	 * Both flags are read by createContentArea, and the two-list constructor sets both of them.
	 */
	private boolean warning = false;

	private boolean info = false;

	private TemplateNotification(String title, String message,
			Collection<String> templateNames, int imageType, Shell parentShell) {
		super(title, imageType, parentShell);
		// image type 3 denotes a warning notification
		if (imageType == 3) {
			// Only the value 3 sends the names to the not-imported slot; any other image type
			// fills the imported slot.
			notImportedTemplatesMessage = message;
			notImportedTemplates = templateNames;
			warning = true;
		} else {
			importedTemplatesMessage = message;
			importedTemplates = templateNames;
			info = true;
		}
	}

	private TemplateNotification(String title, String importedMessage,
			Collection<String> importedTemplates, String notImportedMessage,
			Collection<String> notImportedTemplates, int imageType,
			Shell parentShell) {
		// Both lists and both flags are set whatever imageType is, and the two-list show methods
		// pass 3.
		super(title, imageType, parentShell);
		this.importedTemplatesMessage = importedMessage;
		this.importedTemplates = importedTemplates;
		this.notImportedTemplatesMessage = notImportedMessage;
		this.notImportedTemplates = notImportedTemplates;
		this.warning = true;
		this.info = true;
	}

	protected void createContentArea(Composite parent) {
		// Imported names come first and not-imported names second, each under its own message.
		if (info) {
			createTemplatesList(parent, importedTemplatesMessage,
					importedTemplates);
		}
		if (warning) {
			createTemplatesList(parent, notImportedTemplatesMessage,
					notImportedTemplates);
		}
	}

	private static void createTemplatesList(Composite parent, String message,
			Collection<String> templates) {
		Label label = new Label(parent, SWT.WRAP);
		label.setText(message);
		label.setLayoutData(GridDataFactory.fillDefaults().grab(true, false)
				.create());
		ListViewer templateList = new ListViewer(parent, SWT.MULTI
				| SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		for (String str : templates) {
			templateList.add(str);
		}
		// The list's natural height at a width of 400 pixels is capped at 80, so a list needing
		// 120 pixels gets an 80-pixel hint and scrolls, while one needing 40 keeps 40.
		int heightHint = Math.min(80, templateList.getControl()
				.computeSize(400, SWT.DEFAULT).y);
		templateList.getControl().setLayoutData(
				GridDataFactory.fillDefaults().grab(true, true).hint(
						400, heightHint).create());
	}

	/**
	 * The export methods below follow the same pattern with export messages and titles.
	 */
	public static boolean showImportInfo(Collection<String> importedTemplates,
			Shell parentShell) {
		if (new TemplateNotification(
				Messages.TemplateNotification_ImportFinished,
				Messages.TemplateNotification_Added, importedTemplates,
				2, parentShell).open() == Window.OK) {
			return true;
		}
		return false;
	}

	public static boolean showImportWarning(
			Collection<String> notImportedTemplates, Shell parentShell) {
		if (new TemplateNotification(
				Messages.TemplateNotification_ImportFinished,
				Messages.TemplateNotification_NotAdded, notImportedTemplates,
				3, parentShell).open() == Window.OK) {
			return true;
		}
		return false;
	}

	/**
	 * Both collections go to the two-list constructor, so the dialog shows the imported list above
	 * the not-imported one.
	 */
	public static boolean showImportWarningAndInfo(
			Collection<String> importedTemplates,
			Collection<String> notImportedTemplates, Shell parentShell) {
		if (new TemplateNotification(
				Messages.TemplateNotification_ImportFinished,
				Messages.TemplateNotification_Added, importedTemplates,
				Messages.TemplateNotification_NotAdded, notImportedTemplates,
				3, parentShell).open() == Window.OK) {
			return true;
		}
		return false;
	}

	public static boolean showExportInfo(Collection<String> exportedTemplates,
			Shell parentShell) {
		if (new TemplateNotification(
				Messages.TemplateNotification_ExportFinished,
				Messages.TemplateNotification_Exported, exportedTemplates,
				2, parentShell).open() == Window.OK) {
			return true;
		}
		return false;
	}

	public static boolean showExportWarning(
			Collection<String> notExportedTemplates, Shell parentShell) {
		if (new TemplateNotification(
				Messages.TemplateNotification_ExportFinished,
				Messages.TemplateNotification_NotExported,
				notExportedTemplates, 3, parentShell).open() == Window.OK) {
			return true;
		}
		return false;
	}

	public static boolean showExportWarningAndInfo(
			Collection<String> exportedTemplates,
			Collection<String> notExportedTemplates, Shell parentShell) {
		if (new TemplateNotification(
				Messages.TemplateNotification_ExportFinished,
				Messages.TemplateNotification_Exported, exportedTemplates,
				Messages.TemplateNotification_NotExported, notExportedTemplates,
				3, parentShell).open() == Window.OK) {
			return true;
		}
		return false;
	}


}
