/*
 * Shows a modal summary with a system icon and wrapped text on top, an OK button and a Show/Hide
 * Details toggle below, and a collapsible details group at the bottom. open() builds all widgets
 * and asks createDetailsControl for the details content, disabling the toggle when it returns
 * null. It starts with the details hidden, centres the shell on the primary monitor and passes it
 * to SWTHelper.waitForClose. Toggling switches the group's GridData.exclude and visibility
 * together, caps its height at DETAILS_MAX_HEIGHT and repacks the shell. Because open() is final,
 * subclasses shape the dialog through createDetailsControl.
 */
package pl.edu.agh.cast.ui.common.dialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import pl.edu.agh.cast.ui.common.util.Messages;
import pl.edu.agh.cast.ui.util.SWTHelper;

/**
 * A dialog showing execution summary for selected operator. Usually it will
 * contain some custom details of summary information in a details area.
 * <p>
 * Subclasses can provide custom details area by implementing
 * {@link #createDetailsControl(Composite)} method.
 * 
 */
public class OperatorSummaryDialog extends Dialog {

	/**
	 * Pixel cap for the details group's height, applied as a heightHint when its natural height is
	 * larger.
	 */
	private static final int DETAILS_MAX_HEIGHT = 450;
	private Shell dialogShell;
	private Label summaryTextLabel;
	private Button detailsButton;
	private Group detailsGroup;
	private Composite buttonsBar;
	private Canvas imageCanvas;
	private Composite summaryComposite;
	private Button okButton;
	private String summaryText;
	/**
	 * SWT system image constant drawn by the canvas; the three-argument constructor replaces the
	 * information default.
	 */
	private int icon = SWT.ICON_INFORMATION;

	public OperatorSummaryDialog(Shell parent, String summaryText) {
		super(parent, SWT.NONE);
		this.summaryText = summaryText;
	}

	public OperatorSummaryDialog(Shell parent, String summaryText, int icon) {
		this(parent, summaryText);
		this.icon = icon;
	}

