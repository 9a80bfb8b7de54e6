/*
 * Contract for elements that carry an icon, identified by a resource id string stored as the
 * persistent VISUAL text property RESOURCE_ID.
 */
package pl.edu.agh.cast.graph.model.presentation;

import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.data.model.property.annotation.PermanentProperty;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;

public interface IGraphIcon {

	@PermanentProperty(name = "RESOURCE_ID", category = "VISUAL")
	@TextPropertyType
	@Value
	String getIconResourceId();

	void setIconResourceId(String iconResourceId);
}
