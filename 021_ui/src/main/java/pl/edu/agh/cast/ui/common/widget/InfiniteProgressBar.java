package pl.edu.agh.cast.ui.common.widget;

import java.beans.PropertyChangeListener;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ProgressBar;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.ui.util.CommonImages;

/**
 * A progress widget which takes over the GUI while running, by disabling all
 * controls of the shell except itself and its ancestors.
 * <p/>
 * Once stopped, the previous enabled state of the disabled controls is
 * restored.
 * <p/>
 * Displayed progress bar is an <code>infinite</code> one.
 */
public final class InfiniteProgressBar extends Composite implements IPropertyChangeProvider {
	/**
	 * Data key under which each disabled control stores its enabled state from before start.
	 */
	public static final String CONTROL_ENABLED_STATE = "CONTROL_ENABLED_STATE";
	/**
	 * Property fired after the user cancels; its old and new values are both null.
	 */
	public static final String PROGRESS_CANCELED_EVENT = "Progress_Canceled";
	
	private final PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);
	/**
	 * Atomic because setMessage may run on any thread while the paint listener reads the value on
	 * the UI thread.
	 */
	private AtomicReference<String> message = new AtomicReference<String>("");
	private ImageButton cancelButton;
	/**
	 * Remembered while no cancel button exists, and applied when start creates one.
	 */
	private boolean cancelEnabled = true;
	
	public InfiniteProgressBar(Composite parent) {
		super(parent, SWT.NONE);
	
		GridLayoutFactory.fillDefaults().spacing(0, 0).margins(10, 0).numColumns(2).applyTo(this);
	}

	/**
	 * Synchronized executing behaviour.
	 */
	public synchronized void start(final boolean isUserCancelable) {
		// Calls from other threads are run on the UI thread through syncExec, and the caller
		// blocks until that finishes.
		if (getDisplay().getThread().equals(Thread.currentThread())) {
			startInternal(isUserCancelable);
		} else {
			getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					startInternal(isUserCancelable);
				}
			});
		}
	}
	
	private void startInternal(boolean isUserCancelable) {
		// The bar counts as running while it has children. A second start before stop throws.
		if (!isClosed()) {
			throw new IllegalStateException("Unable to start new progress while the " + "previous one is still running");
		}

		GridLayoutFactory.fillDefaults().numColumns(isUserCancelable ? 2 : 1).spacing(3, 0).applyTo(this);

		createProgressBar();

		if (isUserCancelable)
			createCancelButton();

		layout();
		// disableAll also disables this widget's ancestors. reenableThis must come after it, or a
		// disabled parent would leave the bar and cancel button unusable.
		disableAll(getShell());
		reenableThis();
	}

	private void reenableThis() {
		Control control = this;

		// Climbs up to and including the shell, which has no parent.
		while (control.getParent() != null) {
			control = control.getParent();
			control.setEnabled(true);
		}
	}

	/**
	 * Disables all components except the <code>this</code>. Saves the enabled
	 * state into <code>data</code> object of each component.
	 */
	private void disableAll(Composite container) {
		for (Control child : container.getChildren()) {
			// This widget's subtree is skipped, so the bar and cancel button keep their state.
			// Children are handled before their container records its own state.
			if (!child.equals(this)) {
				if (child instanceof Composite)
					disableAll((Composite) child);
				
				child.setData(CONTROL_ENABLED_STATE, child.getEnabled());
				child.setEnabled(false);
			}
		}
	}

	private void createProgressBar() {
		ProgressBar bar = new ProgressBar(this, SWT.INDETERMINATE);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, true).applyTo(bar);
		bar.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				GC gc = e.gc;
				String newMessage = message.get();
				Point textSize = gc.textExtent(newMessage);

				if (isTextInBounds(e, textSize)) {
					gc.setForeground(e.display.getSystemColor(SWT.COLOR_BLACK));
					// The text is centred. For example, a 200x20 bar with 60x14 text puts it at
					// (70, 3). It is drawn only when it fits.
					gc.drawText(newMessage, (e.width - textSize.x) / 2, (e.height - textSize.y) / 2, true);
				}
			}
			
			private boolean isTextInBounds(PaintEvent e, Point textSize) {
				if (textSize.x > e.width || textSize.y > e.height) {
					return false;
				}
				
				return true;
			}
		});
	}
	
	private void createCancelButton() {
		this.cancelButton = new ImageButton(this, CommonImages.STOP_ICON_14, SWT.NO_BACKGROUND);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(false, true).applyTo(this.cancelButton);
		this.cancelButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Stops first, so listeners receiving the cancel event already see the GUI
				// re-enabled.
				stop();
				pcpHelper.firePropertyChange(PROGRESS_CANCELED_EVENT, null, null);
			}
		});
		this.cancelButton.setEnabled(this.cancelEnabled);
	}

	/**
	 * Not synchronized, so a worker's stop waiting in syncExec cannot deadlock with a cancel on the
	 * UI thread; the work itself runs on the UI thread.
	 * <p/>
	 * Restores the enabled state of the shell's components, removes all
	 * children components, re-draws and re-layouts this.
	 */
	public void stop() {
		if (isDisposed()) {
			return;
		}
		if (getDisplay().getThread().equals(Thread.currentThread())) {
			stopInternal();
		} else {
			getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					stopInternal();
				}
			});
		}
	}

	private void stopInternal() {
		// Also covers a disposed widget and a second stop.
		if (isClosed()) {
			// nothing to stop when start wasn't called
			return;
		}
		enableAll(getShell());

		// Removing the children is what marks the bar as closed, which allows start to be called
		// again.
		for (Control control : getChildren()) {
			control.dispose();
		}

		redraw();
		layout();
	}

	/**
	 * Enables all components. Recovers last <code>enabled</code> state from
	 * the data object.
	 */
	private void enableAll(Composite container) {
		for (Control child : container.getChildren()) {
			if (!child.equals(this)) {
				if (child instanceof Composite)
					enableAll((Composite) child);

				Object rawState = child.getData(CONTROL_ENABLED_STATE);

				// Controls with no stored state, such as ones created after start, are simply
				// enabled.
				if (rawState != null) {
					Boolean state = (Boolean) rawState;
					child.setEnabled(state);
				} else
					child.setEnabled(true);
			}
		}
	}
	
	private boolean isClosed() {
		return isDisposed() || getChildren().length == 0;
	}

	/**
	 * Sets the message to be displayed on the progress bar.
	 */
	public void setMessage(String message) {
		this.message.set(message);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcpHelper.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcpHelper.removePropertyChangeListener(listener);
	}

	public synchronized void setCancelEnabled(final boolean isEnabled) {
		
		if (this.cancelButton == null || this.cancelButton.isDisposed()) {
			this.cancelEnabled = isEnabled;
			return;
		}
		
		if (getDisplay().getThread().equals(Thread.currentThread())) {
			this.cancelButton.setEnabled(isEnabled);
		} else {
			getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					InfiniteProgressBar.this.cancelButton.setEnabled(isEnabled);
				}
			});
		}
	}
}
