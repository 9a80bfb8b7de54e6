package pl.edu.agh.cast.common;

/**
 * Checks a value and reports the result as a {@link ValidationStatus}.
 */
public interface IValidator<T> {

	ValidationStatus validate(T value);

}
