/*
 * Keeps only those property containers whose named property value passes a selection projection;
 * the projection decides which entities survive.
 */
package pl.edu.agh.cast.statistic.restriction;

import java.util.Collection;

import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.query.operator.ISelectionProjection;
import pl.edu.agh.cast.statistic.projection.PropertyValueKeySelector;

public class FilterProjection<T> implements IFilterProjection {
	private String propertyName;
	private ISelectionProjection<T> selectionProjection;

	public FilterProjection(String propertyName, ISelectionProjection<T> selectionProjection) {
		this.propertyName = propertyName;
		this.selectionProjection = selectionProjection;
	}

	@Override
	public Collection<IPropertyContainer> filter(Collection<IPropertyContainer> entities) {
		// A fresh key selector per call extracts the property named at construction from each
		// entity.
		return selectionProjection.select(entities, new PropertyValueKeySelector<T>(propertyName));
	}

}
