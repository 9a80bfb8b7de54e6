package pl.edu.agh.cast.data.model.ct.template;

import pl.edu.agh.cast.data.model.Identifiable;
import pl.edu.agh.cast.data.model.ct.CustomTypeTemplate;
import pl.edu.agh.cast.data.model.util.CustomTypeUtil;

/**
 * Default implementation of {@link ICustomTypeTemplateFactory} that's used for
 * creation of generic custom types.
 */
public abstract class AbstractGenericCustomTypesTemplateFactory extends
		AbstractCTTFactory {

	/**
	 * The id derives from the base type class, so factories for the same class yield the same id.
	 */
	@Override
	public CustomTypeTemplate createCustomTypeTemplate() {
		CustomTypeTemplate.Builder ctTemplateBuilder = CustomTypeTemplate.builder()
				.id(CustomTypeUtil.getCTIdentifier(getTypeClass()))
				.baseType(getTypeClass()).label(getLabel());
		// Runs after id, base type and label are set, so a subclass can override any of them
		// before build.
		customConfiguration(ctTemplateBuilder);
		return ctTemplateBuilder.build();
	}

	/**
	 * This method should be used to additional configuration of
	 * {@link CustomType}. If concrete implementation does not need it, then
	 * this method should not be overridden.
	 */
	protected void customConfiguration(CustomTypeTemplate.Builder ctTemplateBuilder) {
		// do nothing by default

	}

	/**
	 * 
	 * @return type class that is a base type of generated generic custom type.
	 */
	protected abstract Class<? extends Identifiable> getTypeClass();

	/**
	 * 
	 * @return label for generated generic custom type
	 */
	protected abstract String getLabel();

}
