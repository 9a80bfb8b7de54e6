package pl.edu.agh.cast.data.model.property.validator.container;

import pl.edu.agh.cast.data.model.property.IPropertyContainer;

/**
 * This class represents a reference to the
 * actual {@link IPropertyContainerValidator} that is used for validation of given
 * {@link IPropertyContainer}
 * 
 */
public final class ContainerValidatorReference {
    private IPropertyContainerValidator<IPropertyContainer> validator;
    private String displayName;

    /**
     * Pairs a validator with the name shown for it. Both values are stored as given, with no null
     * check, and no member changes them afterwards.
     */
    public ContainerValidatorReference(
            IPropertyContainerValidator<IPropertyContainer> validator, String displayName) {
        this.validator = validator;
        this.displayName = displayName;
    }

    /**
     * @return the validator
     */
    public IPropertyContainerValidator<IPropertyContainer> getValidator() {
        return validator;
    }

    /**
     * @return the displayName
     */
    public String getDisplayName() {
        return displayName;
    }
}
