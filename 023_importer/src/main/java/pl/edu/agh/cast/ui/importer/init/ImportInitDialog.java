/*
 * Owns the ImportInitConfig for one import and hosts ImportInitComposite as its dialog area. It
 * listens to the config's path, strategy, template and tokenizer events and enables Next only
 * while isConfigurationValid holds. Next reads every row of the file on a background thread behind
 * the progress bar. It then either warns that there is no data, or hides this shell and opens
 * MappingDialog with this dialog as its owner.
 */
package pl.edu.agh.cast.ui.importer.init;

import com.google.common.collect.Sets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.ui.common.dialog.ProgressDialog;
import pl.edu.agh.cast.ui.common.notification.MessageNotification;
import pl.edu.agh.cast.ui.importer.mapping.MappingDialog;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.util.SWTHelper;

/**
 * Shell contains:
 * <ul>
 * <li>file path chooser</li>
 * <li>chosen file format info</li>
 * <li>chosen import strategy / template selection widget</li>
 * </ul>
 */
public final class ImportInitDialog extends ProgressDialog implements
		PropertyChangeListener {

	private static Logger log = Logger.getLogger(ImportInitDialog.class);

	private ImportInitComposite initComposite;

	/**
	 * One config per dialog. The child composites reach it through getConfig, and the dialog
	 * subscribes in its constructor, before any widget exists.
	 */
	private final ImportInitConfig config = new ImportInitConfig();

	public ImportInitDialog(Shell parentShell) {
		super(parentShell);

		config.addPropertyChangeListener(this);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		initComposite = new ImportInitComposite(this, config, parent,
				SWT.NONE);
		initComposite.setLayoutData(GridDataFactory.fillDefaults()
				.grab(true, true).create());

		return initComposite;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		newShell.setText(Messages.ImportInitDialog_ImportFile);
	}

	@Override
	protected void initializeBounds() {
		super.initializeBounds();
		// Centers the dialog over its parent once the default bounds are computed.
		SWTHelper.placeDialogInCenter(getShell(), getParentShell());
	}

	protected void createButtonsForButtonBar(Composite parent) {
		 createButton(parent, IDialogConstants.NEXT_ID,
		 IDialogConstants.NEXT_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
		// Next starts disabled; updateNextButton enables it when config events make the
		// configuration valid.
		getButton(IDialogConstants.NEXT_ID).setEnabled(false);
	}

	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.NEXT_ID) {
			nextButtonPressed();
		}

		// JFace's default handling acts only on OK and Cancel, so pressing Next leaves the dialog
		// open.
		super.buttonPressed(buttonId);
	}

	private void nextButtonPressed() {
		startProgressBar(false,
				Messages.ImportInitDialog_AnalyzingData);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Reads all rows (readRows with Integer.MAX_VALUE) off the UI thread. An
					// IOException arrives here wrapped in a RuntimeException and is handled by the
					// catch below.
					final List<IStringRow> fileContents = config
							.readFileContents();
					stopProgressBar();
					// Widget work is handed back to the UI thread through asyncExec.
					getShell().getDisplay().asyncExec(new Runnable() {

						@Override
						public void run() {
							if (fileContents.isEmpty()) {
								MessageNotification
										.showWarn(
												Messages.ImportInitDialog_NoData,
												Messages.ImportInitDialog_EmpyFileSheet,
												getShell());
							} else {
								// The shell is hidden rather than closed, and MappingDialog gets
								// this dialog as its owner.
								getShell().setVisible(false);
								MappingDialog mappingDialog = new MappingDialog(
										ImportInitDialog.this, fileContents);
								mappingDialog.open();
							}
						}
					});
				} catch (Exception ex) {
					// On failure the error is logged and the progress bar stopped, and the dialog
					// stays as it was.
					log.error("Unexpected error while reading file content", ex);
					stopProgressBar();
				}
			}
		}).start();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (Sets.newHashSet(ImportInitConfig.FILE_PATH_CHANGED,
				ImportInitConfig.STRATEGY_CHANGED,
				ImportInitConfig.TEMPLATE_CHANGED,
				ImportInitConfig.TOKENIZER_CHANGED).contains(
				evt.getPropertyName())) {
			updateNextButton();
		}
	}

	private void updateNextButton() {
		final Button nextButton = getButton(IDialogConstants.NEXT_ID);
		// Config events can fire before createButtonsForButtonBar runs, when the button does not
		// exist yet.
		if (nextButton != null) // may not have been created yet
			nextButton.setEnabled(config.isConfigurationValid());
	}

	public ImportInitConfig getConfig() {
		return config;
	}

}
