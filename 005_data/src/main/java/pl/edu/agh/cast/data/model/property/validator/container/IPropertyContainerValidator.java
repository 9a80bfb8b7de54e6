package pl.edu.agh.cast.data.model.property.validator.container;

import pl.edu.agh.cast.data.model.property.IPropertyContainer;

/**
 * A validator implementation for handling validation of
 * {@link IPropertyContainer} and its subclasses
 * 
 */
public interface IPropertyContainerValidator<T extends IPropertyContainer> {
	
	/**
	 * Converts passed {@link IPropertyContainer}
	 * to its String representation.
	 * @param container - The container to be converted.
	 * @return String representation of passed
	 * 		{@link IPropertyContainer}
	 */
    String convertToStringFormat(T container);
}
