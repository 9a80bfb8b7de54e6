package pl.edu.agh.cast.ui.importer.config;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.ct.CustomTypeService;
import pl.edu.agh.cast.data.model.property.MetaProperty;

/**
 * A class that allows comparing two properties from GraphElement.
 * 
 * Takes into account order defined by the creator of a property singular
 * configuration.
 * 
 * 
 */
public class PropertyComparator implements Comparator<PropertyConfig> {

	/**
	 * Owned element configuration; its custom order, data set, type and user properties are all
	 * read on every comparison.
	 */
	private ElementConfig config;

	/**
	 * A constructor from an element configuration
	 * 
	 * @param config
	 *            - constructs a comparator on the basis of an element
	 *            configuration
	 */
	public PropertyComparator(ElementConfig config) {
		this.config = config;
	}

	/**
	 * If the configuration defines a custom order, that order is used first.
	 * Else, order will be defined by the order of a meta-property in a
	 * CustomType this element was based on.
	 */
	@Override
	public int compare(PropertyConfig o1, PropertyConfig o2) {
		// A non-null custom order, even an empty one, switches to customOrder. With an empty list
		// every property falls through to the CustomType order.
		if (config.getCustomOrder() != null)
			return customOrder(o1.getName(), o2.getName());
		return cttOrder(o1.getName(), o2.getName());
	}

	/**
	 * Order involving custom order defined by the configuration creator. All
	 * properties which are not contained in the configuration's custom order
	 * set, will be compared by properties order defined by CustomType underneath
	 * element.
	 * 
	 * @param o1
	 *            - name of the first property
	 * @param o2
	 *            - name of the second property
	 * @return the same order as Comparator.compare() method. Positive number
	 *         returned means the first property is "greater" than the second
	 *         one, negative - vice-versa, and zero returned means properties are
	 *         the same.
	 */
	private int customOrder(String o1, String o2) {
		boolean o1Custom = config.getCustomOrder().contains(o1);
		boolean o2Custom = config.getCustomOrder().contains(o2);

		// The index difference gives the sign. For example, indices 3 and 1 give 2, so o1 sorts
		// after o2.
		if (o1Custom && o2Custom)
			return config.getCustomOrder().indexOf(o1)
					- config.getCustomOrder().indexOf(o2);
		if (!o1Custom && !o2Custom)
			return cttOrder(o1, o2);
		// Any property named in the custom order sorts before every property that is not.
		return o1Custom ? -1 : 1; // negative means o1 goes before
	}

	/**
	 * Order involving order defined by CustomType underneath and user
	 * properties. All properties which are not contained in the CustomType, will
	 * be compared by user properties marked by the user.
	 * 
	 * @param o1
	 *            - name of the first property
	 * @param o2
	 *            - name of the second property
	 * @return the same order as Comparator.compare() method. Positive number
	 *         returned means the first property is "greater" than the second
	 *         one, negative - vice-versa, and zero returned means properties are
	 *         the same.
	 */
	private int cttOrder(String o1, String o2) {
		// Rebuilt on each comparison from the CustomType's meta-properties. A missing data set or
		// type leaves it empty, so all names go to userOrder.
		List<String> cttOrder = new ArrayList<String>();
		IDataSet<? extends IElement> ds = config.getConfig().getDS();
		if (ds != null) {
			String ctId = config.getType().getId();
			// The custom type is registered on first use, then looked up again, because the first
			// lookup returned nothing.
			if (ds.getCustomType(ctId) == null)
				CustomTypeService.getInstance().registerCustomType(ctId, ds);
			CustomType ct = ds.getCustomType(ctId);
			if (ct != null) {
				List<MetaProperty> cttProperties = ct.getMetaProperties();
				for (MetaProperty mp : cttProperties)
					cttOrder.add(mp.getName());
			}
		}

		boolean o1Ctt = cttOrder.contains(o1);
		boolean o2Ctt = cttOrder.contains(o2);

		if (o1Ctt && o2Ctt)
			return cttOrder.indexOf(o1) - cttOrder.indexOf(o2);
		if (!o1Ctt && !o2Ctt)
			return userOrder(o1, o2);
		// CustomType properties come before all others.
		return o1Ctt ? -1 : 1; // negative means o1 goes before
	}

	/**
	 * Order from user properties. If both properties are user-defined, their
	 * order in the user properties list is used, if only one is user-defined,
	 * user property goes after the other one.
	 * 
	 * @param o1
	 *            - name of the first property
	 * @param o2
	 *            - name of the second property
	 * @return the same order as Comparator.compare() method. Positive number
	 *         returned means the first property is "greater" than the second
	 *         one, negative - vice-versa, and zero returned means properties are
	 *         the same.
	 */
	private int userOrder(String o1, String o2) {
		// User properties sort after every non-user property. Two names that are neither user nor
		// CustomType properties compare as equal (0).
		boolean o1User = config.getUserProperties().contains(o1);
		boolean o2User = config.getUserProperties().contains(o2);
		if (o1User && o2User)
			return config.getUserProperties().indexOf(o1)
					- config.getUserProperties().indexOf(o2);
		if (!o1User && !o2User)
			return 0;
		// Reversed relative to the other tiers: here the property that is in the list goes last.
		return o1User ? 1 : -1;
	}
}
