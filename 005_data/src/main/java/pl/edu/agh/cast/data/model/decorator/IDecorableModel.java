/*
 * Contract for models exposing their decoration meta properties, as a full list and as an enabled
 * list.
 */
package pl.edu.agh.cast.data.model.decorator;

import java.util.List;

import pl.edu.agh.cast.data.model.property.MetaProperty;

public interface IDecorableModel {

	public List<MetaProperty> getEnabledDecorationProperties();

	public List<MetaProperty> getDecorationProperties();
}
