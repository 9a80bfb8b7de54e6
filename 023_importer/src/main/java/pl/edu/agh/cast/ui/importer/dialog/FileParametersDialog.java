/*
 * Shows a resizable dialog in which the user sets how an import file is split into tokens, and
 * returns the chosen tokenizer. The constructor settles on a tokenizer first: the caller's one, or
 * an auto-configured CSV tokenizer when none is given. createDialogArea then builds the parameters
 * composite, and create fills it from that tokenizer. OK copies the composite's tokenizer back so
 * getTokenizer reports the user's edits; any other button leaves the earlier tokenizer in place.
 */
package pl.edu.agh.cast.ui.importer.dialog;

import java.io.IOException;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import pl.edu.agh.cast.importer.tokenizer.IImportTokenizer;
import pl.edu.agh.cast.importer.tokenizer.csv.CsvTokenizer;
import pl.edu.agh.cast.importer.util.IImporterStreamHolder;
import pl.edu.agh.cast.ui.common.dialog.ProgressDialog;
import pl.edu.agh.cast.ui.importer.tokenizer.FileParametersComposite;
import pl.edu.agh.cast.ui.importer.util.Messages;

public final class FileParametersDialog extends ProgressDialog {
	private static Logger log = Logger.getLogger(FileParametersDialog.class);
	private IImportTokenizer tokenizer;
	private final IImporterStreamHolder streamHolder;
	private FileParametersComposite paramsComposite;

	public FileParametersDialog(final Shell parentShell, final IImportTokenizer tokenizer, final IImporterStreamHolder streamHolder) {
		super(parentShell);
		// A null stream holder fails here with a NullPointerException, before any tokenizer work
		// starts.
		Objects.requireNonNull(streamHolder);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.tokenizer = tokenizer;
		// A tokenizer passed in is used as it is, with no auto-configuration.
		if (this.tokenizer == null) {
			this.tokenizer = new CsvTokenizer();
			try {
				// If the stream cannot be read, the error is only logged and the CSV tokenizer is
				// still used, keeping whatever settings it had before the failure.
				this.tokenizer.autoConfigure(streamHolder);
			}
			catch (IOException e) {
				log.error("Cannot auto-configure tokenizer replacement (CSV)", e);
			}
			finally {
				// Runs whether or not auto-configuration succeeded, so the tokenizer is always
				// finished before the dialog shows.
				closeTokenizerQuietly();
			}
		}
		this.streamHolder = streamHolder;
	}

	private void closeTokenizerQuietly() {
		tokenizer.finish();
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		paramsComposite = new FileParametersComposite(container, this, tokenizer, streamHolder);
		// The 800x400 hint sets the preferred size of the parameters area; configureShell keeps
		// the window from shrinking below 600x500.
		paramsComposite.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).hint(800, 400).create());
		return container;
	}

	@Override
	public void create() {
		super.create();
		// Must come after super.create(), because the composite only exists once createDialogArea
		// has run.
		paramsComposite.initialieCompositeWithTokenizerData(tokenizer);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			// Read before super.buttonPressed closes the dialog, while the composite still exists.
			tokenizer = paramsComposite.getTokenizer();
		}
		super.buttonPressed(buttonId);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setMinimumSize(600, 500);
		newShell.setText(Messages.FileParametersConfigDialog_Title);
	}

	public IImportTokenizer getTokenizer() {
		return tokenizer;
	}

	public void setOKButtonEnabled(boolean enabled) {
		// Works only once the button bar has been created; before that there is no OK button to
		// enable.
		getButton(IDialogConstants.OK_ID).setEnabled(enabled);
	}

}
