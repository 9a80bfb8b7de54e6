package pl.edu.agh.cast.common;

/**
 * An object that can tell whether its state is valid.
 */
public interface IValidatable {

	boolean isValid();

}
