/*
 * Turns per-node double scores into icon property values. Each node is flagged through SIZE_BASE
 * with true, and its ICON_WIDTH and ICON_HEIGHT are interpolated linearly between bounds taken
 * from the inherited parameter map. Width and height use the same normalised position of the score
 * in [minValue, maxValue], so both scale together. A node gets a value only for the meta
 * properties it defines, and the result maps each node to its list of property-value pairs.
 */
package pl.edu.agh.cast.graph.model.visual.algorithm.sizing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.graph.model.presentation.IGraphBasicNode;
import pl.edu.agh.cast.graph.model.visual.algorithm.AbstractGraphNodePropertyValueProvider;

/**
 * Base algorithm for resizing icon visual elements.
 * 
 */

public abstract class AbstractGraphIconSizingAlgorithm extends AbstractGraphNodePropertyValueProvider {

  @Override
  protected Map<IPropertyContainer, List<Pair<MetaProperty, Object>>> mapNodeValuesToProperties(Map<IGraphBasicNode, Double> valueMap, double minValue, double maxValue) {
  	Map<IPropertyContainer, List<Pair<MetaProperty, Object>>> propertyValuesMap = new HashMap<IPropertyContainer, List<Pair<MetaProperty, Object>>>();
  	// All four size bounds must be Integer entries in the parameter map, because an absent one
  	// throws when it is unboxed.
  	int minWidth = (Integer)myParametersMap.get("LOWEST_VALUE_WIDTH");
  	int minHeight = (Integer)myParametersMap.get("LOWEST_VALUE_HEIGHT");
  	int maxWidth = (Integer)myParametersMap.get("HIGHEST_VALUE_WIDTH");
  	int maxHeight = (Integer)myParametersMap.get("HIGHEST_VALUE_HEIGHT");
  
    float widthGap = (float)(maxWidth - minWidth);
    float heightGap = (float)(maxHeight - minHeight);
    // When all scores are equal the gap is zero, and every icon takes the lowest-value size.
    double gap = maxValue - minValue;
    
    for (IGraphBasicNode node : valueMap.keySet()) {
      double value = valueMap.get(node).doubleValue();

      // Mark the node as sized by this algorithm
      MetaProperty nodeSizeBaseProperty = node.getMetaPropertyManager().getMetaProperty("SIZE_BASE");
      List<Pair<MetaProperty, Object>> propertyList = new ArrayList<Pair<MetaProperty, Object>>();
      // The node is registered before any property checks, so a node with none of the three
      // properties still appears with an empty list.
      propertyValuesMap.put(node, propertyList);
      if (nodeSizeBaseProperty != null) {
        Boolean sizeBase = true;
        propertyList.add(new Pair<MetaProperty, Object>(nodeSizeBaseProperty, sizeBase));
      }
      

      // Set the icon width
      MetaProperty nodeIconWidthProperty = node.getMetaPropertyManager().getMetaProperty("ICON_WIDTH");
      if (nodeIconWidthProperty != null) {
        Integer width = null;
        if (gap > 0.0) {
          // For scores 0..4, widths 16..48 and a score of 1, the width is 1/4*32+16 = 24, and the
          // int cast drops any fraction.
          width = new Integer((int)((value-minValue)/gap * widthGap + minWidth));
        } else {          
          width = new Integer(minWidth);
        }
				propertyList.add(new Pair<MetaProperty, Object>(nodeIconWidthProperty, width));
      }
      
      // Set icon height
      MetaProperty nodeIconHeightProperty = node.getMetaPropertyManager().getMetaProperty("ICON_HEIGHT");
      if ( nodeIconHeightProperty != null) {
        Integer height;
        if (gap > 0.0) {
          // The height uses the same normalised position as the width, scaled by heightGap and
          // offset by minHeight.
          height = new Integer((int)(((value-minValue)/gap * heightGap + minHeight)));
        } else {          
          height = new Integer(minHeight);
        }
        propertyList.add(new Pair<MetaProperty, Object>(nodeIconHeightProperty, height));
      }
    }
    return propertyValuesMap;
  }
}
