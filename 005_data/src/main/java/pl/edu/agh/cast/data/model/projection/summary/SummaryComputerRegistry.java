package pl.edu.agh.cast.data.model.projection.summary;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

import pl.edu.agh.cast.data.model.property.PropertyType;

/**
 * 
 * Registry of summary computers
 * 
 */
public final class SummaryComputerRegistry {
	
    /**
     * Each extension element must carry an id and a class. Elements named displaySummaryComputer
     * or objectSummaryComputer are registered; any other name is logged and ignored.
     */
    private static Logger log = Logger.getLogger(SummaryComputerRegistry.class);

	private static final String SUMMARY_EP = "pl.edu.agh.cast.data.model.projection.summary";

	private static final String DISPLAY_SUMMARY_COMPUTER_ELEMENT = "displaySummaryComputer";

	private static final String OBJECT_SUMMARY_COMPUTER_ELEMENT = "objectSummaryComputer";

	private static final String ID_ATTR = "id";

	private static final String CLASS_ATTR = "class";

	private static final String PROPERTY_TYPE_ATTR = "propertyType";

	/**
	 * When an id is repeated, the later put replaces the earlier computer in these maps.
	 */
	private Map<String, IObjectSummaryComputer> objectSummaryMap = Maps.newHashMap();

	private Map<String, IDisplaySummaryComputer> displaySummaryMap = Maps.newHashMap();

	/**
	 * The multimap keeps registration order for each type and drops a repeated type and id pair.
	 * One id may appear under several types.
	 */
	private Multimap<PropertyType, String> objectSummaryComputers = LinkedHashMultimap
	    .create();

	private Collection<String> displaySummaryComputers = Sets.newHashSet();

	/**
	 * The holder class defers building the registry until the first getInstance call, and JVM
	 * class initialization makes that first build happen once across threads.
	 */
	private static final class SingletonHolder {
		private static final SummaryComputerRegistry INSTANCE = new SummaryComputerRegistry();
	}

	/**
	 * 
	 * @return summary registry instance
	 */
	public static SummaryComputerRegistry getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Singleton, in this constructor the registry reads registered summary
	 * computers
	 */
	private SummaryComputerRegistry() {
		IConfigurationElement[] extensions = Platform.getExtensionRegistry()
		    .getConfigurationElementsFor(SUMMARY_EP);
		for (IConfigurationElement computerElement : extensions) {
			String id = computerElement.getAttribute(ID_ATTR);
			Object computer = null;
			try {
				// A single extension that cannot be created stops the whole registry from being
				// built.
				computer = computerElement
				    .createExecutableExtension(CLASS_ATTR);
			} catch (CoreException e) {
				throw new RuntimeException(
				    "Summary computer couldn't be read, Id = " + id, e);
			}

			String elementName = computerElement.getName();
			if (DISPLAY_SUMMARY_COMPUTER_ELEMENT.equals(elementName)) {
				// The cast throws ClassCastException if the class does not implement the interface
				// for its element name.
				displaySummaryMap.put(id,
				    (IDisplaySummaryComputer) computer);
				displaySummaryComputers.add(id);
			} else if (OBJECT_SUMMARY_COMPUTER_ELEMENT.equals(elementName)) {
				String typeId = computerElement
				    .getAttribute(PROPERTY_TYPE_ATTR);
				PropertyType propertyType = PropertyType.fromString(typeId);
				objectSummaryMap.put(id,
				    (IObjectSummaryComputer) computer);
				objectSummaryComputers.put(propertyType, id);
			} else {
			    log.error("Unknown summary computer element: " + elementName);
			}
		}
	}

	/**
	 * 
	 * @param propertyType
	 *            property type to look up
	 * @return unmodifiable collection of summary computer ids that are
	 *         applicable for specified <code>propertyType</code>
	 */
	public Collection<String> getObjectSummaryComputers(
	    PropertyType propertyType) {
		// An unknown type gives an empty collection.
		return Collections.unmodifiableCollection(objectSummaryComputers.get(propertyType));
	}

	/**
	 * 
	 * @return unmodifiable collection of object summary computer ids
	 */
	public Collection<String> getObjectSummaryComputers() {
		// An id registered for several property types appears here once per type.
		return Collections.unmodifiableCollection(objectSummaryComputers.values());
	}

	/**
	 * 
	 * @return unmodifiable collection of string summary computer ids
	 */
	public Collection<String> getDisplaySummaryComputers() {
	    return Collections.unmodifiableCollection(displaySummaryComputers);
	}
	
	/**
	 * 
	 * @param computerId
	 *            summary computer id
	 * @return summary computer get from registry for specified id
	 */
	public IObjectSummaryComputer getObjectSummaryComputer(
	    String computerId) {
		// Returns null for an id that was never registered.
		return objectSummaryMap.get(computerId);
	}
	
	/**
	 * 
	 * @param computerId
	 *            summary computer id
	 * @return summary computer get from registry for specified id
	 */
	public IDisplaySummaryComputer getDisplaySummaryComputer(String computerId) {
	    return displaySummaryMap.get(computerId);
	}
}
