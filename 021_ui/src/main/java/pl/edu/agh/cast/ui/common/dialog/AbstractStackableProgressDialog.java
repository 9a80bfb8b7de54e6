package pl.edu.agh.cast.ui.common.dialog;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import pl.edu.agh.cast.ui.common.widget.InfiniteProgressBar;

/**
 * Abstract Progress Dialog that allows stack new controls on progress bar using {@link StackLayout}
 * 
 */
public abstract class AbstractStackableProgressDialog extends ProgressDialog {

    private Composite stackContainer;

    /**
     * Constructs a Dialog object.
     * 
     * @param parentShell
     *            - a parent dialog shell.
     */
    protected AbstractStackableProgressDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    protected InfiniteProgressBar createProgressBar(Composite parent) {
        // The progress bar is placed inside a StackLayout container rather than in the parent
        // directly. This lets subclasses swap it with their own controls in the same area.
        stackContainer = new Composite(parent, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(stackContainer);
        stackContainer.setLayout(new StackLayout());

        // This must run before addControlsToStack, so that the progress bar is the first child of
        // the stack.
        InfiniteProgressBar result = super.createProgressBar(stackContainer);

        // provide the opportunity for subclasses to stack controls on progressBar
        addControlsToStack(stackContainer);

        // The progress bar is shown initially, whatever the subclasses stacked.
        setOnTop(result);

        return result;
    }

    /**
     * Adds controls to stack. Warning! First child on stack will be visible first!
     * 
     * @param container
     *            - a container on which controls can be managed using StackLayout
     */
    protected abstract void addControlsToStack(Composite container);

    /**
     * Sets given control on top of stack container using StackLayout.
     * 
     * @param controlOnTop
     *            - control to be set on top.
     */
    protected final void setOnTop(Control controlOnTop) {
        // Valid only after createProgressBar has created stackContainer, and only on the UI
        // thread.
        StackLayout layout = (StackLayout) stackContainer.getLayout();
        layout.topControl = controlOnTop;
        // StackLayout switches the visible child only on relayout, so layout() is required here.
        stackContainer.redraw();
        stackContainer.layout();
    }

    @Override
    public void startProgressBar(boolean isUserCancelable, String message) {
        // progress bar is first child on stack
        setOnTopSync(getProgressBar());
        // Called after the switch, so the bar is visible when it starts.
        super.startProgressBar(isUserCancelable, message);
    }

    /**
     * Invokes {@link #setOnTop(Control)} in SWT UI thread.
     * 
     * @param controlOnTop
     *            - control to be set on top.
     */
    protected final void setOnTopSync(final Control controlOnTop) {
        // On the UI thread, setOnTop is called directly. Otherwise syncExec blocks the caller
        // until the change is made.
        if (getShell().getDisplay().getThread().equals(Thread.currentThread())) {
            setOnTop(controlOnTop);
        } else {
            getShell().getDisplay().syncExec(new Runnable() {
                public void run() {
                    setOnTop(controlOnTop);
                }
            });
        }
    }

    @Override
    protected Object createProgressBarLayoutData() {
        // The bar's parent uses StackLayout, which ignores layout data. GridData is applied to
        // stackContainer instead.
        return null;
    }
}
