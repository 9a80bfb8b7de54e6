package pl.edu.agh.cast.ui.common.configuration.parameter;

/**
 * Holds the value of a configurable parameter and its default.
 */
public interface IValueModel<T> {
	public T getValue();
	public void setValue(T value);
	public T getDefaultValue();
}
