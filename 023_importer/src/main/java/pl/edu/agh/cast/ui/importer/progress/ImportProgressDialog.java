/*
 * Runs an ImportProcess inside a modal dialog and shows its progress. Opening the dialog builds
 * the widgets, then initializes and validates the import under a progress monitor. If validation
 * finds errors, it offers an error dialog, then applies default fixes and starts the import.
 * Process events (STATE_CHANGED, ROW_PROCESSED) come in through propertyChange and are passed to
 * the UI thread with syncExec, which updates the progress bar and the buttons for each state. Log
 * lines go both to a visible composite and to a collector used for export. An optional template
 * row lets the caller read isSaveTemplateSelected and getTemplateName after the dialog closes.
 */
package pl.edu.agh.cast.ui.importer.progress;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.error.ImportErrorManager;
import pl.edu.agh.cast.importer.process.ImportProcess;
import pl.edu.agh.cast.importer.process.ImportProcess.State;
import pl.edu.agh.cast.ui.importer.action.SaveTemplateAction;
import pl.edu.agh.cast.ui.importer.error.ImportErrorDialog;
import pl.edu.agh.cast.ui.importer.util.Messages;
import pl.edu.agh.cast.ui.importer.util.TableContentProvider;
import pl.edu.agh.cast.ui.util.AdaptedProgressMonitor;
import pl.edu.agh.cast.ui.util.ApplicationUtil;
import pl.edu.agh.cast.ui.util.SWTHelper;

public class ImportProgressDialog extends Dialog implements PropertyChangeListener {

	/**
	 * Custom button ids, kept apart from the IDialogConstants ids used for Finish and Cancel so
	 * that getButton can find each button.
	 */
	private static final int PAUSE_BUTTON_ID = 100001;
	private static final int EXPORT_BUTTON_ID = 100002;
	/**
	 * Used both as the initial size and, through configureShell, as the smallest size the shell
	 * may shrink to.
	 */
	private static final int MIN_WIDTH = 700;
	private static final int MIN_HEIGHT = 500;

	private ImportProcess process;
	private Button pauseResumeButton;
	private ImportLogComposite logComposite;
	private ProgressBar progressBar;
	private ImportLogCollector logCollector;
	/**
	 * Holds the checkbox state and starts from the constructor argument; isSaveTemplateSelected
	 * returns it after the dialog closes.
	 */
	private boolean saveTemplate;
	private boolean showSaveTemplate;
	private TableContentProvider contentProvider;
	private Text templateNameText;
	private ControlDecoration decoration;
	private final String fileName;
	/**
	 * Holds the trimmed file name until the user edits the name field; each edit replaces it with
	 * the unique name computed by changeDecoration.
	 */
	private String templateName;

	public ImportProgressDialog(Shell parentShell, ImportProcess process) {
		this(parentShell, process, false, false, null, null);
	}

