/*
 * Base for template factories that assign no tags; subclasses only build the template.
 */
package pl.edu.agh.cast.data.model.ct.template;

import java.util.Collections;
import java.util.Set;

public abstract class AbstractCTTFactory implements ICustomTypeTemplateFactory {

	@Override
	public Set<String> getTags() {
		return Collections.emptySet();
	}

}
