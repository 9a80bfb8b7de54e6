package pl.edu.agh.cast.ui.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

import pl.edu.agh.cast.ui.util.SWTHelper;
import pl.edu.agh.cast.util.Messages;

/**
 * Base dialog allowing to select the print mode and the page margins.
 */
public abstract class AbstractPrintDialog extends Dialog {
	/**
	 * Created by initializeDialog(). Every method that touches the shell requires that call first.
	 */
	private Shell dialogShell;
	private Button tileRadioButton;
	private Button fitPageRadioButton;
	private Button fitWidthRadioButton;
	private Button fitHeightRadioButton;
	private Spinner marginLeftSpinner;
	private Spinner marginRightSpinner;
	private Spinner marginTopSpinner;
	private Spinner marginBottomSpinner;
	private String dialogTitle = Messages.PrintModeDialog_0;

	private String dialogPrompt = Messages.PrintModeDialog_1;
	
	private String mm = "mm";

	private static final int DEFAULT_WIDTH_MARGIN = 20;

	private static final int DEFAULT_HEIGHT_MARGIN = 20;
	
	/**
	 * These stay null until OK is pressed. Before that, the int getters below throw when unboxing.
	 */
	private Integer leftMargin, rightMargin, topMargin, bottomMargin;

	/**
	 * -1 means no mode was chosen. It stays -1 on cancel, and also on OK if the print mode group
	 * was never created.
	 */
	private int result = -1;

	/**
	 * Only the OK button clears this flag. Cancel, ESC and closing the window all leave it true.
	 */
	protected boolean cancelled = true;

	protected Button okButton;

	protected Composite buttonComposite;

