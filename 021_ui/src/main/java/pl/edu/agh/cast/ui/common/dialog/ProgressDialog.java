package pl.edu.agh.cast.ui.common.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import pl.edu.agh.cast.ui.common.widget.InfiniteProgressBar;

/**
 * This class provides common implementation of progress dialog with infinite
 * progress bar.
 */
public class ProgressDialog extends Dialog {

	private InfiniteProgressBar progressBar;

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#Dialog(Shell)
	 */
	protected ProgressDialog(Shell parentShell) {
		// Protected, so only subclasses can instantiate this dialog.
		super(parentShell);
	}

	/**
	 * Replaces the standard button bar with a two-column row: the progress bar on the left and the
	 * buttons on the right.
	 */
	@Override
	protected Control createButtonBar(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(container);
		GridLayoutFactory
				.fillDefaults()
				.numColumns(2)
				.margins(
						convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN),
						convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN))
				.spacing(
						convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING),
						convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING))
				.applyTo(container);

		// Created before the buttons composite so that it takes the first grid column.
		progressBar = createProgressBar(container);
		progressBar.setLayoutData(createProgressBarLayoutData());

		Composite buttonsBar = new Composite(container, SWT.NONE);
		GridDataFactory.fillDefaults().applyTo(buttonsBar);
		GridLayoutFactory
				.fillDefaults()
				.numColumns(0)
				.equalWidth(true)
				.spacing(
						convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING),
						convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING))
				.applyTo(buttonsBar);

		createButtonsForButtonBar(buttonsBar);
		// The inner composite is returned, so the dialog's button bar is the composite that holds
		// the buttons, not the row with the progress bar.
		return buttonsBar;
	}

	/**
	 * Creates progress bar component.
	 * <p>
	 * Subclasses may override this to create more specific progress bar.
	 * 
	 * @param barContainer
	 *            parent container for progress bar
	 * @return created progress bar
	 */
	protected InfiniteProgressBar createProgressBar(Composite barContainer) {
		InfiniteProgressBar newProgressBar = new InfiniteProgressBar(
				barContainer);
		return newProgressBar;
	}

	/**
	 * Creates layout data to set position of progress bar in its parent.
	 * <p>
	 * By default progress bar fills the available space of its parent.
	 * <p>
	 * If overriden to set other layout data this method must return object
	 * compatible with {@link InfiniteProgressBar#setLayoutData(Object)}.
	 * 
	 * @return layout data
	 */
	protected Object createProgressBarLayoutData() {
		return GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL)
				.grab(true, true).create();
	}

	/**
	 * This is convenience method to start infinite progress bar if it exists
	 * and is not disposed.
	 * 
	 * @param isUserCancelable
	 *            if set, method processes cancel event of progress bar when
	 *            user pushes cancel button.
	 * @param message
	 *            initial progress bar message to display.
	 */
	public void startProgressBar(boolean isUserCancelable, String message) {
		// Does nothing before createButtonBar has run or after the bar has been disposed with the
		// dialog.
		if (isProgressBarExists()) {
			progressBar.setMessage(message);
			progressBar.start(isUserCancelable);
		}
	}

	/**
	 * This is convenience method to stop infinite progress bar if it exists and
	 * is not disposed.
	 */
	public void stopProgressBar() {
		if (isProgressBarExists()) {
			progressBar.stop();
		}
	}

	/**
	 * Returns actual infinite progress bar. It is useful when subclass wants to
	 * support canceling operations which take longer time to complete.
	 * 
	 * @return progress bar supported by this dialog.
	 */
	public final InfiniteProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * Subclasses may set its own custom instance of {@link InfiniteProgressBar}
	 * . It is used if it exists by the most of methods of this class. If method
	 * {@link #createButtonBar(Composite)} is overriden, then setting/creating
	 * progress bar must be done explicitly.
	 * 
	 * @param progressBar
	 *            Progress bar instance.
	 */
	protected void setProgressBar(InfiniteProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	/**
	 * Checks whether progress bar exists and should be used. It will be usually
	 * called before indicating progress status using it.
	 * 
	 * @return <code>true</code> when progress bar exist and should be used.
	 */
	protected final boolean isProgressBarExists() {
		// Also false when a subclass overrides createButtonBar and never creates or sets a bar.
		if (progressBar != null && !progressBar.isDisposed()) {
			return true;
		} else {
			return false;
		}
	}

}
