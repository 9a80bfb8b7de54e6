/*
 * Holds a fixed, non-empty set of parameters keyed by name in insertion order. It answers lookups
 * by name or by parameter class, and checks whether every parameter is configured. The map is
 * filled once in the constructor, and both map getters return new maps, so callers cannot change
 * which parameters belong to the element.
 */
package pl.edu.agh.cast.ui.common.configuration.element;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import pl.edu.agh.cast.ui.common.configuration.parameter.IConfigurableParameter;

public class ConfigurableElement<T extends IConfigurableParameter<?>> implements IConfigurableElement<T> {
	protected Map<String, T> configurableParameters;

	public ConfigurableElement(Collection<T> configurableParameters) {
		if (configurableParameters == null || configurableParameters.size() == 0) {
			throw new IllegalArgumentException("Collection of configured paramters is null or empty.");
		}
		
		this.configurableParameters = new LinkedHashMap<>();
		for (T parameter : configurableParameters) {
			// A later parameter with the same name replaces the earlier one but keeps the earlier
			// one's position in the map.
			this.configurableParameters.put(parameter.getName(), parameter);
		}
	}	

	public Map<String, T> getConfigurableParameters() {
		return new LinkedHashMap<>(configurableParameters);
	}
	
	@SuppressWarnings("unchecked")
	public <P extends T> Map<String, P> getConfigurableParameters(Class<P> parameterType) {
		Map<String, P> result = new LinkedHashMap<>();
		for (Map.Entry<String, T> entry : configurableParameters.entrySet()) {
			// Tests the runtime class, so subclasses of parameterType are included; the unchecked
			// cast below relies on this check.
			if (parameterType.isAssignableFrom(entry.getValue().getClass())) {
				result.put(entry.getKey(), (P) entry.getValue());
			}
		}
		return result;
	}

	public T getConfigurableParameter(String name) {
		return configurableParameters.get(name);
	}
	
	/**
	 * The constructor rejects empty input, so this loop always checks at least one parameter.
	 */
	public boolean isConfigured() {
		for (IConfigurableParameter<?> parameter : configurableParameters.values()) {
			if (!parameter.isConfigured()) {
				return false;
			}
		}
		return true;
	}
}