	/**
	 * Creates a dialog using given the parent.
	 */
	public AbstractPrintDialog(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * A link could invoke this dialog to get the print mode. This method can
	 * return one of: 1 (tile), 2 (fit page), 3 (fit width), 4 (fit height).
	 * 
	 * If the return value is -1 then this means that the dialog was cancelled,
	 * i.e. someone hit the escape button.
	 */
	public int getSelectedPrintMode() {
		return result;
	}

	/**
	 * Checks whether the dialog was cancelled.
	 */
	public boolean wasCancelled() {
		return cancelled;
	}

	/**
	 * Creates a selectable list of print modes. Since this dialog is
	 * specifically for selecting a print mode, we are guaranteed that only one
	 * print mode can be chosen.
	 */
	protected Group createPrintModeGroup(Composite parent) {
		Group printModeGroup = new Group(parent, 262144);
		printModeGroup.setLayout(new GridLayout(1, false));
		printModeGroup.setText(dialogPrompt);

		tileRadioButton = new Button(printModeGroup, SWT.RADIO);
		// Tile is preselected, so OK without touching the radios yields mode 1.
		tileRadioButton.setSelection(true);
		tileRadioButton.setText(Messages.PrintModeDialog_2);

		fitPageRadioButton = new Button(printModeGroup, SWT.RADIO);
		fitPageRadioButton.setText(Messages.PrintModeDialog_3);

		fitWidthRadioButton = new Button(printModeGroup, SWT.RADIO);
		fitWidthRadioButton.setText(Messages.PrintModeDialog_4);

		fitHeightRadioButton = new Button(printModeGroup, SWT.RADIO);
		fitHeightRadioButton.setText(Messages.PrintModeDialog_5);

		return printModeGroup;
	}

	/**
	 * Creates a group with spinners for the page margins (in millimetres).
	 */
	protected Group createMarginGroup(Composite parent) {
		Group marginGroup = new Group(parent, 262144);
		marginGroup.setText(Messages.PrintModeDialog_10);
		// Three columns give one row per margin: label, spinner, unit label.
		marginGroup.setLayout(new GridLayout(3, false));
		
		Label leftMarginLabel = new Label(marginGroup, SWT.NONE);
		leftMarginLabel.setText(Messages.PrintModeDialog_6);
		marginLeftSpinner = new Spinner(marginGroup, SWT.BORDER);
		marginLeftSpinner.setSelection(DEFAULT_WIDTH_MARGIN);
		Label mmLabel = new Label(marginGroup, SWT.NONE);
		mmLabel.setText(mm);
		
		Label rightMarginLabel = new Label(marginGroup, SWT.NONE);
		rightMarginLabel.setText(Messages.PrintModeDialog_7);
		marginRightSpinner = new Spinner(marginGroup, SWT.BORDER);
		marginRightSpinner.setSelection(DEFAULT_WIDTH_MARGIN);
		mmLabel = new Label(marginGroup, SWT.NONE);
		mmLabel.setText(mm);
		
		Label topMarginLabel = new Label(marginGroup, SWT.NONE);
		topMarginLabel.setText(Messages.PrintModeDialog_8);
		marginTopSpinner = new Spinner(marginGroup, SWT.BORDER);
		marginTopSpinner.setSelection(DEFAULT_HEIGHT_MARGIN);
		mmLabel = new Label(marginGroup, SWT.NONE);
		mmLabel.setText(mm);
		
		Label bottomMarginLabel = new Label(marginGroup, SWT.NONE);
		bottomMarginLabel.setText(Messages.PrintModeDialog_9);
		marginBottomSpinner = new Spinner(marginGroup, SWT.BORDER);
		marginBottomSpinner.setSelection(DEFAULT_HEIGHT_MARGIN);
		mmLabel = new Label(marginGroup, SWT.NONE);
		mmLabel.setText(mm);
		
		return marginGroup;
	}

	/**
	 * Adds two buttons (OK, Cancel) to the ButtonComposite.
	 */
	protected Composite createButtonComposite(Composite parent) {
		// Requires initializeDialog() to have run, since the buttons are added to the dialog
		// shell.
		buttonComposite = new Composite(dialogShell, SWT.NONE);
		buttonComposite.setLayout(new GridLayout(2, false));

		okButton = new Button(buttonComposite, SWT.PUSH | SWT.CENTER);
		GridData okButtonData = new GridData(SWT.RIGHT, SWT.CENTER, true, true);
		okButtonData.minimumWidth = 60;
		okButton.setLayoutData(okButtonData);
		okButton.setText(Messages.Button_OK);
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				okButtonWidgetSelected();
			}
		});

		Button cancelButton = new Button(buttonComposite, SWT.PUSH | SWT.CENTER);
		GridData cancelButtonData = new GridData(SWT.RIGHT, SWT.CENTER, true, true);
		cancelButtonData.minimumWidth = 60;
		cancelButton.setLayoutData(cancelButtonData);
		cancelButton.setText(Messages.Button_Cancel);
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				cancelButtonWidgetSelected();
			}
		});
		
		// ESC takes the same path as Cancel: the shell is disposed and cancelled stays true.
		dialogShell.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (e.keyCode == SWT.ESC) {
						cancelButtonWidgetSelected();
					}
				}
			}
		);

		// onClose() runs on every close path, because OK, Cancel and ESC all end by disposing the
		// shell.
		dialogShell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				onClose();
			}
		});

		return buttonComposite;
	}

	/**
	 * Gets all of the parameters for the dialog shell and creates a dialog with
	 * them. These parameters are specific to the dialog.
	 */
	protected Shell initializeDialog(int style) {
		Shell parent = getParent();
		dialogShell = new Shell(parent, style);
		dialogShell.setLayout(new GridLayout(2, false));
		dialogShell.setText(dialogTitle);
		return dialogShell;
	}

	/**
	 * Opens the dialog.
	 */
	public void open() {
		// Layout and pack run first so the shell has its final size before it is centred.
		dialogShell.layout();
		dialogShell.pack();
		SWTHelper.placeDialogInCenter(dialogShell,getParent());
		dialogShell.open();
		SWTHelper.waitForClose(dialogShell);
	}

	/**
	 * This function is called when the dialog shell is disposed.
	 * Override this to add custom behaviour to the subclass.
	 */
	protected void onClose() {
		// do nothing
	}
	private void okButtonWidgetSelected() {
			// The flag is cleared before submitSelection() disposes the shell, so onClose()
			// already sees the dialog as not cancelled.
			cancelled = false;
			submitSelection();
	}

	private void cancelButtonWidgetSelected() {
		dialogShell.dispose();
	}

	/**
	 * When the button is in the OK state, then submit the selection.
	 * The print mode buttons and margin spinners are checked for null.
	 */
	protected void submitSelection() {
		// check which radio button is selected (only one is selected at a time)
		if (tileRadioButton != null && tileRadioButton.getSelection())
			result = 1;
		else if (fitPageRadioButton != null && fitPageRadioButton.getSelection())
			result = 2;
		else if (fitWidthRadioButton != null && fitWidthRadioButton.getSelection())
			result = 3;
		else if (fitHeightRadioButton != null && fitHeightRadioButton.getSelection())
			result = 4;
		
		// sets the margins in the selected units
		leftMargin = marginLeftSpinner != null ? marginLeftSpinner.getSelection() : null;
		// A margin is null when its spinner was never created, for example when
		// createMarginGroup() was not called.
		rightMargin = marginRightSpinner != null ? marginRightSpinner.getSelection() : null;
		topMargin = marginTopSpinner != null ? marginTopSpinner.getSelection() : null;
		bottomMargin = marginBottomSpinner != null ? marginBottomSpinner.getSelection() : null;

		// Disposed only after all values are read, because SWT widgets cannot be queried once
		// disposed.
		dialogShell.dispose();
	}

	/**
	 * Permits the subclass to access the dialog's shell.
	 */
	public Shell getDialogShell() {
		return dialogShell;
	}
	
	/**
	 * Returns the set left margin
	 * @return
	 */
	public int getLeftMargin() {
		// Valid only after OK was pressed with the margin group created. Otherwise the null
		// Integer makes this throw.
		return leftMargin;
	}
	
	/**
	 * Returns the set right margin
	 * @return
	 */
	public int getRightMargin() {
		return rightMargin;
	}
	
	/**
	 * Returns the set top margin
	 * @return
	 */
	public int getTopMargin() {
		return topMargin;
	}
	
	/**
	 * Returns the set bottom margin
	 * @return
	 */
	public int getBottomMargin() {
		return bottomMargin;
	}
}
