package pl.edu.agh.cast.data.model.property;

import java.util.Collection;

public interface IPropertyLocalizationProvider {
	
	/**
	 * Returns display name for specified property.
	 * 
	 * @param propertyName
	 * @return
	 */
	String getDisplayNameFor(String propertyName);
	
	/**
	 * Lists the property names for which getDisplayNameFor has an entry.
	 */
	Collection<String> getDescribedProperties();

}
