package pl.edu.agh.cast.data.model.ct;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.registry.ICustomTypeTemplateRegistry;

/**
 * Creates custom types from templates in its registry and registers them in a data set.
 */
public interface ICustomTypeService {
	
	void setCustomTypeTemplateRegistry(ICustomTypeTemplateRegistry reg);

	ICustomTypeTemplateRegistry getCustomTypeTemplateRegistry();
	
	/** Method registers CustomType with given ID in selected dataset.
	 * 
	 * @param id Custom type id.
	 * @param dataset Data set in which type will be registered.
	 * @return Registered type.
	 */
	CustomType registerCustomType(String id, IDataSet<?> dataset);
	
}
