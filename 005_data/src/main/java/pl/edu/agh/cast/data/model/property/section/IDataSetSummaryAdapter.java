/*
 * Contract for supplying a data set summary as insertion-ordered maps of element counts and extra
 * named properties.
 */
package pl.edu.agh.cast.data.model.property.section;

import java.util.LinkedHashMap;

public interface IDataSetSummaryAdapter {

	public LinkedHashMap<String, Integer> getElementsCount();

	public LinkedHashMap<String, String> getAdditionalProperties();

}
