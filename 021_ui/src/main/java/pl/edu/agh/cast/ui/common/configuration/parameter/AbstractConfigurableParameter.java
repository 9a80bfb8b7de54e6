/*
 * Base parameter that keeps its value in an IValueModel and guards changes with validators.
 * setValue runs the validators in order and stores the value only when none reports ERROR. It then
 * tells every validation listener the outcome, accepted or not. resetToDefault takes the same path
 * without validating. Required parameters get a built-in non-null validator first, and equality
 * and hashing use the name alone.
 */
package pl.edu.agh.cast.ui.common.configuration.parameter;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import pl.edu.agh.cast.common.IValidator;
import pl.edu.agh.cast.common.ValidationStatus;
import pl.edu.agh.cast.ui.common.configuration.IValidationListener;
import pl.edu.agh.cast.ui.common.util.Messages;
import pl.edu.agh.cast.util.reflect.ClassUtil;

public abstract class AbstractConfigurableParameter<T> implements IConfigurableParameter<T> {
	protected String name;
	protected boolean required;
	protected Collection<IValidator<T>> validators;
	/**
	 * A HashSet, so the same listener added twice is registered once, and the notification order
	 * is unspecified.
	 */
	protected Set<IValidationListener> listeners;
	
	private final IValueModel<T> valueModel;
	/**
	 * Gives an error status for null; the constructor adds it only for required parameters.
	 */
	private final IValidator<T> requireValidator = new IValidator<T>() {		
		@Override
		public ValidationStatus validate(T value) {
			ValidationStatus status = null;
			if (value != null) {
				status = ValidationStatus.ok();
			}
			else {
				status = ValidationStatus.error(Messages.AbstractConfigurableParameter_0);
			}
			return status;
		}
	};

	public AbstractConfigurableParameter(IValueModel<T> valueModel, String name, boolean required) {
		if (valueModel == null) {
			throw new IllegalArgumentException("Parameter valueModel cannot be null");
		}
		if (name == null) {
			throw new IllegalArgumentException("Parameter name cannot be null");
		}
		
		this.valueModel = valueModel;
		this.name = name;
		this.required = required;
		validators = new LinkedList<>();
		listeners = new HashSet<>();
		if (required) {
			validators.add(requireValidator);
		}
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public T getValue() {
		return valueModel.getValue();
	}

	@Override
	public boolean setValue(T value) {
		return setValue(value, false);
	}
	
	@Override
	public T getDefaultValue() {
		return valueModel.getDefaultValue();
	}

	@Override
	public void resetToDefault() {
		setValue(getDefaultValue(), true);
	}

	@Override
	public boolean isRequired() {
		return required;
	}
	
	/**
	 * Optional parameters always count as configured; required ones count only while the model
	 * holds a non-null value.
	 */
	@Override
	public boolean isConfigured() {
		if (required) {
			if (getValue() != null) {
				return true;
			}
			return false;
		}
		return true;
	}

	@Override
	public void addValidationListener(IValidationListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeValidationListener(IValidationListener listener) {
		listeners.remove(listener);
	}
	
	@Override
	public Class<?> getPropertyType() {
		// Passes the direct generic superclass and index 0 to ClassUtil, so the result depends on
		// the concrete subclass's declaration; EnumConfigurableParameter overrides this.
		return ClassUtil.getGenericParameterClass(getClass().getGenericSuperclass(), 0);
	}
	
	/**
	 * Parameters with the same name are equal whatever their model or value, so a set keeps only
	 * one parameter per name.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof AbstractConfigurableParameter) {
			AbstractConfigurableParameter<?> parameter = (AbstractConfigurableParameter<?>) obj;
			if (name.equals(parameter.name)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return name.hashCode();
	}
	
	@Override
	public String toString() {
		return String.format("ConfigurableParameter[name=%s, model=%s, required=%b]", name, valueModel, required);
	}
	
	/**
	 * Returns the first ERROR status at once; any other status lets the loop go on and is dropped,
	 * so such results end as ok.
	 */
	protected ValidationStatus validateValue(T value) {		
		for (IValidator<T> validator : validators) {
			ValidationStatus validationStatus = validator.validate(value);
			if (validationStatus.getStatus().equals(ValidationStatus.Status.ERROR)) {
				return validationStatus;
			}
		}
		return ValidationStatus.ok();
	}
	
	protected void notifyListeners(T validatedValue, ValidationStatus status) {
		for (IValidationListener listener : listeners) {
			listener.validated(new IValidationListener.ValidationEvent(validatedValue, status, this));
		}
	}
	
	/**
	 * An equal or identical value returns true at once, with no validation, model write or
	 * notification, e.g. setting 5 while the model holds 5. force marks the status ok without
	 * running the validators.
	 */
	private boolean setValue(T value, boolean force) {
		T oldValue = getValue();
		if (value != null && value.equals(oldValue) || value == oldValue) {
			return true;
		}

		ValidationStatus status = null;
		if (force) {
			status = ValidationStatus.ok();
		}
		else {
			status = validateValue(value);
		}

		if (status.isValid()) {
			valueModel.setValue(value);
		}
		
		notifyListeners(value, status);
		return status.isValid();
	}
}
