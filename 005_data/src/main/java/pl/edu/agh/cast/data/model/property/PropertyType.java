package pl.edu.agh.cast.data.model.property;

import com.google.common.base.Preconditions;

import java.lang.annotation.Annotation;
import java.util.Objects;

import org.apache.log4j.Logger;

import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.TokenPropertyValidator;

/**
 * An immutable class describing the metadata of a property type. It contains:
 * <ul>
 * <li>Property type's annotation (its id)</li>
 * <li>Property's validator</li>
 * <li>Property's optional custom serializer</li>
 * <li>Property's optional default value</li>
 * </ul>
 */
public final class PropertyType {
	/**
	 * Logs failures from createDefaultValidator.
	 */
	private final Logger logger = Logger.getLogger(PropertyType.class);
	private final Class<? extends Annotation> id;
	private final PropertyValidator validator;
	private final IStringSerializer<Object> customSerializer;
	/**
	 * Not final because it is assigned only when a real default is given; it stays null otherwise.
	 */
	private Object defaultValue;

	/**
	 * Package-private so instances come from PropertyTypesCatalog, one per annotation. The default
	 * value is converted by the validator, so a conversion failure escapes from the constructor.
	 */
	PropertyType(Class<? extends Annotation> propertyTypeAnnotation,
			PropertyValidator validator, IStringSerializer<Object> customSerializer,
			String defaultValue) {

		Preconditions.checkArgument(PropertyHelper
				.verifyPropertyTypeAnnotation(propertyTypeAnnotation));

		Preconditions.checkArgument(validator != null);

		this.id = propertyTypeAnnotation;
		this.validator = validator;
		this.customSerializer = customSerializer;

		// Workaround for checking if defaultValue is set The lack of default
		// value of the annotation is represented by string "no-default"
		if (defaultValue != null && !defaultValue.equals("no-default")) {
			this.defaultValue = validator.convertFromStringFormat(defaultValue);
		}
	}

	/**
	 * Any property type must correspond to any unique property annotation. To
	 * fulfill this requirement each property type has as its id the class of
	 * an unique annotation.
	 *
	 * @return the property id.
	 */
	public Class<? extends Annotation> getId() {
		return id;
	}

	public PropertyValidator getValidator() {
		return validator;
	}

	/**
	 * Returns a fresh instance of the same validator class, or null after logging if it cannot be
	 * instantiated. Token lists are emptied, so the copy holds no tokens whatever its constructor
	 * added.
	 */
	public PropertyValidator createDefaultValidator() {

		try {
			PropertyValidator resultValidator = validator.getClass().newInstance();
			clearIfTokenValidator(resultValidator);

			return resultValidator;
		} catch (InstantiationException | IllegalAccessException e) {
			logger.error("Unable to instantiate default validator: " + e.getMessage());
			return null;
		}
	}

	private void clearIfTokenValidator(PropertyValidator resultValidator) {
		if (resultValidator instanceof TokenPropertyValidator) {
			((TokenPropertyValidator) resultValidator).getTokens().clear();
		}
	}

	public IStringSerializer<Object> getCustomSerializer() {
		return customSerializer;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Drops the package: "a.b.Foo" becomes "Foo", and a name without a dot is returned whole.
	 */
	public String toUserFriendlyString() {
		String res = this.toString();
		int lastDotIndex = res.lastIndexOf(".");

		return res.substring(lastDotIndex + 1, res.length());
	}

	@Override
	public String toString() {
		return PropertyHelper.generateStringIdFromPropertyTypeAnnotation(this.getId());
	}

	/**
	 * Equality uses only the annotation id, consistent with hashCode. Validator, serializer and
	 * default value are ignored.
	 */
	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}
		if (!(obj instanceof PropertyType)) {
			return false;
		}
		PropertyType that = (PropertyType) obj;
		return getId().equals(that.getId());
	}

	@Override
	public int hashCode() {
		return Objects.hash(getId());
	}

	/**
	 * Accepts a fully qualified annotation class name, as produced by toString.
	 */
	public static PropertyType fromString(String id) {
		Preconditions.checkArgument(id != null);
		return PropertyTypesCatalog.getInstance().getPropertyTypeForStringId(id);
	}

	public static PropertyType forType(Class<? extends Annotation> key) {
		Preconditions.checkArgument(key != null);

		return PropertyTypesCatalog.getInstance().getPropertyTypeForAnnotation(key);
	}
}
