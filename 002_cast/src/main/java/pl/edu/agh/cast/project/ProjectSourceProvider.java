/*
 * Publishes the active project as a workbench source variable named ACTIVE_PROJECT, so expressions
 * evaluated against workbench sources can see it. getCurrentState reports the stored project,
 * which may be null, and setActiveProject updates it.
 */
package pl.edu.agh.cast.project;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;

public class ProjectSourceProvider extends AbstractSourceProvider {
	
	public static final String ACTIVE_PROJECT = "pl.edu.agh.cast.project.active-project"; //$NON-NLS-1$
	
	private static final String[] PROVIDED_SOURCE_NAMES = new String[] {
		    ACTIVE_PROJECT
	};

	private IProject activeProject;	
	
	@Override
	public void dispose() {
	}

	@Override
	public Map getCurrentState() {
		Map<String, Object> m = new HashMap<String, Object>();
	    m.put(ACTIVE_PROJECT, getActiveProject());
	    return m;
	}

	@Override
	public String[] getProvidedSourceNames() {
		return PROVIDED_SOURCE_NAMES;
	}
	
	/**
	 * Fires a change event only when the project really changes. Null to null and an equal project
	 * are ignored, while switching to or from null notifies listeners with the new value.
	 */
	public void setActiveProject(IProject activeProject) {
		if (this.activeProject == null) {
			if (activeProject == null) {
				return;
			}
		} else if (this.activeProject.equals(activeProject)) {
			return;
		}
		this.activeProject = activeProject;
		fireSourceChanged(ISources.WORKBENCH, ACTIVE_PROJECT, getActiveProject());
	}

	private IProject getActiveProject() {
		return activeProject;
	}

}
