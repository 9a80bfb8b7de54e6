package pl.edu.agh.cast.project.exporter.dialog;

import java.util.Collection;
import java.util.Map;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.project.exporter.util.BrandingMessages;
import pl.edu.agh.cast.project.exporter.util.Messages;
import pl.edu.agh.cast.ui.common.viewer.TreeLabelProvider;
import pl.edu.agh.cast.ui.common.viewer.provider.PrioritizedTreeNameSorter;
import pl.edu.agh.cast.ui.common.viewer.provider.TreeItemProviderUtil;

/**
 * Project export wizard page for selecting exported case contents.
 * 
 */
class ExportProjectDataSetsSelectionPage extends WizardPage {

	private Composite mainComposite;
	private ExportTreeViewer mainViewer;

	private CheckboxTableViewer dependencyViewer;
	private Button switchToNewProjectButton;
	
	//provided arguments
	private Map<DataSetDescriptor, Collection<DataSetDescriptor>> dependencyGraph;

	/**
	 * Create an instance of this page taking provided arguments.
	 * @param dependencyGraph data sets dependency graph
	 */
	public ExportProjectDataSetsSelectionPage(Map<DataSetDescriptor, Collection<DataSetDescriptor>> dependencyGraph) {
		super("DataSets", Messages.DataSetsSelectionPage_title, null); //$NON-NLS-1$
		this.dependencyGraph = dependencyGraph;
	}
	
	/**
	 * Creates part of wizard from a tree selector, a list viewer and a button allowing to switch to
	 * a new project.
	 */
	public void createControl(Composite parent) {
		mainComposite = new Composite(parent, SWT.NONE);
		mainComposite.setLayout(new GridLayout());
		
		setControl(mainComposite);
		createViewers();
		
		switchToNewProjectButton = new Button(mainComposite, SWT.CHECK);
        switchToNewProjectButton.setText(BrandingMessages.ExportProjectDialog_switchToNewProject);
        switchToNewProjectButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
            	ExportProjectWizard wizard = (ExportProjectWizard)getWizard();
            	// The flag reaches the wizard right away. updateWizard pushes it again on every
            	// input change.
            	wizard.setSwitchToNewProject(switchToNewProjectButton.getSelection());
            }
		});
        
        // This must come after the button is created, because updateWizard reads the button's
        // selection. It sets the initial message and completion state.
        inputChanged();
    }
	
	/**
	 * Updates page state with respect to missing dependencies and selected descriptors
	 */
	private void inputChanged() {
		// The wizard needs the current checked descriptors here, because its canFinish depends on
		// them.
		updateWizard();
		//update missing dependencies warning
		boolean missingDependencies = !mainViewer.getItemsWithMissingDependencies().isEmpty();
		// This reads the set computed by the last ExportTreeViewer.refresh. Check listeners call
		// refresh before this method so the warning is current. Before any check change the set is
		// empty and the plain description is shown.
		if (missingDependencies) {
			setMessage(Messages.DataSetsSelectionPage_missingDataSetsMessage, WizardPage.WARNING);
		} else {
			setMessage(Messages.DataSetsSelectionPage_description);
		}
		
		//update page completion
		boolean pageComplete = mainViewer.getViewer().getCheckedElements().length > 0;
		// Any checked element in the tree counts, including container nodes.
		setPageComplete(pageComplete);
	}
	
	/**
	 * Creates tree selector and list viewer with selected data in the tree.
	 */
	private void createViewers() {
		//create left (main) and right (dependency) viewers 
		SashForm viewersSashForm = new SashForm(mainComposite, SWT.VERTICAL | SWT.SMOOTH);
		viewersSashForm.setSashWidth(10);
		// The value 4 is SWT.FILL, so the sash form fills and grabs space in both directions.
		GridData viewersLData = new GridData(4, 4, true, true);
		viewersSashForm.setLayoutData(viewersLData);
		
		//create main viewer
		Group mainViewerGroup = new Group(viewersSashForm, SWT.NONE);
		mainViewerGroup.setText(Messages.ExportProjectDialog_mainViewerLabel);
		mainViewerGroup.setLayout(new FillLayout());
		mainViewer = new ExportTreeViewer(mainViewerGroup, SWT.BORDER);
		mainViewer.getViewer().addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// The table input must be replaced first. Check states set afterwards apply to the
				// new items; the old items are discarded.
				updateDependentDataSets();
				updateDependentViewerCheckState();
			}
		});
		mainViewer.getViewer().addCheckStateListener(new ICheckStateListener() {
			
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				// Missing dependencies are recomputed before inputChanged reads them for the
				// warning.
				mainViewer.refresh();
				updateDependentViewerCheckState();
				inputChanged();
			}
		});
		mainViewer.setInput(TreeItemProviderUtil.getTreeItemProviders("pl.edu.agh.cast.group.dataSetProvider"), dependencyGraph);
		
		//create dependent viewer with checked dependent data sets
		Group dependencyViewerGroup = new Group(viewersSashForm, SWT.NONE);
		dependencyViewerGroup.setText(Messages.ExportProjectDialog_dependencyViewerLabel);
		dependencyViewerGroup.setLayout(new FillLayout());
		dependencyViewer = CheckboxTableViewer.newCheckList(dependencyViewerGroup, SWT.BORDER);
		dependencyViewer.setLabelProvider(new DecoratingLabelProvider(new TreeLabelProvider(), 	
				PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator()));
		dependencyViewer.setSorter(PrioritizedTreeNameSorter.getInstance());
		dependencyViewer.setContentProvider(new ArrayContentProvider());
		dependencyViewer.addCheckStateListener(new ICheckStateListener() {
			
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				// Checking a dependency here mirrors it into the main tree. A programmatic
				// setChecked does not fire the main viewer's check listener, so refresh and
				// inputChanged are repeated here.
				mainViewer.getViewer().setChecked(event.getElement(), event.getChecked());
				mainViewer.refresh();
				inputChanged();
			}
		});
		
		//pack
		viewersSashForm.setWeights(new int[] {7, 3});
	}
	
	/**
	 * Updates the dependent viewer with new dependent data set tree items for the current selection.
	 */
	private void updateDependentDataSets() {
		dependencyViewer.setInput(mainViewer.getDependentTreeItemsForSelection());
	}
	
	/**
	 * Updates the dependent viewer check state with respect to the main viewer check state.
	 */
	private void updateDependentViewerCheckState() {
		// Everything is cleared first so that unchecked items lose their mark. Elements checked in
		// the tree but not listed in the table are simply not found.
		dependencyViewer.setAllChecked(false);
		for (Object checked :  mainViewer.getViewer().getCheckedElements()) {
			dependencyViewer.setChecked(checked, true);
		}
	}
	
	/*
	 * Updates the wizard with current state of selected data sets descriptors and "switch to a new project" flag.
	 */
	private void updateWizard() {
		ExportProjectWizard wizard = (ExportProjectWizard)getWizard();
		wizard.setSelectedDescriptors(mainViewer.getCheckedDescriptors());
		wizard.setSwitchToNewProject(switchToNewProjectButton.getSelection());
	}
}
