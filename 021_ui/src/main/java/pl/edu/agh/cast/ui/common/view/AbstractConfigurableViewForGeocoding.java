package pl.edu.agh.cast.ui.common.view;

/**
 * Base class for configurable views used for geocoding
 */
public abstract class AbstractConfigurableViewForGeocoding extends AbstractConfigurableView {


}
