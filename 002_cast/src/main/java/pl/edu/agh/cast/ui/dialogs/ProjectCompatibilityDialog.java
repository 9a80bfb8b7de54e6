/*
 * Shows a CompatibilitySummary in a JFace dialog and lets the user choose which data sets to
 * process. Three tables list the compatible, convertible and unsupported data sets, and two radio
 * buttons choose between creating a new project and overriding the old one. The constructor stores
 * the summary, and createDialogArea and createButtonsForButtonBar build the widgets. Toggling a
 * check box calls refreshButtons, so OK is enabled only while at least one item is checked.
 * okPressed writes the radio choice and the check states back into that same summary, which the
 * caller then reads through getSummary.
 */
package pl.edu.agh.cast.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.data.persistence.CompatibilitySummary;
import pl.edu.agh.cast.util.BrandingMessages;
import pl.edu.agh.cast.util.Messages;

/**
 * <p>
 * Dialog which is shown when the user attempts to open an old version (or a
 * conflicting version) of a project. Contains a summary which was provided
 * during project check and allows the user to choose appropriate options for
 * data set conversion. The input of this Dialog is {@code CompatibilitySummary}.
 * </p>
 */
public class ProjectCompatibilityDialog extends Dialog {

	/**
	 * Data set viewer (compatible) - i.e. it requires no conversion
	 */
	private CheckboxTableViewer compatibleViewer;

	/**
	 * Data set viewer (convertible) - i.e. it requires conversion
	 */
	private CheckboxTableViewer convertibleViewer;

	/**
	 * Data set viewer (unsupported) - these data sets are incompatible and
	 * cannot be converted
	 */
	private TableViewer unsupportedViewer;

	/**
	 * Holds the instance of the summary
	 */
	private CompatibilitySummary summary;

	/**
	 * Radio button for creating a new project
	 */
	private Button createNewButton;

	/**
	 * Radio button for overriding the old project
	 */
	private Button overrideButton;
	/**
	 * Holds the two radio buttons in a two-column grid.
	 */
	private Group actionGroup;

	/**
	 * This composite contains remaining elements of this dialog
	 */
	private Composite mainComposite;

	/**
	 * Label with description
	 */
	private Label descriptionLabel;

	/**
	 * Group containing information about data sets with different versions
	 */
	private Group dataSetsGroup;

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            parent shell
	 * @param summary
	 *            summary containing information about an incompatible project
	 */
	public ProjectCompatibilityDialog(Shell parent, CompatibilitySummary summary) {
		super(parent);
		// The summary is kept by reference; okPressed changes it in place, so the caller sees the
		// user's choices through its own reference or through getSummary.
		this.summary = summary;
	}

