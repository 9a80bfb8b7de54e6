/*
 * Supplies the value merge strategy used when graph connection elements are merged; the selected
 * nodes and custom types are passed unchanged to GraphElementsValuesMerger.
 */
package pl.edu.agh.cast.graph.model.merge;

import java.util.List;
import java.util.Set;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.merge.elements.IElementsMergeStrategy;
import pl.edu.agh.cast.data.model.merge.elements.PropertyValuesElementsMergeStrategy;
import pl.edu.agh.cast.data.model.merge.values.CommonNonEmptyValueMergeStrategy;
import pl.edu.agh.cast.data.model.merge.values.DateCollectionValuesMergeStrategy;
import pl.edu.agh.cast.data.model.merge.values.TextArrayDistinctValuesMergeStrategy;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DateCollectionPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextArrayPropertyType;
import pl.edu.agh.cast.graph.model.presentation.IGraphElement;

/**
 * Merges values between graph connection elements.
 */
public class GraphConnectionValuesMerger extends GraphElementsValuesMerger {

	public GraphConnectionValuesMerger(
			List<IGraphElement<? extends IElement>> selectedNodes, Set<CustomType> customTypes) {
		super(selectedNodes, customTypes);
	}

	/**
	 * @return
	 * @see pl.edu.agh.cast.graph.model.merge.GraphElementsValuesMerger#createMergeStrategy()
	 */
	@Override
	protected IElementsMergeStrategy createMergeStrategy() {
		// Properties with no custom strategy fall back to CommonNonEmptyValueMergeStrategy, and
		// the strategy is given the superclass's property filter.
		PropertyValuesElementsMergeStrategy mergeStrategy = new PropertyValuesElementsMergeStrategy(new CommonNonEmptyValueMergeStrategy(), getPropertyFilter());
		// Date collection and text array properties get their own strategies, keyed by the
		// PropertyType built from their annotation class.
		mergeStrategy.addCustomMergeStrategy(PropertyType.forType(DateCollectionPropertyType.class), new DateCollectionValuesMergeStrategy()); 
		mergeStrategy.addCustomMergeStrategy(PropertyType.forType(TextArrayPropertyType.class), new TextArrayDistinctValuesMergeStrategy());
		// These three property names are registered with the strategy as ignored properties.
		mergeStrategy.addIgnoredProperty("RELATIONS_COUNT");
		mergeStrategy.addIgnoredProperty("SOURCE_NODE");
		mergeStrategy.addIgnoredProperty("TARGET_NODE");
		return mergeStrategy;
	}
	
}
