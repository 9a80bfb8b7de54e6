/*
 * Shows a save dialog whose filters come from the registered export formats, then writes the
 * chosen file with that format's emitter inside a modal progress dialog and reports the outcome in
 * an error or a finished dialog. The filter extensions and filter names are built in the same
 * order as ExportFormatExtensionUtil.getExportFormats, so the dialog's filter index picks the
 * format directly. A failure flag on the instance is cleared before the dialog opens, set when the
 * progress run throws, and then read to choose the closing dialog and the return value.
 */
package pl.edu.agh.cast.exporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

import pl.edu.agh.cast.exporter.emitter.IExportEmitter;
import pl.edu.agh.cast.exporter.util.ExportFormatExtensionUtil;
import pl.edu.agh.cast.exporter.util.Messages;
import pl.edu.agh.cast.ui.common.dialog.FileExportedDialog;
import pl.edu.agh.cast.ui.common.dialog.IFileDialogAdapter;
import pl.edu.agh.cast.ui.common.dialog.TransientFileDialogAdapter;
import pl.edu.agh.cast.ui.util.AdaptedProgressMonitor;

public class ExportDataHelper {

	private static Logger log = Logger.getLogger(ExportDataHelper.class);

	/**
	 * Kept on the instance rather than as a local so the anonymous runnable and the code after the
	 * progress run see the same value.
	 */
	private boolean exportFailed;

	private static final class SingletonHolder {
		private static final ExportDataHelper INSTANCE = new ExportDataHelper();
	}

	public static ExportDataHelper getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Returns false only when this export attempt failed. Cancelling the file dialog writes
	 * nothing.
	 */
	public boolean export(Shell parent, String fileName, final IExportDataProvider dataProvider) {
		// Cleared first so a failure from an earlier call does not carry over; a cancelled dialog
		// therefore returns true.
		exportFailed = false;
		final IFileDialogAdapter fileDialog = new TransientFileDialogAdapter(parent, SWT.SAVE);
		fileDialog.setFilterExtensions(getFilterExtensions());
		fileDialog.setFilterNames(getFilterNames());
		fileDialog.setOverwrite(true);
		if (fileName != null) {
			fileDialog.setFileName(fileName);
		}
		final String filename = fileDialog.open();
		if (filename != null) {
			// The target is rebuilt from the filter path and the first selected name rather than
			// taken from the string returned by open.
			final File file = new File(fileDialog.getFilterPath(), fileDialog.getFileNames()[0]);
			int filterIndex = fileDialog.getFilterIndex();
			// With a negative index nothing is written, no dialog is shown and the method returns
			// true.
			if (filterIndex >= 0) {
				// Filters were built from this same list in the same order, so with formats [a, b]
				// an index of 1 selects b.
				final String formatId = ExportFormatExtensionUtil.getExportFormats()[filterIndex];
				final IExportEmitter emitter = ExportFormatExtensionUtil.getEmitterForFormat(formatId);
				ProgressMonitorDialog pmd = new ProgressMonitorDialog(parent);
				IRunnableWithProgress runnable = new IRunnableWithProgress() {

					@Override
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						OutputStream outputStream = null;
						try {
							exportFailed = false;
							outputStream = new FileOutputStream(file);
							AdaptedProgressMonitor adaptedProgressMonitor = new AdaptedProgressMonitor(monitor);
							adaptedProgressMonitor.beginTask(Messages.ExporterWizard_2, IExportEmitter.MONITOR_STEPS);
							emitter.emit(outputStream, dataProvider, adaptedProgressMonitor);
							log.info("Data set succesfully exported to: " + file.getCanonicalPath());
						} catch (IOException e) {
							throw new InvocationTargetException(e);
						} finally {
							if (outputStream != null) {
								try {
									outputStream.close();
								} catch (IOException e) {
									throw new InvocationTargetException(e);
								}
							}
						}
					}
				};
				try {
					// The first false runs the export in the calling UI thread, the second makes
					// it non-cancelable; IOExceptions reach here wrapped in
					// InvocationTargetException.
					pmd.run(false, false, runnable);
				} catch (InvocationTargetException | InterruptedException e) {
					exportFailed = true;
					log.error("Exception while performing data export", e);
				}
				if (exportFailed) {
					MessageDialog.openError(parent, Messages.ExportDataSetCommand_ErrorDialogTitle, Messages.ExportDataSetCommand_ErrorDialogDesc);
				} else {
					FileExportedDialog finishedDialog = new FileExportedDialog(parent, file, Messages.ExporterWizard_0, Messages.ExporterWizard_1);
					finishedDialog.open();
				}
			}
		}
		return !exportFailed;
	}

	private static String[] getFilterExtensions() {
		String[] formats = ExportFormatExtensionUtil.getExportFormats();
		String[] extensions = new String[formats.length];
		for (int i = 0; i < formats.length; i++) {
			extensions[i] = getFilterExtensions(formats[i]);
		}
		return extensions;
	}

	/**
	 * Joins each extension as "*.ext" with ';' between them, so ["xls", "xlt"] gives
	 * "*.xls;*.xlt". A format must declare at least one extension, because deleting the trailing
	 * ';' needs a non-empty builder.
	 */
	private static String getFilterExtensions(String format) {
		String[] fileExtensions = ExportFormatExtensionUtil.getExtensionsForFormat(format);
		StringBuilder extensions = new StringBuilder();
		for (String extension : fileExtensions) {
			extensions.append("*.");
			extensions.append(extension);
			extensions.append(";");
		}
		extensions.deleteCharAt(extensions.length() - 1);
		return extensions.toString();
	}

	/**
	 * Each label is the format name followed by its patterns in parentheses, e.g. "Name (*.csv)".
	 */
	private static String[] getFilterNames() {
		String[] formats = ExportFormatExtensionUtil.getExportFormats();
		String[] names = new String[formats.length];
		for (int i = 0; i < formats.length; i++) {
			String name = ExportFormatExtensionUtil.getNameForFormat(formats[i]);
			names[i] = name + " (" + getFilterExtensions(formats[i]) + ")";
		}
		return names;
	}

}