	/**
	 * Create the Dialog area
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// The default layout is replaced by a one-column grid, so the description label, the data
		// set group and the action group stack vertically in that order.
		mainComposite = (Composite) super.createDialogArea(parent);
		GridLayout mainCompositeLayout = new GridLayout();
		mainComposite.setLayout(mainCompositeLayout);
		{
			descriptionLabel = new Label(mainComposite, SWT.NONE);
			GridData descriptionLData = new GridData();
			descriptionLabel.setLayoutData(descriptionLData);
			descriptionLabel.setText(BrandingMessages.ProjectCompatibilityDialog_ProjectOldVersion);
		}
		{
			dataSetsGroup = new Group(mainComposite, SWT.NONE);
			GridLayout dataSetsGroupLayout = new GridLayout();
			dataSetsGroup.setLayout(dataSetsGroupLayout);
			GridData dataSetsGroupLData = new GridData(SWT.FILL, SWT.DEFAULT, true, false);
			dataSetsGroup.setLayoutData(dataSetsGroupLData);
			dataSetsGroup.setText(Messages.ProjectCompatibilityDialog_DataSetConversions);

			// The data set group has one column, so each description label sits directly above the
			// table created after it, and the order of creation here is the order on screen.
			createViewerDescLabel(Messages.ProjectCompatibilityDialog_Compatible);
			compatibleViewer = createCheckboxViewer();
			// createCheckboxViewer installs an ArrayContentProvider, so each element of the input
			// array becomes one table row.
			compatibleViewer.setInput(summary.getCompatibleDataSets());
			compatibleViewer.setLabelProvider(new LabelProvider() {
				@Override
				public Image getImage(Object element) {
					return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_INFO_TSK);
				}

				@Override
				public String getText(Object element) {
					assert (element instanceof CompatibilitySummary.DataSetCompatibility);
					CompatibilitySummary.DataSetCompatibility c = (CompatibilitySummary.DataSetCompatibility) element;
					// Shows the description followed by the version, e.g. description "Model" and
					// version 2 give "Model 2"; a missing description falls back to the
					// unknown-model message.
					return getDescription(c.getSource()) + " " + c.getSource().getVersion(); //$NON-NLS-1$
				}
			});
			// Called after setInput so every compatible row starts checked; this matches the
			// initial OK-button rule in createButtonsForButtonBar.
			compatibleViewer.setAllChecked(true);

			createViewerDescLabel(Messages.ProjectCompatibilityDialog_Convertible);
			convertibleViewer = createCheckboxViewer();
			convertibleViewer.setInput(summary.getConvertibleDataSets());
			convertibleViewer.setLabelProvider(new LabelProvider() {
				@Override
				public Image getImage(Object element) {
					return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_TASK_TSK);
				}

				@Override
				public String getText(Object element) {
					assert (element instanceof CompatibilitySummary.DataSetCompatibility);
					CompatibilitySummary.DataSetCompatibility c = (CompatibilitySummary.DataSetCompatibility) element;
					StringBuilder sb = new StringBuilder();
					// Source and target are joined with an arrow, e.g. "Model 1 -> Model 2".
					sb.append(getDescription(c.getSource()) + " " + c.getSource().getVersion()); //$NON-NLS-1$
					sb.append(" -> "); //$NON-NLS-1$
					sb.append(getDescription(c.getTarget()) + " " + c.getTarget().getVersion()); //$NON-NLS-1$
					return sb.toString();
				}
			});
			convertibleViewer.setAllChecked(true);

			createViewerDescLabel(Messages.ProjectCompatibilityDialog_Unsupported);
			// A plain table without check boxes: unsupported data sets cannot be chosen, and
			// applyCompatibilityCheckStates never touches them.
			unsupportedViewer = createViewer();
			unsupportedViewer.setInput(summary.getUnsupportedDataSets());
			unsupportedViewer.setLabelProvider(new LabelProvider() {
				@Override
				public Image getImage(Object element) {
					return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK);
				}

				@Override
				public String getText(Object element) {
					assert (element instanceof CompatibilitySummary.DataSetCompatibility);
					CompatibilitySummary.DataSetCompatibility c = (CompatibilitySummary.DataSetCompatibility) element;
					return getDescription(c.getSource()) + " " + c.getSource().getVersion(); //$NON-NLS-1$
				}
			});
		}

		createActionGroup();

		return mainComposite;
	}

	/**
	 * Configures the title of this dialog
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.ProjectCompatibilityDialog_Summary);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);

		// The base class has already created OK and Cancel at this point, so getButton finds the
		// OK button and only its label changes.
		getButton(IDialogConstants.OK_ID).setText(Messages.ProjectCompatibilityDialog_Convert);

		// Every row starts checked, so the array lengths equal the checked counts that
		// refreshButtons uses later; with zero compatible and zero convertible sets, only Cancel
		// is usable.
		boolean enabled = (summary.getCompatibleDataSets().length > 0)
				|| (summary.getConvertibleDataSets().length > 0);

		getButton(IDialogConstants.OK_ID).setEnabled(enabled);
	}

	@Override
	protected void okPressed() {
		// The radios are mutually exclusive, so false here means the override option was chosen.
		summary.setCreateNewCase(createNewButton.getSelection());

		// Must run before super.okPressed, which closes the dialog and disposes the viewers whose
		// check states are read here.
		applyCompatibilityCheckStates(compatibleViewer);
		applyCompatibilityCheckStates(convertibleViewer);

		super.okPressed();
	}

	/**
	 * Adds the label to dataSetsGroup, so it may only be called after that group exists.
	 */
	private Label createViewerDescLabel(String text) {
		Label label = new Label(dataSetsGroup, SWT.NONE);
		label.setText(text);
		return label;
	}

