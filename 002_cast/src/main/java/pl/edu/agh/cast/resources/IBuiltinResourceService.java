package pl.edu.agh.cast.resources;

/**
 * {@link IResourceService} that represents resources contributed to the
 * application.
 * 
 */
public interface IBuiltinResourceService extends IResourceService {

}
