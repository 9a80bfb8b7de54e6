/*
 * Instantiates tree item providers contributed through an extension point and filters them by a
 * group id attribute. Each call scans all registry contributions and creates a new provider object
 * for every matching provider element. It sets each provider's label and priority from the
 * contribution attributes and returns the providers in registry order. If a provider cannot be
 * created, the error is logged and that contribution is skipped.
 */
package pl.edu.agh.cast.ui.common.viewer.provider;

import java.util.Collection;
import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * This class provides helper methods to load all instances of tree item
 * providers plugged via extension point.
 * 
 */
public final class TreeItemProviderUtil {
	private static Logger log = Logger.getLogger(TreeItemProviderUtil.class);
	private static final String EXTENSION_POINT_ID = "pl.edu.agh.cast.ui.common.treeItemProvider";

	public static final String PROVIDER_ELEMENT_NAME = "provider";
	public static final String GROUP_ID_ELEMENT_NAME = "groupId";

	public static final String PROVIDER_NAME_ATTR_ID = "name";
	/**
	 * The group id is read from an attribute whose name is the same string as the group element
	 * name.
	 */
	public static final String PROVIDER_GROUP_ID_ATTR_ID = GROUP_ID_ELEMENT_NAME;
	public static final String PROVIDER_CLASS_ATTR_ID = "class";
	public static final String PROVIDER_PRIORITY_ATTR_ID = "priority";
	public static final String GENERAL_GROUP_ID = "pl.edu.agh.cast.group.general";

	public static final String DATA_SET_PROVIDERS_GROUP_ID = "pl.edu.agh.cast.group.dataSetProvider";

	/**
	 * Get plugin providers configuration elements.
	 * 
	 * @return
	 */
	public static IConfigurationElement[] getConfigurationElements() {
		// Returns contributions from every installed plugin; callers filter them by element name.
		return Platform.getExtensionRegistry().getConfigurationElementsFor(
				EXTENSION_POINT_ID);

	}

	/**
	 * Load treeItemProvider plugins of the general group.
	 * 
	 * @return Collection with ITreeItemProvider objects.
	 */
	public static Collection<ITreeItemProvider> getTreeItemProviders() {
		return getTreeItemProviders(GENERAL_GROUP_ID);
	}

	/**
	 * Get tree item providers for given GroupId
	 * 
	 * @param groupId
	 * @return
	 */
	public static Collection<ITreeItemProvider> getTreeItemProviders(
			String groupId) {
		Collection<ITreeItemProvider> treeItemProviders = new LinkedList<ITreeItemProvider>();

		if (treeItemProviders.isEmpty()) {

			for (IConfigurationElement conf : getConfigurationElements()) {
				// Only provider elements of the requested group are kept; other element kinds are
				// skipped.
				if (conf.getName().equals(PROVIDER_ELEMENT_NAME)
						&& conf.getAttribute(GROUP_ID_ELEMENT_NAME).equals(
								groupId)) {
					try {
						// Used when the priority attribute is missing or not an integer, since
						// parseInt throws NumberFormatException for null as well as for malformed
						// text; lower values sort first with PrioritizedTreeNameSorter.
						int providerPriority = 100;// default priority
						try {
							providerPriority = Integer.parseInt(conf
									.getAttribute(PROVIDER_PRIORITY_ATTR_ID));
						} catch (NumberFormatException nfe) {
							// priority not set or not a number
						}
						Object o = conf
								.createExecutableExtension(PROVIDER_CLASS_ATTR_ID);

						// Created objects of any other type are dropped without a log entry.
						if (o instanceof ITreeItemProvider) {
							ITreeItemProvider itemProvider = (ITreeItemProvider) o;
							itemProvider.setLabel(conf
									.getAttribute(PROVIDER_NAME_ATTR_ID));
							itemProvider.setPriority(providerPriority);
							treeItemProviders.add(itemProvider);
						}
					} catch (CoreException e) {
						// Logging the error lets the loop go on, so one broken contribution does
						// not hide the rest.
						log.error(
								"An error occurred while initializing tree item provider "
										+ conf.getClass().getName(), e);
					}
				}
			}
			return treeItemProviders;
		}
		return treeItemProviders;
	}
}
