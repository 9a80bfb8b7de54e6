package pl.edu.agh.cast.resources.builtin;

import java.util.Map;

import pl.edu.agh.cast.resources.IResource;
import pl.edu.agh.cast.resources.IResourceDirectory;
import pl.edu.agh.cast.resources.IResourceRegistry;

/**
 * Interface for classes reading built-in resource definitions from an external
 * source and constructing a tree structure containing those resources.
 * 
 */
public interface IBuiltinResourcesReader {

	/**
	 * Constructs a tree of built-in resources.
	 * 
	 * @param resourceRegistry
	 *            The {@link IResourceRegistry} to which all built-in resources
	 *            should be added.
	 * @return the root directory of the built-in resources.
	 */
	IResourceDirectory readBuilinResources(IResourceRegistry resourceRegistry);

	/**
	 * Returns the map of all resources read. This method should be only called
	 * after a call to
	 * {@link IBuiltinResourcesReader#readBuilinResources(IResourceRegistry)}
	 * 
	 * @return the map of all resources read.
	 * @throws IllegalStateException
	 *             when called before
	 *             {@link IBuiltinResourcesReader#readBuilinResources(IResourceRegistry)}
	 *             call
	 */
	Map<String, IResource> getResourcesMap();

}
