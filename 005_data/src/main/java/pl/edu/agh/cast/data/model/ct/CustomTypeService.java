/*
 * Registers custom types in a data set from templates held in a registry, creating any missing
 * ancestors first. registerCustomType looks up the template by id, and createCustomType resolves
 * the parent through findOrCreateCustomType. That helper reuses a type already in the data set or
 * calls registerCustomType again, so ancestors are registered before their descendants are built.
 * A lazily created shared instance uses the global template registry.
 */
package pl.edu.agh.cast.data.model.ct;

import com.google.common.base.Preconditions;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.ct.internal.CustomTypeCreator;
import pl.edu.agh.cast.data.model.registry.CustomTypeTemplateRegistry;
import pl.edu.agh.cast.data.model.registry.ICustomTypeTemplateRegistry;

public final class CustomTypeService implements ICustomTypeService {

	/**
	 * The holder class is initialised only on the first getInstance call, so the shared instance
	 * and its registry lookup are created once, on demand.
	 */
	private static final class SingletonHolder {
		private static final CustomTypeService INSTANCE = new CustomTypeService(CustomTypeTemplateRegistry.getInstance());
	}
	
	public static CustomTypeService getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	private ICustomTypeTemplateRegistry registry;
	
	public CustomTypeService(CustomTypeTemplateRegistry customTypeTemplateRegistry) {
		setCustomTypeTemplateRegistry(customTypeTemplateRegistry);
	}

	@Override
	public void setCustomTypeTemplateRegistry(ICustomTypeTemplateRegistry reg) {
		Preconditions.checkArgument(reg != null, "Custom type template registry cannot be null");
		this.registry = reg;
	}

	@Override
	public ICustomTypeTemplateRegistry getCustomTypeTemplateRegistry() {
		return registry;
	}

	/** Method registers CustomType in selected dataset.
	 * 
	 * Missing ancestors are registered in the data set as well.
	 * 
	 * @param id Custom type id.
	 * @param dataset Data set in which type will be registered.
	 * @return Registered type.
	 */
	@Override
	public CustomType registerCustomType(String id, IDataSet<?> dataset) {
		Preconditions.checkArgument(id != null, "Custom type id must be provided.");
		CustomTypeTemplate template = registry.getCustomTypeTemplate(id);
		Preconditions.checkState(template != null, "Cannot find in registry template with id: %s", id);
		CustomType customType = createCustomType(template, dataset);
		// Registration comes after creation, so when the parent chain recurses, each ancestor is
		// already in the data set before its child is built.
		dataset.registerCustomType(customType);		
		return customType;
	}

	private CustomType createCustomType(CustomTypeTemplate template, IDataSet<?> dataset) {		
		Preconditions.checkArgument(dataset != null, "Data set must be specified.");
		// A second registration of the same id fails here; the recursive parent path avoids this
		// because findOrCreateCustomType checks the data set first.
		Preconditions.checkArgument(dataset.getCustomType(template.getId()) == null,
				"Cannot create instance of custom type that is already registred in data set.");		
		CustomType parent = null;		
		// standard type
		if (!template.isGeneric()) {
			try {
				// Any failure while building an ancestor, at whatever depth, is wrapped with this
				// template's id and its parent id.
				parent = findOrCreateCustomType(template.getParentId(), dataset);
			} catch (Throwable e) {
				throw new IllegalStateException(String.format(
						"Error during constructing custom type's (%s) parent: %s",
						template.getId(), 
						template.getParentId()), e);
			}		
		}
		return CustomTypeCreator.createCustomType(template, parent, dataset);		
	}

	// razej kolejno w gore hierarchie i zrob ladna struktura typow
	private CustomType findOrCreateCustomType(String id, IDataSet<?> dataset) {
		if (dataset.getCustomType(id) != null) {
			return dataset.getCustomType(id);
		}
		return registerCustomType(id, dataset);		
	}	
	
}
