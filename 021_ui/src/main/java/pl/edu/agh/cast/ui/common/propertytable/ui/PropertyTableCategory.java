package pl.edu.agh.cast.ui.common.propertytable.ui;

import pl.edu.agh.cast.data.model.property.PropertyCategoryLabelProvider;
import pl.edu.agh.cast.ui.common.util.Messages;

/**
 * Common categories used in property tables
 *
 */
public final class PropertyTableCategory {

	/**
	 * Holder of constants only; never instantiated.
	 */
	private PropertyTableCategory() {
	}

	public static final String ELEMENT_CONFIG = Messages.PropertyTableCategory_ElementConfig; // generator properties
	public static final String ADDITIONAL = Messages.PropertyCategory_Additional; // dynamic properties
	/**
	 * These labels are resolved once, when the class is initialised.
	 */
	public static final String GENERAL = PropertyCategoryLabelProvider.getLabel("GENERAL"); // general cast properties
	public static final String DOMAIN = PropertyCategoryLabelProvider.getLabel("DOMAIN"); // domain properties
	public static final String VISUAL = PropertyCategoryLabelProvider.getLabel("VISUAL"); // visual specific
}
