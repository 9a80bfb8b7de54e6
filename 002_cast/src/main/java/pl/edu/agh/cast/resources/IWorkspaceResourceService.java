package pl.edu.agh.cast.resources;

/**
 * {@link IResourceService} that represents resources located in the current
 * workspace.
 * 
 */
public interface IWorkspaceResourceService extends IResourceService {

}
