/*
 * Declares the legend contract implemented by AbstractLegendModel: visibility, an ordered
 * collection of legend elements with add, insert, remove and relabel operations, and a width and
 * height.
 */
package pl.edu.agh.cast.graph.model.legend;

import java.util.Collection;

import pl.edu.agh.cast.common.Point;
import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.metadata.annotations.ModelType;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.data.model.property.annotation.type.BooleanPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.IntegerPropertyType;
import pl.edu.agh.cast.graph.model.presentation.IGraphElement;

@ModelType("ct://graph/default/legend")
public interface IAbstractLegendModel extends IGraphElement<IElement> {

	@Value
	@BooleanPropertyType
	public boolean getVisibility();

	public void setVisibility(boolean visibility);

	public Collection<ILegendElement> getNodes();

	public void addNode(ILegendElement node);

	public void removeNode(ILegendElement node);
	
	/**
	 * The pair holds the element to change and its new label.
	 */
	public void changeNode(Pair<ILegendElement, String> pair);

	public void addNodeAfter(ILegendElement previousElement, ILegendElement nextElement);

	/**
	 * addAllNodesInOrder keeps the indexes the elements already have and sorts by them, whereas
	 * addAll appends each element and assigns its index from its position.
	 */
	public void addAllNodesInOrder(Collection<ILegendElement> legendElements);

	public void addAll(Collection<ILegendElement> legendElements);
	
	@Value
	@IntegerPropertyType
	public int getWidth();

	public void setWidth(int width);
	
	@Value
	@IntegerPropertyType
	public int getHeight();

	public void setHeight(int height);
	
	public void setSize(Point size);

	Point getSize();
}
