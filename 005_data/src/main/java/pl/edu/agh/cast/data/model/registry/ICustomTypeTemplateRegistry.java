/*
 * Read-only lookup of custom type templates: all of them, one by id, and the tags for an id.
 */
package pl.edu.agh.cast.data.model.registry;

import java.util.Collection;
import java.util.Set;

import pl.edu.agh.cast.data.model.ct.CustomTypeTemplate;

public interface ICustomTypeTemplateRegistry {
	Collection<CustomTypeTemplate> getCustomTypeTemplates();

	CustomTypeTemplate getCustomTypeTemplate(String id);
	
	Set<String> getTags(String id);
}
