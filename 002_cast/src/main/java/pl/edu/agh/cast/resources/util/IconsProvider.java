/*
 * Collects icon resources into maps keyed by directory label and sorted by label. getIconsMap
 * reads only the built-in service. The property-filtered variant merges the project (optional),
 * workspace and built-in trees, resolves each resource id to a single instance, then drops
 * resources that lack a given property and any category left empty. Directories are read
 * recursively, and directories with equal labels at any depth share one category.
 */
package pl.edu.agh.cast.resources.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import pl.edu.agh.cast.resources.IResource;
import pl.edu.agh.cast.resources.IResourceDirectory;
import pl.edu.agh.cast.resources.IResourceService;
import pl.edu.agh.cast.resources.ResourceServiceLocator;

public class IconsProvider {
	private final IResourceService builtInService = ResourceServiceLocator.getBuiltinService();
	private final IResourceService workspaceService = ResourceServiceLocator.getWorkspaceService();
	private final IResourceService projectService = ResourceServiceLocator.getProjectService();
	
	public Map<String, Collection<IResource>> getIconsMap() {
		Map<String, Collection<IResource>> result = new TreeMap<String, Collection<IResource>>();
		// Built-in resources only, with no filtering.
		readResources(result, builtInService.getRootResourceDirectories(), "");
		return result;
	}
	
	/**
	 * Includes project icons.
	 */
	public Map<String, Collection<IResource>> getIconsMapByPropertyValue(String propertyKey) {
		return getIconsMapByPropertyValue(propertyKey, true);
	}
	
	public Map<String, Collection<IResource>> getIconsMapByPropertyValue(String propertyKey, boolean getProjectIcons) {
		Map<String, Collection<IResource>> result = getIconsResourcesMap(getProjectIcons);
		return filterResourcesByPropertyKey(result, propertyKey);
	}

	/**
	 * Builds one set per category from up to three sources. When the same resource id appears in
	 * several sources, the built-in instance wins, then the workspace one, then the project one.
	 * This is because filterResourcesById runs in that order and later puts overwrite earlier
	 * ones.
	 */
	private Map<String, Collection<IResource>> getIconsResourcesMap(boolean getProjectResources) {
		Map<String, Collection<IResource>> builtInResources = new TreeMap<String, Collection<IResource>>();
		Map<String, Collection<IResource>> workspaceResources = new TreeMap<String, Collection<IResource>>();
		Map<String, Collection<IResource>> projectResources = new TreeMap<String, Collection<IResource>>();
	
		if (getProjectResources) {
			readResources(projectResources, projectService.getRootResourceDirectories(), "");
		}
		readResources(workspaceResources, workspaceService.getRootResourceDirectories(), "");
		readResources(builtInResources, builtInService.getRootResourceDirectories(), "");
		
		Map<String, IResource> resourceIdResourcesMap = new HashMap<String, IResource> ();
		if (getProjectResources) {
			filterResourcesById(projectResources, resourceIdResourcesMap);
		}
		filterResourcesById(workspaceResources, resourceIdResourcesMap);
		filterResourcesById(builtInResources, resourceIdResourcesMap);
		
		// The union of category labels from every source that was read, so a category present in
		// just one source still appears.
		Set<String> iconResourceCategories = new HashSet<>();
		if (getProjectResources) {
			iconResourceCategories.addAll(projectResources.keySet());
		}
		iconResourceCategories.addAll(workspaceResources.keySet());
		iconResourceCategories.addAll(builtInResources.keySet());
		
		Map<String, Collection<IResource>> resultResourcesMap = new TreeMap<>();
		
		for (String category : iconResourceCategories) {
			// Since each id maps to one instance, an id met in several sources within this
			// category yields a single entry.
			Set<IResource> resultResources = new HashSet<>();

			if (getProjectResources) {
				assignResourcesFromCategory(projectResources, resourceIdResourcesMap, category, resultResources);	
			}
			assignResourcesFromCategory(workspaceResources, resourceIdResourcesMap, category, resultResources);
			assignResourcesFromCategory(builtInResources, resourceIdResourcesMap, category, resultResources);
			resultResourcesMap.put(category, resultResources);
		}

		return resultResourcesMap;
	}

	private void assignResourcesFromCategory(Map<String, Collection<IResource>> resources,
			Map<String, IResource> resourceIdResourcesMap, String category, Set<IResource> resultResources) {

		if (resources.get(category) != null) {
			for (IResource r : resources.get(category)) {
				// Adds the winning instance for this id, not necessarily r itself. For example, a
				// project copy of a built-in icon is listed as the built-in object.
				resultResources.add(resourceIdResourcesMap.get(r.getResourceId()));
			}
		} else {
			return;
		}
	}

	/**
	 * Later calls overwrite earlier entries that have the same id.
	 */
	private void filterResourcesById(Map<String, Collection<IResource>> resourcesMap, Map<String, IResource> filteredResourcesMap) {
		for (Collection<IResource> resources : resourcesMap.values()) {
			for (IResource r : resources) {
				filteredResourcesMap.put(r.getResourceId(), r);
			}
		}
		
	}

	/**
	 * Keys by each directory's own label, so nested directories that share a label merge into one
	 * list. Directories with no resources add no key, but their children are still visited.
	 */
	private void readResources(Map<String, Collection<IResource>> map, Collection<IResourceDirectory> dirs, String parentLabel) {
		for (IResourceDirectory d : dirs) {
			if (!d.getResources().isEmpty()) {
				if (map.containsKey(d.getLabel())) {
					map.get(d.getLabel()).addAll(d.getResources());
				} else {
					// Copies into a LinkedList so that later addAll calls and iterator removals do
					// not touch the directory's own collection.
					map.put(d.getLabel(), new LinkedList<>(d.getResources()));
				}
			}
			
			readResources(map, d.getChildren(), parentLabel + d.getLabel() + " - ");
		}
	}
	
	/**
	 * Changes and returns the given map. It first removes resources whose properties lack the key,
	 * then removes categories that became empty.
	 */
	private Map<String, Collection<IResource>> filterResourcesByPropertyKey(Map<String, Collection<IResource>> resources, String propertyKey) {
		for (Collection<IResource> rCollection : resources.values()) {
			Iterator<IResource> i = rCollection.iterator();
			while (i.hasNext()) {
				IResource r = i.next();
				if (!r.getProperties().containsKey(propertyKey)) {
					i.remove();
				}
			}
		}
		
		// The keys are copied first because removing entries while iterating the TreeMap's key set
		// would throw ConcurrentModificationException.
		Collection<String> dirNames = new LinkedList<>(resources.keySet());
		for (String dirName : dirNames) {
			if (resources.get(dirName).isEmpty()) {
				resources.remove(dirName);
			}
		}
		
		return resources;
	}
}
