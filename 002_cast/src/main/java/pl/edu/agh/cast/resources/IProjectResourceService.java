package pl.edu.agh.cast.resources;

import org.eclipse.core.resources.IProject;

/**
 * A special implementation of {@link IResourceService} that provides access to
 * resources stored in a project.
 * 
 */
public interface IProjectResourceService extends IResourceService {

	/**
	 * Refreshes the underlying model with the current state of the given
	 * project.
	 * 
	 * @param project
	 *            project to refresh
	 */
	void refresh(IProject project);

}