	public ImportProgressDialog(Shell parentShell, ImportProcess process, boolean showSaveTemplate,
			boolean saveTemplateSelected, TableContentProvider contentProvider, String fileName) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.CLOSE | SWT.MAX | SWT.TITLE | SWT.APPLICATION_MODAL);

		this.process = process;
		this.showSaveTemplate = showSaveTemplate;
		this.saveTemplate = saveTemplateSelected;
		this.contentProvider = contentProvider;
		// defaultString maps null to "", so trim and the later name lookups never receive null.
		this.fileName = StringUtils.defaultString(fileName).trim();
		this.templateName = this.fileName;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		progressBar = new ProgressBar(composite, SWT.SMOOTH);
		progressBar.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, 75).create());
		progressBar.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				// The fraction is computed in double because of the 1.0 factor, then rounded to a
				// percentage: selection 250 on a 0..1000 bar gives 25.
				long percent = Math.round(progressBar.getSelection() * 1.0
						/ (progressBar.getMaximum() - progressBar.getMinimum()) * 100);
				StringBuilder sb = new StringBuilder(process.getState().getLabel());
				// At 0% only the state label is drawn, so the bar shows no number before any row
				// has been processed.
				if (percent > 0) {
					sb.append(" ").append(percent).append('%');
				}

				Point point = progressBar.getSize();
				FontMetrics fontMetrics = e.gc.getFontMetrics();
				// Text width is estimated as average character width times length, so centering is
				// approximate: 10 characters at 7 px on a 600 px bar start at x = 265.
				int width = fontMetrics.getAverageCharWidth() * sb.toString().length();
				int height = fontMetrics.getHeight();
				e.gc.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_BLACK));
				e.gc.drawString(sb.toString(), (point.x - width) / 2, (point.y - height) / 2, true);
			}
		});

		logCollector = new ImportLogCollector();
		logComposite = new ImportLogComposite(composite, SWT.NONE);
		logComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Both logger listeners are removed again when the composite is disposed and in
		// handleShellCloseEvent.
		process.getLogger().addPropertyChangeListener(logComposite);
		process.getLogger().addPropertyChangeListener(logCollector);
		logComposite.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				process.getLogger().removePropertyChangeListener(logComposite);
				process.getLogger().removePropertyChangeListener(logCollector);
			}
		});

		if (showSaveTemplate) {
			Composite templateComposite = new Composite(composite, SWT.NONE);
			templateComposite.setLayout(GridLayoutFactory.fillDefaults().numColumns(2).create());
			templateComposite.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());

			final Button saveTemplateCheck = new Button(templateComposite, SWT.CHECK);
			saveTemplateCheck.setText(Messages.ImportProgressDialog_SaveTemplate);
			saveTemplateCheck.setSelection(saveTemplate);
			saveTemplateCheck.setLayoutData(GridDataFactory.swtDefaults().span(1, 1).create());

			templateNameText = new Text(templateComposite, SWT.BORDER);
			// This setText runs before the modify listener is attached, so it does not change
			// templateName.
			templateNameText.setText(SaveTemplateAction.getUniqueName(fileName));
			templateNameText.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).hint(4, SWT.DEFAULT)
					.create());
			templateNameText.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					templateName = changeDecoration();
				}
			});
			// The name field is editable only while the checkbox is selected.
			templateNameText.setEnabled(saveTemplateCheck.getSelection());

			decoration = new ControlDecoration(templateNameText, SWT.TOP | SWT.RIGHT);
			Image image = FieldDecorationRegistry.getDefault()
					.getFieldDecoration(FieldDecorationRegistry.DEC_WARNING).getImage();
			decoration.setImage(image);
			decoration.setShowOnlyOnFocus(false);
			// Shows the warning at once if the suggested name already collides; the returned name
			// is ignored here.
			changeDecoration();

			saveTemplateCheck.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					saveTemplate = saveTemplateCheck.getSelection();
					if (saveTemplate) {
						templateNameText.setEnabled(true);
						changeDecoration();
					} else {
						templateNameText.setEnabled(false);
						decoration.hide();
					}
				};
			});
		}

		return composite;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		final Shell shell = parent.getShell();

		Button exportButton = createButton(parent, EXPORT_BUTTON_ID,
				Messages.ImportProgressDialog_SaveLogs, false);
		// Stays disabled until handleStateChanged sees FINISHED.
		exportButton.setEnabled(false);
		exportButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// the log file is named after the last path segment of the imported file
				String[] path = process.getFilePath().split(Pattern.quote(File.separator));
				logCollector.exportLog(shell, new StringBuilder(path[path.length - 1]).append(".log").toString());
			}
		});

		pauseResumeButton = createButton(parent, PAUSE_BUTTON_ID, Messages.ImportProgressDialog_Pause, true);
		pauseResumeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handlePauseResumeButtonSelection();
			}
		});
		// Enabled only once the process reports ERRORS_FIXED.
		pauseResumeButton.setEnabled(false);

		// Enabled by handleStateChanged on FINISHED or ERROR; pressing it just closes the dialog.
		Button closeButton = createButton(parent, IDialogConstants.FINISH_ID, IDialogConstants.FINISH_LABEL, false);
		closeButton.setEnabled(false);
		closeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleFinishButtonSelection();
			}
		});

		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);

		// Registered only after every button exists, because handleStateChanged reads
		// pauseResumeButton and looks buttons up with getButton.
		process.addPropertyChangeListener(this);
		getShell().addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				process.removePropertyChangeListener(ImportProgressDialog.this);
			}
		});
	}

	@Override
	public int open() {
		// The shell and widgets are built before beginImport so the progress bar, log composite
		// and listeners are ready; the JFace Window.open below reuses an existing shell instead of
		// building it again.
		create();

		beginImport();
		// Abort during initialization or validation, or Cancel in the error dialog, returns CANCEL
		// without showing the dialog.
		if (process.getState() == ImportProcess.State.ABORTED) {
			return IDialogConstants.CANCEL_ID;
		}

		return super.open();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		newShell.setText(Messages.ImportProgressDialog_DialogTitle);
		// Uses getInitialSize so the user cannot shrink the window below 700x500.
		newShell.setMinimumSize(getInitialSize());
	}

	@Override
	protected void initializeBounds() {
		super.initializeBounds();

		SWTHelper.placeDialogInCenter(getShell(), getParentShell());
	}

	protected Point getInitialSize() {
		return new Point(MIN_WIDTH, MIN_HEIGHT);
	}

	/*
	 * Cancel button implements abort action.
	 */
	@Override
	protected void cancelPressed() {
		// Does not close the window itself; the window closes when the process reports ABORTED and
		// handleStateChanged calls close().
		if (askForAbort()) {
			process.abort();
		}
	}

	@Override
	protected void handleShellCloseEvent() {
		// Detaches every listener before disposal so late process events do not reach disposed
		// widgets.
		process.getLogger().removePropertyChangeListener(logComposite);
		process.getLogger().removePropertyChangeListener(logCollector);
		process.removePropertyChangeListener(this);

		super.handleShellCloseEvent();
	}

	@Override
	protected boolean canHandleShellCloseEvent() {
		// A confirmed abort permits closing; otherwise the window can close only after FINISHED or
		// ERROR, so closing in any other state is refused.
		if (askForAbort()) {
			process.abort();
			return true;
		}

		if (process.getState() == State.FINISHED || process.getState() == State.ERROR) {
			return true;
		}

		return false;
	}

	private boolean askForAbort() {
		// The state is read before pausing, so only an import that this method paused is resumed
		// when the user declines; one already paused stays paused.
		State state = process.getState();
		boolean working = process.getState() == State.WORKING;
		if (working) {
			process.pause();
		}

		if (working || state == State.PAUSED) {
			if (MessageDialog.openQuestion(getShell(), Messages.ImportProgressDialog_AbortTitle,
					Messages.ImportProgressDialog_AbortMessage)) {
				return true;
			}

			if (working) {
				try {
					process.beginResume();
				} catch (IOException e) {
					process.getLogger().fatal(Messages.ImportProgressDialog_ImportFailed);
				}
			}
		}

		return false;
	}

	private void beginImport() {
		// Atomic holders let the anonymous runnable hand its results back, since it may capture
		// only effectively final locals.
		final AtomicInteger size = new AtomicInteger();
		final AtomicReference<ImportErrorManager> errors = new AtomicReference<ImportErrorManager>();

		ApplicationUtil.runWithProgressMonitor(new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor progressMonitor) throws InvocationTargetException, InterruptedException {
				try {
					IProgressStatusMonitor monitor = new AdaptedProgressMonitor(progressMonitor);
					// Three work units: one for initialize and two for validate.
					monitor.beginTask(Messages.ImportProgressDialog_InitializingImport, 3);
					size.set(process.initialize(monitor.newSubTaskMonitor(1)));
					// A cancel in the monitor turns into an abort of the process, which stops the
					// steps that follow.
					if (monitor.isCanceled()) {
						process.abort();
						return;
					}

					errors.set(process.validate(monitor.newSubTaskMonitor(2)));
					if (monitor.isCanceled()) {
						process.abort();
						return;
					}

					monitor.done();
				} catch (IOException e) {
					process.getLogger().fatal(Messages.ImportProgressDialog_ImportFailed);
				}
			}
		}, ApplicationUtil.LOGGER_EXCEPTION_HANDLER);

		// An abort or an IOException logged as fatal leaves the process ABORTED or ERROR, and the
		// import is then not started.
		if (process.getState() == ImportProcess.State.ABORTED || process.getState() == ImportProcess.State.ERROR) {
			return;
		}

		// The error dialog appears only when validation reported errors; its Cancel aborts the
		// whole import.
		if (!errors.get().getErrors().isEmpty()) {
			ImportErrorDialog dialog = new ImportErrorDialog(getShell(), contentProvider, errors.get());
			int errorDialogStatus = dialog.open();
			if (errorDialogStatus == IDialogConstants.CANCEL_ID) {
				process.abort();
				return;
			}
		}

		// Default fixes are applied whether or not the user saw the error dialog; the reference is
		// then cleared.
		process.applyDefaultFixes(errors.get());
		errors.set(null);

		// The maximum is the count returned by initialize, so the row numbers in ROW_PROCESSED
		// events map directly onto the bar.
		progressBar.setMaximum(size.get());
		logComposite.setUpdateUi();

		try {
			// Starts the actual row processing; failure to start is logged as fatal.
			process.beginResume();
		} catch (IOException e) {
			process.getLogger().fatal(Messages.ImportProgressDialog_ImportFailed);
		}
	}

	/**
	 * In any state other than WORKING or PAUSED the button press does nothing.
	 */
	private void handlePauseResumeButtonSelection() {
		if (process.getState() == State.WORKING) {
			process.pause();
		} else if (process.getState() == State.PAUSED) {
			try {
				process.beginResume();
			} catch (IOException e) {
				process.getLogger().fatal(Messages.ImportProgressDialog_ImportFailed);
			}
		}
	}

	private String changeDecoration() {
		// If the unique name differs from the trimmed text, the name is taken and the warning
		// shows the suggested alternative; the unique name is returned in either case.
		String unique = SaveTemplateAction.getUniqueName(templateNameText.getText());

		if (!unique.equals(templateNameText.getText().trim())) {
			decoration.setDescriptionText(Messages.ImportProgressDialog_TemplateAlreadyExist + unique);
			decoration.show();
		} else {
			decoration.hide();
		}

		return unique;
	}

	private void handleFinishButtonSelection() {
		close();
	}

	public boolean isSaveTemplateSelected() {
		return saveTemplate;
	}

	public ImportProcess getProcess() {
		return process;
	}

	public String getTemplateName() {
		return templateName;
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		// Events may come from the import thread; syncExec runs the widget updates on the UI
		// thread and blocks the sender until they are done.
		if (evt.getPropertyName().equals("STATE_CHANGED")) {
			getShell().getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					handleStateChanged((State) evt.getNewValue());
				}
			});
		} else if (evt.getPropertyName().equals("ROW_PROCESSED")) {
			getShell().getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					// The selection is the number of the row just processed.
					progressBar.setSelection(((IStringRow) evt.getNewValue()).getNumber());
				}
			});
		}
	}

	private void handleStateChanged(State state) {
		switch (state) {
		case CREATED:
			break;
		case INITIALIZED:
			break;
		case VALIDATED:
			break;
		case ERRORS_FIXED:
			pauseResumeButton.setEnabled(true);
			break;
		case WORKING:
			progressBar.setState(SWT.NORMAL);
			pauseResumeButton.setText(Messages.ImportProgressDialog_Pause);
			break;
		case PAUSED:
			progressBar.setState(SWT.PAUSED);
			pauseResumeButton.setText(Messages.ImportProgressDialog_Resume);
			break;
		case FINISHED:
			pauseResumeButton.setEnabled(false);
			getButton(EXPORT_BUTTON_ID).setEnabled(true);
			getButton(IDialogConstants.FINISH_ID).setEnabled(true);
			getButton(IDialogConstants.CANCEL_ID).setEnabled(false);
			// The bar is filled on finish regardless of the last row number reported.
			progressBar.setSelection(progressBar.getMaximum());
			progressBar.setState(SWT.NORMAL);
			break;
		case ABORTED:
			// The shell may already be gone, for example after handleShellCloseEvent.
			if (this.getShell() != null)
				close();
			break;
		case ERROR:
			progressBar.setState(SWT.ERROR);
			getButton(IDialogConstants.CANCEL_ID).setEnabled(false);
			getButton(IDialogConstants.FINISH_ID).setEnabled(true);
			break;
		default:
			// Fails loudly on any State value this switch does not handle.
			throw new IllegalStateException();
		}
	}

}
