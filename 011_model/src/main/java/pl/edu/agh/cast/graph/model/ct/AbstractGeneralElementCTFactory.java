/*
 * Builds a custom type template in a fixed order. Subclass constructors set the category and name
 * suffix. The schema, parent and resource IDs must also be set before createCustomTypeTemplate is
 * called. That call checks all five fields, puts the derived id, the parent id and the initial
 * RESOURCE_ID value on the builder, and then runs the subclass hook to add a label and properties.
 * Each factory instance holds one builder, so every call to createCustomTypeTemplate works on that
 * same builder object.
 */
package pl.edu.agh.cast.graph.model.ct;

import com.google.common.base.Preconditions;

import pl.edu.agh.cast.data.model.ct.CustomTypeTemplate;
import pl.edu.agh.cast.data.model.ct.template.AbstractCTTFactory;
import pl.edu.agh.cast.data.model.util.CustomTypeUtil;
import pl.edu.agh.cast.util.StringUtil;

public abstract class AbstractGeneralElementCTFactory extends AbstractCTTFactory {

	private final CustomTypeTemplate.Builder builder;

	protected String schemaID;
	protected String categoryID;
	protected String customTypeNameSuffix;
	protected String parentID;
	protected String resourceID;

	public AbstractGeneralElementCTFactory() {
		super();
		this.builder = CustomTypeTemplate.builder();
	}

	public CustomTypeTemplate createCustomTypeTemplate() {
		initializeBuilder();
		return getBuilder().build();
	}

	protected void initializeBuilder() {
		// Each of the five fields must be neither null nor empty. Otherwise Guava throws
		// IllegalStateException before anything is written to the builder.
		Preconditions.checkState(!StringUtil.isNullOrEmpty(schemaID));
		Preconditions.checkState(!StringUtil.isNullOrEmpty(categoryID));
		Preconditions.checkState(!StringUtil.isNullOrEmpty(customTypeNameSuffix));
		Preconditions.checkState(!StringUtil.isNullOrEmpty(parentID));
		Preconditions.checkState(!StringUtil.isNullOrEmpty(resourceID));

		getBuilder()
			.id(CustomTypeUtil.getCTIdentifier(schemaID, categoryID, customTypeNameSuffix))
			.parentId(parentID)
			.initialValue("RESOURCE_ID", resourceID);

		// The hook runs after id and parent are set, so subclasses only add to the same builder
		// and never replace those values.
		initializeProperties();
	}

	protected abstract void initializeProperties();

	public CustomTypeTemplate.Builder getBuilder() {
		return builder;
	}

}
