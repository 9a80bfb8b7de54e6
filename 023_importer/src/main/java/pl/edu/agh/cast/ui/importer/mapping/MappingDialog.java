/*
 * Second step of the import wizard: it hosts a MappingComposite and starts the import when Next is
 * pressed. CONFIG_STATUS_CHANGED events from the composite set the status line text and enable or
 * disable Next. Back closes only this dialog and shows the init dialog again, while Cancel and
 * close also close the init dialog.
 */
package pl.edu.agh.cast.ui.importer.mapping;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.importer.config.ImportConfig;
import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.log.ImportLogger;
import pl.edu.agh.cast.importer.process.ImportProcess;
import pl.edu.agh.cast.importer.template.ImportTemplate;
import pl.edu.agh.cast.importer.tokenizer.IImportTokenizer;
import pl.edu.agh.cast.ui.common.dialog.AbstractStackableProgressDialog;
import pl.edu.agh.cast.ui.common.widget.InfiniteProgressBar;
import pl.edu.agh.cast.ui.importer.action.SaveImportedDataAction;
import pl.edu.agh.cast.ui.importer.action.SaveTemplateAction;
import pl.edu.agh.cast.ui.importer.init.ImportInitDialog;
import pl.edu.agh.cast.ui.importer.progress.ImportProgressDialog;
import pl.edu.agh.cast.ui.importer.summary.ImportSummaryNotification;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.util.CommonImages;
import pl.edu.agh.cast.ui.util.SWTHelper;

/**
 * Dialog for data import.
 */
public final class MappingDialog extends AbstractStackableProgressDialog {

	/**
	 * Data to be imported.
	 */
	private final List<IStringRow> inputData;

	/**
	 * Composite where import is configured.
	 */
	private MappingComposite mappingComposite;

	/**
	 * Parent dialog that had to been opened before this one.
	 */
	private ImportInitDialog initDialog;

	/**
	 * Status line that reports invalid configuration.
	 */
	private StatusLineManager statusLine;