	private CheckboxTableViewer createCheckboxViewer() {
		// Fills and takes the group's spare width, but never becomes narrower than 400 pixels.
		GridData compatibleViewerLData = new GridData(SWT.FILL, SWT.DEFAULT, true, false);
		compatibleViewerLData.minimumWidth = 400;
		// newCheckList creates the table with the SWT.CHECK style, which adds a check box to each
		// row.
		CheckboxTableViewer viewer = CheckboxTableViewer.newCheckList(dataSetsGroup, SWT.BORDER | SWT.MULTI
				| SWT.V_SCROLL | SWT.FULL_SELECTION);
		viewer.getControl().setLayoutData(compatibleViewerLData);
		viewer.setContentProvider(new ArrayContentProvider());
		// Called on each check-box toggle so the OK button follows the current selection.
		viewer.addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				refreshButtons();
			}
		});
		return viewer;
	}

	private TableViewer createViewer() {
		GridData compatibleViewerLData = new GridData(SWT.FILL, SWT.DEFAULT, true, false);
		compatibleViewerLData.minimumWidth = 400;
		TableViewer viewer = new TableViewer(dataSetsGroup, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL
				| SWT.FULL_SELECTION);
		viewer.getControl().setLayoutData(compatibleViewerLData);
		viewer.setContentProvider(new ArrayContentProvider());
		return viewer;
	}

	/**
	 * Updates the summary information
	 * 
	 * @param checkboxViewer
	 *            set containing data sets to be processed or not
	 */
	private void applyCompatibilityCheckStates(CheckboxTableViewer checkboxViewer) {
		// The cast relies on the input being the DataSetCompatibility array set in
		// createDialogArea. Unchecked rows are set to false rather than skipped, so each flag
		// reflects the dialog state whatever its earlier value.
		for (Object element : (CompatibilitySummary.DataSetCompatibility[]) checkboxViewer.getInput()) {
			assert (element instanceof CompatibilitySummary.DataSetCompatibility);

			if (checkboxViewer.getChecked(element)) {
				((CompatibilitySummary.DataSetCompatibility) element).setProcessingScheduled(true);
			} else {
				((CompatibilitySummary.DataSetCompatibility) element).setProcessingScheduled(false);
			}
		}
	}

	private void createActionGroup() {
		// Created after the data set group, so it appears beneath it.
		actionGroup = new Group(mainComposite, SWT.NONE);
		// In the two columns, createNewButton takes the first cell, and overrideButton spans both
		// columns, so it wraps onto its own row below.
		GridLayout actionGroupLayout = new GridLayout(2, false);
		actionGroup.setLayout(actionGroupLayout);
		GridData actionGroupLData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		actionGroup.setLayoutData(actionGroupLData);
		actionGroup.setText(Messages.ProjectCompatibilityDialog_Action);

		createNewButton = new Button(actionGroup, SWT.RADIO | SWT.LEFT);
		GridData createNewButtonLData = new GridData();
		createNewButton.setLayoutData(createNewButtonLData);
		createNewButton.setText(BrandingMessages.ProjectCompatibilityDialog_CreateNewProject);
		// Radio buttons in the same parent are exclusive in SWT, so creating a new project is the
		// default and override starts unselected.
		createNewButton.setSelection(true);

		overrideButton = new Button(actionGroup, SWT.RADIO | SWT.LEFT);
		GridData overrideButtonLData = new GridData();
		overrideButtonLData.horizontalSpan = 2;
		overrideButton.setLayoutData(overrideButtonLData);
		overrideButton.setText(BrandingMessages.ProjectCompatibilityDialog_OverrideProject);
	}

	private String getDescription(CompatibilitySummary.DataSetVersion datasetVersion) {
		String description = datasetVersion.getDescription();

		// Null, empty and the literal "xxx" all fall back to the localized unknown-model text.
		if ((description == null) || (description.isEmpty()) || (description.equals("xxx"))) { //$NON-NLS-1$
			description = Messages.ProjectCompatibilityDialog_UnknownModel;
		}
		return description;
	}

	private void refreshButtons() {
		// Adds the checked rows of both check-box tables, e.g. 0 compatible and 1 convertible give
		// 1, which enables OK; unsupported rows are never counted.
		int checkedCount = convertibleViewer.getCheckedElements().length + compatibleViewer.getCheckedElements().length;

		getButton(IDialogConstants.OK_ID).setEnabled(checkedCount > 0);
	}

	/**
	 * Returns the instance passed to the constructor; its flags reflect the user's choices only
	 * after OK was pressed.
	 */
	public CompatibilitySummary getSummary() {
		return summary;
	}
}
