/*
 * Contract for a named group of parameters: the full map, a map filtered by parameter class,
 * lookup by name, and a check that all are configured.
 */
package pl.edu.agh.cast.ui.common.configuration.element;

import java.util.Map;

import pl.edu.agh.cast.ui.common.configuration.parameter.IConfigurableParameter;

public interface IConfigurableElement<T extends IConfigurableParameter<?>> {
	public Map<String, T> getConfigurableParameters();
	public <P extends T> Map<String, P> getConfigurableParameters(Class<P> parameterType);
	public T getConfigurableParameter(String name);
	public boolean isConfigured();
}
