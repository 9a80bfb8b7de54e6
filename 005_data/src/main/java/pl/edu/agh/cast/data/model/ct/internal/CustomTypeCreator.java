package pl.edu.agh.cast.data.model.ct.internal;

import com.google.common.base.Preconditions;

import java.util.Map;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Identifiable;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.ct.CustomTypeTemplate;
import pl.edu.agh.cast.data.model.metadata.MetadataUtil;
import pl.edu.agh.cast.data.model.metadata.ModelMetadata;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyHelper;
import pl.edu.agh.cast.data.model.util.CustomTypeUtil;

/**
 * Class responsible for creating custom types, its instances in custom type
 * tree and custom type property instances.
 */
public class CustomTypeCreator {
	
	/**
	 * Create new instance of a custom type.
	 * <p>
	 * This method is responsible only for creating an simple custom type neither inserting it into 
	 * some data set custom type tree or registering it in data set.
	 * 
	 * @param template
	 *            {@link CustomTypeTemplate} used for creating custom type
	 * @param parent
	 *            parent of inserted custom type
	 * @param dataset
	 *            data set the custom type belongs to
	 * 
	 * @throws IllegalArgumentException
	 *             if data set is not specified, if the custom type is already
	 *             registered in data set or if custom type is not generic and
	 *             a parent is not specified
	 * @return new instance of custom type
	 */
	public static CustomType createCustomType(CustomTypeTemplate template,
			CustomType parent, IDataSet<? extends IElement> dataset) {
		// The data set is checked first because the next check looks the template id up in it.
		Preconditions.checkArgument(dataset != null,
				"Data set must be specified.");
		// The id must not be registered yet; this method only builds the type and registers it
		// nowhere.
		Preconditions
				.checkArgument(dataset.getCustomType(template.getId()) == null,
						"Cannot create instance of custom type that is already registred in data set.");
		// A generic template needs no parent; a non-generic one must have one, or
		// IllegalArgumentException is thrown.
		Preconditions
				.checkArgument(
						template.isGeneric()
								|| !template.isGeneric() && parent != null,
						"Parent must be specified for custom type");
		CustomType.Builder builder = CustomType.builder()
				.id(template.getId())
				.label(template.getLabel())
				.dataSet(dataset);
		// Exactly one of base type and parent is set: generic types take the template's base type,
		// the rest take the parent.
		if (template.isGeneric()) {
			builder.baseType(template.getBaseType());
		} else {
			builder.parent(parent);
		}
		builder.propertiesOrder(template.getPropertiesOrder());
		CustomType customType = builder.build();
		// Meta properties are registered on the built instance, not through the builder.
		for (MetaProperty property : template.getPropertyMap().values()) {
			customType.registerMetaProperty(property);
		}

		// Keys are property names; each initial value is set after all template meta properties
		// are registered.
		Map<String, Object> initialValues = template.getPropertyInitialValuesMap();
		for (String propertyName : initialValues.keySet()) {
			customType.setInitialValue(propertyName,
					initialValues.get(propertyName));
		}
		return customType;
	}

	/**
	 * Creates generic {@link CustomType}
	 * 
	 * @param template
	 *            - template describing the generic custom type
	 * @param dataset
	 *            - data set the custom type belongs to
	 * @return new generic custom type
	 */
	public static CustomType createGenericCustomType(CustomTypeTemplate template, IDataSet<? extends IElement> dataset) {
		// A null parent passes the checks only for a generic template; a non-generic one throws
		// IllegalArgumentException here.
		CustomType customType = createCustomType(template, null, dataset);
		Class<? extends Identifiable> clazz = template.getBaseType();
		// Adds the permanent properties of the base class on top of those copied from the
		// template.
		customType.registerMetaProperties(PropertyHelper.extractMetaPermanentProperties(
				clazz, null));
		PropertyHelper.initializePropertiesLocalization(customType,
				clazz);
		return customType;
	}
	
	/** This method could be called with <code>type</code> described by <code>Type</code> descriptor
	 *  or instead by <code>template</code> it's possible to use this method with fully defined 
	 *  <code>CustomTypeTemplate</code> for generic type. At least one argument has be be not null.
	 *  If both arguments would be not null, only one will be used as the <code>template</code>
	 *  has higher priority. 
	 */
	public static CustomType createGenericCustomType(Type type, CustomTypeTemplate template, IDataSet<? extends IElement> dataset) {
		// The template takes priority; the type is read only when the template is null.
		CustomTypeTemplate finalTemplate = template;
		if (finalTemplate == null){
			Preconditions.checkArgument(type != null, "Type must be specified if template is not");
			Class<? extends Identifiable> clazz = type.getTypeClass();
			ModelMetadata typeMetadata = MetadataUtil.getMetadata(type);
			// The label falls back to the class simple name when the type has no metadata.
			finalTemplate = CustomTypeTemplate.builder()
					.id(CustomTypeUtil.getCTIdentifier(clazz))
					.label(typeMetadata == null ? clazz.getSimpleName() : typeMetadata.getName())
					.baseType(clazz)
					.build();
		}
		return createGenericCustomType(finalTemplate, dataset);
	}
	
}
