/*
 * Declares the callback that receives validation results, and the immutable event it gets: the
 * checked value, its ValidationStatus and the object that produced them.
 */
package pl.edu.agh.cast.ui.common.configuration;

import pl.edu.agh.cast.common.ValidationStatus;

public interface IValidationListener {
	public void validated(ValidationEvent event);

	/**
	 * All three fields are final and set once in the constructor; the constructor stores the given
	 * references as they are.
	 */
	public static class ValidationEvent {
		private final Object validatedValue;
		private final ValidationStatus validationStatus;
		private final Object source;
		
		public ValidationEvent(Object validatedValue, ValidationStatus validationStatus, Object source) {		
			this.validatedValue = validatedValue;
			this.validationStatus = validationStatus;
			this.source = source;
		}
		
		public Object getValidatedValue() {
			return validatedValue;
		}

		public ValidationStatus getValidationStatus() {
			return validationStatus;
		}

		public Object getSource() {
			return source;
		}
		
		/**
		 * Delegates to the stored status, so this needs a non-null status, which the constructor
		 * does not check.
		 */
		public boolean isValid() {
			return validationStatus.isValid();
		}
		
		@Override
		public String toString() {
			return String.format("ValidationEvent[value: %s, status: %s, source: %s]", validatedValue, validationStatus, source);
		}
	}
}
