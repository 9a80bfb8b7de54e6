/*
 * Callback contract for reporting a changed coordinate model value.
 */
package pl.edu.agh.cast.ui.property.widget.handler;

import pl.edu.agh.cast.data.model.Coordinate;

public interface ICoordinateChangeListener {

	public void coordinateChanged(Coordinate coordinate);
}