	/**
	 * Constructs a new mapping dialog.
	 */
	public MappingDialog(final ImportInitDialog initDialog, final List<IStringRow> inputData) {
		// Parented to the init dialog's shell, which remains the anchor for centering.
		super(initDialog.getShell());
		this.initDialog = initDialog;
		// Adds maximize and resize to the default shell style.
		this.setShellStyle(getShellStyle() | SWT.MAX | SWT.RESIZE);
		this.inputData = inputData;
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite composite = (Composite) super.createDialogArea(parent);
		((GridLayout) composite.getLayout()).marginHeight = 0;
		// A template is passed only when template import was chosen in the init step; null makes
		// the composite preselect the first importer with a blank config.
		mappingComposite = new MappingComposite(this, composite, inputData, initDialog.getConfig().isImportWithTemplateSelected() ? initDialog.getConfig().getTemplate() : null,
				SWT.NONE);
		mappingComposite.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).indent(0, convertVerticalDLUsToPixels(7)).create());

		mappingComposite.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				if (MappingComposite.CONFIG_STATUS_CHANGED.equals(evt.getPropertyName())) {
					configurationStatusChanged((String) evt.getNewValue());
				}
			}
		});

		return composite;
	}

	@Override
	protected Control createContents(final Composite parent) {
		final Control result = super.createContents(parent);
		// init runs after super.createContents so the button bar exists;
		// configurationStatusChanged reads the Next button and would fail on an earlier status
		// event.
		mappingComposite.init();
		return result;
	}

	@Override
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.MappingDialog_Title);
		// Minimum size 700x400 pixels, opening at 950x650.
		newShell.setMinimumSize(700, 400);
		newShell.setSize(950, 650);
	}

	@Override
	protected void initializeBounds() {
		super.initializeBounds();
		// Centers this dialog over its parent once the default bounds are set.
		SWTHelper.placeDialogInCenter(getShell(), getParentShell());
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		createButton(parent, IDialogConstants.BACK_ID, IDialogConstants.BACK_LABEL, false);
		createButton(parent, IDialogConstants.NEXT_ID, IDialogConstants.NEXT_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected void buttonPressed(final int buttonId) {
		// Only Back and Next are handled here; super.buttonPressed still runs for every id, which
		// is how JFace routes Cancel to cancelPressed.
		switch (buttonId) {
		case IDialogConstants.BACK_ID:
			backPressed();
			break;
		case IDialogConstants.NEXT_ID:
			importPressed();
			break;
		}
		super.buttonPressed(buttonId);
	}

	@Override
	protected void cancelPressed() {
		initDialog.close();
		super.cancelPressed();
	}

	@Override
	public boolean close() {
		// Stops autoconfiguration and closes the init dialog before closing this one.
		mappingComposite.cleanUp();
		initDialog.close();
		return super.close();
	}

	@Override
	protected void addControlsToStack(final Composite container) {
		statusLine = new StatusLineManager();
		statusLine.createControl(container);
		statusLine.getControl()
				.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).indent(convertHorizontalDLUsToPixels(7), 0).align(SWT.FILL, SWT.CENTER).create());
	}

	@Override
	protected InfiniteProgressBar createProgressBar(final Composite parent) {
		final InfiniteProgressBar result = super.createProgressBar(parent);
		// The status line control is passed to setOnTop after the progress bar is created in the
		// same stack.
		setOnTop(statusLine.getControl());
		return result;
	}

	private void backPressed() {
		mappingComposite.cleanUp();
		// super.close bypasses this class's close, so the init dialog stays open and can be shown
		// again.
		super.close();
		initDialog.getShell().setVisible(true);
	}

	private void configurationStatusChanged(final String warningMsg) {
		String status = warningMsg;
		// Null clears the message and enables Next. Any text shows an info icon, lays out the
		// parent again so the new text gets room, and disables Next.
		if (status == null) {
			statusLine.setMessage(null, null);
		} else {
			statusLine.setMessage(CommonImages.INFO_ICON, status);
			statusLine.getControl().getParent().layout();
		}
		final Button button = getButton(IDialogConstants.NEXT_ID);
		final boolean state = warningMsg == null;
		// The enabled state is also stored on the button under this key.
		button.setData("CONTROL_ENABLED_STATE", state); //$NON-NLS-1$
		button.setEnabled(state);
	}

	/**
	 * The tokenizer comes from the template when template import is selected, otherwise from the
	 * init configuration. This dialog is hidden while the progress dialog runs. ERROR closes
	 * everything. FINISHED saves the data set: no data set or a null save result restores rows and
	 * re-shows this dialog; otherwise an optional template is saved, the dialogs close and a
	 * summary opens. Any other state restores rows and re-shows this dialog.
	 */
	@SuppressWarnings("rawtypes")
	private void importPressed() {
		final boolean importWithTemplate = initDialog.getConfig().isImportWithTemplateSelected();
		final IImportTokenizer tokenizer = importWithTemplate ? initDialog.getConfig().getTemplate().getConfig().getTokenizer() : initDialog.getConfig().getTokenizer();
		// Merges the tokenizer with the composite's converter, column mapping, header index and
		// ignored rows into one import config.
		final ImportConfig config = new ImportConfig(tokenizer, mappingComposite.createConverter(), mappingComposite.getNameIndexMapping(), mappingComposite.getHeaderIndex(),
				mappingComposite.getIgnoredRows());
		final ImportProcess process = new ImportProcess(config, initDialog.getConfig().resolveStreamHolder(), mappingComposite.getRows(), new ImportLogger());
		final boolean savingTemplateProhibited = mappingComposite.getConfig().isSavingTemplateProhibited();
		final Shell shell = getShell();
		// Template saving is offered unless the config prohibits it; the fourth argument is true
		// only when saving is allowed and no template was used.
		final ImportProgressDialog progressDialog = new ImportProgressDialog(shell, process, !savingTemplateProhibited,
				(!savingTemplateProhibited && !importWithTemplate), mappingComposite.getContentProvider(), initDialog.getConfig().resolveLabel());
		ImportTemplate savedTemplate = null;
		getShell().setVisible(false);
		progressDialog.open();
		// The process state is read only after the progress dialog's open call returns.
		if (process.getState() == ImportProcess.State.ERROR) {
			close();
		} else if (process.getState() == ImportProcess.State.FINISHED) {
			final IDataSet<?> resultDataSet = (IDataSet<?>) process.getResult();
			if (resultDataSet == null || SaveImportedDataAction.saveDataSet(resultDataSet, initDialog.getConfig().resolveLabel()) == null) {
				process.restoreModifiedRows();
				getShell().setVisible(true);
				return;
			}
			// A blank template name (a unique name is trimmed) saves no template.
			if (progressDialog.isSaveTemplateSelected() && !progressDialog.getTemplateName().isEmpty()) {
				savedTemplate = SaveTemplateAction.saveTemplate(progressDialog.getTemplateName(), config);
			}
			close();
			// The summary receives the saved template, which is null when no template was saved.
			new ImportSummaryNotification((IDataSet) process.getResult(), savedTemplate).open();
		} else {
			process.restoreModifiedRows();
			getShell().setVisible(true);
		}

	}

}
