/*
 * Reads every contribution to the operator category extension point and turns each configuration
 * element into an OperatorCategory, resolving the optional icon path against the bundle that
 * contributed it. The category registry fills its collection from the set returned here.
 */
package pl.edu.agh.cast.ui.operator.category;

import java.util.Collection;
import java.util.HashSet;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;

final class OperatorCategoryProvider {

	private static Logger log = Logger.getLogger(OperatorCategoryProvider.class);

	private static final String CATEGORY_EP_ID = "pl.edu.agh.cast.operator.category";
	
	private static final String ID = "id";
	
	private static final String LABEL = "label";

	private static final String ICON = "icon";
	
	private static final String PARENT = "parentId";
	
	public static Collection<OperatorCategory> readOperatorCategories() {
		IConfigurationElement[] elements;
		elements = Platform.getExtensionRegistry().getConfigurationElementsFor(CATEGORY_EP_ID);

		// OperatorCategory keeps identity equality, so two elements that share an id still give
		// two separate entries.
		Collection<OperatorCategory> result = new HashSet<OperatorCategory>();
		for (IConfigurationElement e : elements) {
			result.add(new OperatorCategory(
					e.getAttribute(ID), e.getAttribute(LABEL), getIcon(e), e.getAttribute(PARENT)));
		}
		log.debug(String.format("Read operator categories: %s", result));
		return result;
	}

	private static ImageDescriptor getIcon(IConfigurationElement element) {
		String path = element.getAttribute(ICON);
        // Without an icon attribute the category gets a null icon; otherwise the path is looked up
        // as an entry of the bundle named by the element's contributor.
        return path == null ? null : ImageDescriptor.createFromURL(
        		Platform.getBundle(element.getContributor().getName()).getEntry(element.getAttribute(ICON)));
	}

}
