/*
 * Describes one legend entry: an index giving its position, a label and a visual label, a target
 * type, a resource id and a color.
 */
package pl.edu.agh.cast.graph.model.legend;

import pl.edu.agh.cast.common.HexColor;
import pl.edu.agh.cast.common.serialization.type.complex.HexColorSerializer;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.metadata.annotations.ModelType;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.data.model.presentation.IPresentationElement;
import pl.edu.agh.cast.data.model.property.annotation.type.ColorPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;

@ModelType("ct://legend/default/legendElement")
public interface ILegendElement extends IPresentationElement<IElement> {

	/**
	 * AbstractLegendModel keeps this equal to the element's position in its list and sorts by it.
	 */
	@Value
	int getIndex();
	
	void setIndex(int index);
	
	@TextPropertyType
	@Value
	String getLabel();
	
	void setLabel(String label);
	
	String getVisualLabel();
	
	@Value
	Type getTargetType();
	
	void setTargetType(Type type);
	
	@TextPropertyType
	@Value
	String getResourceId();
	
	void setResourceId(String id);
	
	/**
	 * The color is stored through HexColorSerializer.
	 */
	@ColorPropertyType
	@Value(serializer=HexColorSerializer.class)
	HexColor getColor();
	
	void setColor(HexColor color);
	
}
