package pl.edu.agh.cast.data.model.presentation.constant;

import pl.edu.agh.cast.data.model.property.AbstractPropertyLocalizationProvider;
import pl.edu.agh.cast.data.model.util.Messages;

/**
 * Set of constants that are used in generating properties for displaying weights
 * 
 * 
 */
public interface IWeightPropertiesConstants   {
	
	public static class Properties {

		/** Property for weight displaying */
		public static final String WEIGHT = "WEIGHT";
		
		/** Property for max weight value displaying */
		public static final String MAX_WEIGHT_VALUE = "MAX_WEIGHT_VALUE";
		
		/** Property for weight properties displaying */
		public static final String WEIGHT_PROPERTIES = "WEIGHT_PROPERTIES";
	}
	
	public static class Events {

		/** Property change event used to notify about weight properties changes */
		public static final String WEIGHT_PROPERTIES_EVENT = "ISchemaDataSet.WeightPropertyChanged";
	}
	
	public class LocalizationProvider extends AbstractPropertyLocalizationProvider {

		@Override
		protected void init() {
			// Only these two keys get display names from this provider. MAX_WEIGHT_VALUE is not
			// registered.
			addDisplayName(Properties.WEIGHT, Messages.IWeightPropertiesConstants_0);
			addDisplayName(Properties.WEIGHT_PROPERTIES, Messages.IWeightPropertiesConstants_1);
		}

	}
}
