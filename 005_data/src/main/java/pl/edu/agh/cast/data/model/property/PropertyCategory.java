package pl.edu.agh.cast.data.model.property;

/**
 * This class contains predefined property categories by default.
 * <p>
 * Categories are stored as ordinary {@code String}s, so the list of categories used in 
 * custom application is not limited to these three ones. 
 *
 */
public final class PropertyCategory {

	/** category for general properties */
	public static final String GENERAL = "GENERAL"; //$NON-NLS-1$

	/**
	 * category for domain specific properties (such as technology, attractiveness etc.)
	 */
	public static final String DOMAIN = "DOMAIN"; //$NON-NLS-1$

	/** category for visual properties */
	public static final String VISUAL = "VISUAL"; //$NON-NLS-1$
	
	
	
	/** default category */
	public static final String DEFAULT = DOMAIN;



	/**
	 * This class should not be instantiated.
	 */
	private PropertyCategory() { }
}
