/*
 * Builds the custom type template that the import offers for typed values. It has an id under
 * import/default/typed and the type of ImportedElement as its parent. It holds five properties,
 * TEXT, INTEGER, NUMBER, DATE and BOOLEAN, of the text, integer, double, date and boolean property
 * types. getTags marks the template with the IMPORT tag only.
 */
package pl.edu.agh.cast.importer.data;

import java.util.Collections;
import java.util.Set;

import pl.edu.agh.cast.data.model.ct.CustomTypeTemplate;
import pl.edu.agh.cast.data.model.ct.template.AbstractCTTFactory;
import pl.edu.agh.cast.data.model.ct.template.CustomTypeTemplateTags;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.BooleanPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DatePropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DoublePropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.IntegerPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.data.model.util.CustomTypeUtil;
import pl.edu.agh.cast.importer.util.Messages;

/**
 * Creates the import type of {@link ImportedElement} with one property of each plain value type,
 * offered by the mapping page (tagged {@link CustomTypeTemplateTags#IMPORT}).
 */
public class TypedElementTemplateFactory extends AbstractCTTFactory {

	@Override
	public CustomTypeTemplate createCustomTypeTemplate() {
		// Each call builds a new template. The property names are the keys that values are stored
		// under, while the display names come from Messages.
		return CustomTypeTemplate.builder().id(CustomTypeUtil.getCTIdentifier("import", "default", "typed")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.parentId(CustomTypeUtil.getCTIdentifier(ImportedElement.class)).label(Messages.TypedElement_Label)
				.property("TEXT", Messages.TypedElement_Text, PropertyType.forType(TextPropertyType.class)) //$NON-NLS-1$
				.property("INTEGER", Messages.TypedElement_Integer, PropertyType.forType(IntegerPropertyType.class)) //$NON-NLS-1$
				.property("NUMBER", Messages.TypedElement_Number, PropertyType.forType(DoublePropertyType.class)) //$NON-NLS-1$
				.property("DATE", Messages.TypedElement_Date, PropertyType.forType(DatePropertyType.class)) //$NON-NLS-1$
				.property("BOOLEAN", Messages.TypedElement_Boolean, PropertyType.forType(BooleanPropertyType.class)) //$NON-NLS-1$
				.build();
	}

	@Override
	public Set<String> getTags() {
		// An immutable set holding the one tag.
		return Collections.singleton(CustomTypeTemplateTags.IMPORT);
	}
}
