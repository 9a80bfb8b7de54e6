/*
 * Mix-in contract for graph elements that can be shown or hidden. Visibility is a persistent
 * VISUAL boolean property named VISIBLE, and both nodes and connections extend this interface.
 */
package pl.edu.agh.cast.graph.model.presentation;

import pl.edu.agh.cast.data.model.metadata.annotations.ModelType;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.data.model.property.annotation.PermanentProperty;
import pl.edu.agh.cast.data.model.property.annotation.type.BooleanPropertyType;

@ModelType(value = "ct://graph/default/hidable")
public interface IGraphHidable {

	void setVisible(Boolean visible);

	@PermanentProperty(name = "VISIBLE", category = "VISUAL")
	@BooleanPropertyType
	@Value
	Boolean isVisible();

}
