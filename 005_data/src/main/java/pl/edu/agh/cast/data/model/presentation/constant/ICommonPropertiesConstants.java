package pl.edu.agh.cast.data.model.presentation.constant;

import pl.edu.agh.cast.data.model.property.AbstractPropertyLocalizationProvider;
import pl.edu.agh.cast.data.model.util.Messages;

/**
 * Set of constants that are used in generating properties for displaying data sets
 * 
 * 
 */
public interface ICommonPropertiesConstants   {
	
	/**
	 * Keys for the properties shown for a data set. LocalizationProvider also uses them to look up
	 * display names.
	 */
	public static class Properties {

		/** Property for source node displaying */
		public static final String SOURCE_NODE = "SOURCE_NODE";
		
		/** Property for target node displaying */
		public static final String TARGET_NODE = "TARGET_NODE";
		
		/** Property that specify if relationship is directed */
		public static final String DIRECTED = "DIRECTED";
		
		/** Property that specify count of relations between nodes */
		public static final String RELATIONS_COUNT = "RELATIONS_COUNT";
		
		/** Property that represents credibility */
		public static final String CREDIBILITY = "CREDIBILITY";
		
	}
	
	/**
	 * Names of property change events. They are separate strings from the property keys above.
	 */
	public static class Events {

		/** Property change event used to notify about directionality changes */
		public static final String DIRECTED_PROPERTY_CHANGE_EVENT = "DirectedPropertyChangeEvent";
		
		/** Property change event used to notify about directionality (not all properties) changes */
		public static final String DIRECTION_CHANGE_EVENT = "DirectionChangeEvent";
		
		/** Property change event used to notify about relations count changes */
		public static final String RELATIONS_COUNT_EVENT = "RelationsCountEvent";

		/** Property change event used to notify about credibility changes */
		public static final String CREDIBILITY_CHANGE_EVENT = "CredibilityChangeEvent";

	}
	
	public class LocalizationProvider extends AbstractPropertyLocalizationProvider {

		@Override
		protected void init() {
			// Each key in Properties gets a display name here. A key added to Properties has no
			// localized name until it is registered in this method.
			addDisplayName(Properties.SOURCE_NODE, Messages.ICommonPropertiesConstants_0);
			addDisplayName(Properties.TARGET_NODE, Messages.ICommonPropertiesConstants_1);
			addDisplayName(Properties.DIRECTED, Messages.ICommonPropertiesConstants_2);
			addDisplayName(Properties.RELATIONS_COUNT, Messages.ICommonPropertiesConstants_3);
			addDisplayName(Properties.CREDIBILITY, Messages.ICommonPropertiesConstants_4);
		}

	}
}
