package pl.edu.agh.cast.project.exporter.dialog;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.wizard.Wizard;

import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.project.exporter.util.Messages;
import pl.edu.agh.cast.ui.util.MessageDialogHelper;

/**
 * Project export wizard.
 * 
 */
public class ExportProjectWizard extends Wizard {
	
	//arguments passed to the wizard during construction
	private Map<DataSetDescriptor, Collection<DataSetDescriptor>> dependencyGraph;
	
	//selected data sets descriptors obtained from wizard pages
	private Collection<DataSetDescriptor> selectedDescriptors;
	private boolean switchToNewProject;
	
	/**
	 * Creates an instance of the wizard with data set information.
	 * @param dependencyGraph data sets dependency graph
	 */
	public ExportProjectWizard(Map<DataSetDescriptor, Collection<DataSetDescriptor>> dependencyGraph) {
		this.dependencyGraph = dependencyGraph;
	}

	public void addPages() {
		addPage(new ExportProjectDataSetsSelectionPage(dependencyGraph));
	}
	
	public boolean canFinish() {
		//finishing is possible only for a non empty selection
		if (selectedDescriptors != null && !selectedDescriptors.isEmpty()) {
			return true;
		}
		
		return false;
	}

	/**
	 * Handles missing dependencies on finish.
	 */
	public boolean performFinish() {
		//check whether selected data set descriptors are closed under the dependency operation
		DataSetDescriptor dependent;
		// Finishing requires canFinish, so selectedDescriptors is non-null here. Every selected
		// descriptor must be a key of dependencyGraph, because get would otherwise return null.
		for (DataSetDescriptor descriptor : selectedDescriptors) {
			for (Iterator<DataSetDescriptor> it = dependencyGraph.get(descriptor).iterator(); it.hasNext(); ) {
				dependent = it.next();
				if (!selectedDescriptors.contains(dependent)) {
					//descriptor has a missing dependency
					boolean okPressed = MessageDialogHelper.openWarningQuestion(getShell(),
							Messages.ExportProjectWizard_missingDependenciesDialogTitle,
							Messages.ExportProjectWizard_missingDependenciesDialogDescription);
					// The first missing dependency triggers a single question. false keeps the
					// wizard open; true finishes despite the gap.
					return okPressed;
				}
			}
		}
		// The selection includes all its dependencies, so the wizard finishes without asking.
		return true;
	}
	
	/**
	 * Sets a selection of descriptors to be exported.
	 * @param selectedDescriptors data set descriptors to be exported
	 */
	public void setSelectedDescriptors(Collection<DataSetDescriptor> selectedDescriptors) {
		this.selectedDescriptors = selectedDescriptors;
	}
	
	/**
	 * Sets a flag indicating whether caller would like to switch to a newly created project.
	 * @param switchToNewProject whether to switch to a newly created project
	 */
	public void setSwitchToNewProject(boolean switchToNewProject) {
		this.switchToNewProject = switchToNewProject;
	}
	
	/**
	 * Returns selected data set descriptors to be exported.
	 * @return selected data set descriptors
	 */
	public Collection<DataSetDescriptor> getSelectedDescriptors() {
		return selectedDescriptors;
	}
	
	/**
	 * Returns true iff user wants to switch to a newly created project.
	 * @return whether to switch to a newly created project
	 */
	public boolean isSwitchToNewProject() {
		return switchToNewProject;
	}
}
