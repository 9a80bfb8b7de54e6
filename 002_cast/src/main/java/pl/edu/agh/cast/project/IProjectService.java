/*
 * Defines the project service contract. It has lifecycle hooks for startup and shutdown, and
 * operations to open a new, existing or recently used project, close a project and expose the
 * active one. openRecentProject reports its outcome through ProjectOpenStatus.
 */
package pl.edu.agh.cast.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public interface IProjectService {
	
	void preStartup();
	
	void postStartup();
	
	void postShutdown();
	
	void openNewProject(final String projectName, final IPath location)
			throws CoreException;
	
	boolean openExistingProject(String projectName, boolean checkCompatibility);
	
	public enum ProjectOpenStatus { OPENED, LOCKED, WRONG_PROJECT };
	
	ProjectOpenStatus openRecentProject(MostRecentlyUsedProject project);
	
	boolean closeProject(IProject project);
	
	IProject getActiveProject();
	
	String getProjectFileExtension();

}
