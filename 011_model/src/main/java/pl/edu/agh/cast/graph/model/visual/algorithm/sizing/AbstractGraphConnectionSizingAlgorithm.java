/*
 * Turns per-connection integer scores into a LINE_WIDTH value for each connection by linear
 * interpolation between two widths read from the inherited parameter map. The caller supplies the
 * score map with its minimum and maximum. This method only builds the map from each container to
 * its property-value pairs and does not apply the values.
 */
package pl.edu.agh.cast.graph.model.visual.algorithm.sizing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.graph.model.presentation.IGraphConnection;
import pl.edu.agh.cast.graph.model.visual.algorithm.AbstractGraphConnectionPropertyValueProvider;

/**
 * Base algorithm for resizing connections which processes generic value map and uses predefined keys for algorithm
 * parameters.
 */
public abstract class AbstractGraphConnectionSizingAlgorithm extends AbstractGraphConnectionPropertyValueProvider {

  @Override
  protected Map<IPropertyContainer, List<Pair<MetaProperty, Object>>> mapConnectionsValuesToProperties(
                                                    Map<IGraphConnection, Integer> valueMap, int minValue, int maxValue) {
    Map<IPropertyContainer, List<Pair<MetaProperty, Object>>> propertyValuesMap = new HashMap<IPropertyContainer, List<Pair<MetaProperty, Object>>>();
    
    // Both width bounds must be present as Integer entries, because a missing key fails with a
    // NullPointerException when it is unboxed to int.
    int minWidth = (Integer)myParametersMap.get("LOWEST_VALUE_EDGE_WIDTH");
    int maxWidth = (Integer)myParametersMap.get("HIGHEST_VALUE_EDGE_WIDTH");
    
    // parameters to scale the value
    float widthGap = (float)(maxWidth - minWidth);
    // The score range is zero when all scores are equal, which selects the fixed-width branch
    // below instead of dividing by zero.
    double gap = (double)(maxValue - minValue);
    
    for (IGraphConnection connection : valueMap.keySet()) {
        // get value to scale
        double value = valueMap.get(connection).intValue();
        
      // Scale the value so it fit in a defined range
      MetaProperty connectionWidthProperty = connection.getMetaPropertyManager().getMetaProperty("LINE_WIDTH");
      // Every connection gets an entry, even an empty list when it has no LINE_WIDTH meta
      // property.
      List<Pair<MetaProperty, Object>> propertyList = new ArrayList<Pair<MetaProperty, Object>>();
      propertyValuesMap.put(connection, propertyList);
      if (connectionWidthProperty != null) {
        Integer width = null;
        if (gap > 0.0) {
          // The value is mapped linearly and truncated toward zero: with scores 2..10 and widths
          // 1..5, a score of 6 gives (6-2)/8*4+1 = 3.
          width = new Integer((int)(((value-minValue)/gap * widthGap + minWidth)));             
        } else {          
          // When all scores are tied, every connection gets the lowest width.
          width = new Integer(minWidth);
        }
        propertyList.add(new Pair<MetaProperty, Object>(connectionWidthProperty, width));
      }
    }
  	return propertyValuesMap;
  }
}