	public final void open() {
		Shell parent = getParent();

		dialogShell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.CLOSE
				| SWT.TITLE | SWT.BORDER);
		{
			GridLayout dialogShellLayout = new GridLayout();
			// Two columns: the summary composite sits in the first only, while the buttons bar and
			// details group span both.
			dialogShellLayout.numColumns = 2;
			dialogShell.setLayout(dialogShellLayout);

			dialogShell.setText(Messages.OperatorSummaryDialog_DialogTitle);
		}
		{
			GridData summaryCompositeLData = new GridData();
			summaryCompositeLData.grabExcessHorizontalSpace = true;
			summaryCompositeLData.grabExcessVerticalSpace = true;
			summaryComposite = new Composite(dialogShell, SWT.NONE);
			{
				GridLayout summaryCompositeLayout = new GridLayout();
				summaryCompositeLayout.numColumns = 2;
				summaryCompositeLayout.horizontalSpacing = 15;
				summaryComposite.setLayout(summaryCompositeLayout);
				summaryComposite.setLayoutData(summaryCompositeLData);
			}
			{
				imageCanvas = new Canvas(summaryComposite, SWT.NONE);
				GridData imageCanvasLData = new GridData();
				imageCanvasLData.widthHint = 32;
				imageCanvasLData.heightHint = 32;
				imageCanvas.setLayoutData(imageCanvasLData);
				imageCanvas.addPaintListener(new PaintListener() {
					public void paintControl(PaintEvent e) {
						// Drawn again on every paint at the canvas origin; the system image
						// belongs to the display, so nothing here disposes it.
						e.gc.drawImage(Display.getCurrent().getSystemImage(
								icon), 0, 0);
					}
				});
				imageCanvas.setSize(32, 32);
			}
			{
				summaryTextLabel = new Label(summaryComposite, SWT.WRAP);
				GridData summaryTextLabelLData = new GridData();
				summaryTextLabelLData.verticalAlignment = GridData.BEGINNING;
				summaryTextLabel.setText(summaryText);
				summaryTextLabel.setLayoutData(summaryTextLabelLData);
			}
		}
		{
			GridData buttonsBarLData = new GridData();
			buttonsBarLData.horizontalAlignment = GridData.FILL;
			buttonsBarLData.verticalAlignment = GridData.FILL;
			buttonsBarLData.grabExcessHorizontalSpace = true;
			buttonsBarLData.horizontalSpan = 2;
			buttonsBar = new Composite(dialogShell, SWT.NONE);
			{
				GridLayout buttonsBarLayout = new GridLayout();
				// The OK button grabs spare width and aligns to its end, which pushes OK and
				// Details together to the right edge.
				buttonsBarLayout.numColumns = 2;
				buttonsBar.setLayout(buttonsBarLayout);
			}{
			
						buttonsBar.setLayoutData(buttonsBarLData);
			}{
					okButton = new Button(buttonsBar, SWT.PUSH | SWT.CENTER);
					GridData okButtonLData = new GridData();
					okButtonLData.grabExcessHorizontalSpace = true;
					okButtonLData.horizontalAlignment = GridData.END;
					okButtonLData.minimumWidth = 61;
					okButton.setLayoutData(okButtonLData);
					okButton.setText(IDialogConstants.OK_LABEL);
					okButton.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							dialogShell.close();
						}
					});
				}
				{
					detailsButton = new Button(buttonsBar, SWT.PUSH | SWT.CENTER);
					{
						GridData detailsButtonLData = new GridData();
						detailsButton.setLayoutData(detailsButtonLData);
						// Set after setLayoutData, this still reaches the layout because the
						// button holds the same GridData object.
						detailsButtonLData.minimumWidth = 61;
						detailsButton.setText(IDialogConstants.SHOW_DETAILS_LABEL);
						detailsButton.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent e) {
								detailsButtonWidgetSelected();
							}
						});
					}
				}

		}
		{
			detailsGroup = new Group(dialogShell, SWT.NONE);
			FillLayout detailsGroupLayout = new FillLayout();
			// FillLayout makes whatever createDetailsControl adds fill the group.
			detailsGroup.setLayout(detailsGroupLayout);
			{
				GridData detailsGroupLData = new GridData();
				detailsGroupLData.horizontalSpan = 2;
				detailsGroupLData.horizontalAlignment = GridData.FILL;
				detailsGroupLData.verticalAlignment = GridData.FILL;
				detailsGroup.setLayoutData(detailsGroupLData);
			}
			detailsGroup.setText(Messages.OperatorSummaryDialog_DetailsGroupName);
			// without a details control the details button is useless
			Control detailsControl = createDetailsControl(detailsGroup);
			if (detailsControl == null) {
				detailsButton.setEnabled(false);
			}
			// Needs detailsButton, so the buttons bar must be built first; hiding before pack
			// keeps the group out of the initial size.
			hideDetails();
		}
		{
			// Keeps the shell at least 400 pixels wide when pack() sizes it.
			dialogShell.setMinimumSize(400, -1);
			dialogShell.pack();
			Rectangle bounds = dialogShell.getDisplay().getPrimaryMonitor()
					.getBounds();
			Rectangle rect = dialogShell.getBounds();
			// Centres on the primary monitor, not the parent: a 400 by 200 shell on a 1920 by 1080
			// monitor at the origin lands at 760, 440.
			int x = bounds.x + (bounds.width - rect.width) / 2;
			int y = bounds.y + (bounds.height - rect.height) / 2;
			dialogShell.setLocation(x, y);
			dialogShell.open();
		}

		SWTHelper.waitForClose(dialogShell);

	}

	private void detailsButtonWidgetSelected() {
		if (detailsGroup.isVisible()) {
			hideDetails();
		} else {
			showDetails();
		}

		// Passing true makes the group recompute its children's sizes. A natural height of 700
		// becomes a heightHint of 450, and the hint remains on the GridData for later toggles.
		Point size = detailsGroup.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		if (size.y > DETAILS_MAX_HEIGHT) {
			size.y = DETAILS_MAX_HEIGHT;
			((GridData) detailsGroup.getLayoutData()).heightHint = DETAILS_MAX_HEIGHT;
		}

		// Resizes the shell to add or drop the group; the shell's position is left as it is.
		dialogShell.pack();
	}

	/**
	 * exclude takes the group out of GridLayout's calculations; hiding it alone would still leave
	 * its empty space in the layout.
	 */
	private void hideDetails() {
		detailsButton.setText(IDialogConstants.SHOW_DETAILS_LABEL);
		((GridData) detailsGroup.getLayoutData()).exclude = true;
		detailsGroup.setVisible(false);
	}

	private void showDetails() {
		detailsButton.setText(IDialogConstants.HIDE_DETAILS_LABEL);
		((GridData) detailsGroup.getLayoutData()).exclude = false;
		detailsGroup.setVisible(true);
	}

	/**
	 * Subclasses can implement creating custom details control. This method is
	 * invoked once and by default it does nothing and returns <code>null</code>
	 * . In case of overriding this method, returned object should be a group
	 * with preset layout data (as set initially by {@link #open()} method).
	 * 
	 * @param parent
	 *            Group to contain created control.
	 * @return Control created in details group.
	 */
	protected Control createDetailsControl(Composite parent) {
		// nothing to do
		return null;
	}
}
