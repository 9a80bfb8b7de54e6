/*
 * Builds one shared registry of custom type templates from contributions to the template extension
 * point. Loading runs once, inside the private constructor. For each contribution it creates a
 * factory from the factory attribute, stores the template that factory makes under its id (in
 * contribution order), and records the factory's tags under the same id. A consistency check then
 * runs over the full map. Any failure while loading is logged and not rethrown, so the getters
 * answer from whatever was stored before the failure.
 */
package pl.edu.agh.cast.data.model.registry;

import com.google.common.base.Preconditions;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.SetMultimap;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

import pl.edu.agh.cast.data.model.Identifiable;
import pl.edu.agh.cast.data.model.ct.CustomTypeTemplate;
import pl.edu.agh.cast.data.model.ct.template.ICustomTypeTemplateFactory;
import pl.edu.agh.cast.data.model.util.CustomTypeUtil;

public final class CustomTypeTemplateRegistry implements
		ICustomTypeTemplateRegistry {

	private static final String FACTORY = "factory";

	private static Logger log = Logger
			.getLogger(CustomTypeTemplateRegistry.class);

	private static final String TEMPLATE_EP = "pl.edu.agh.cast.data.model.template";

	private static final String ICST_ERROR_PREFIX = "Templates in registry are not consistent.";

	private static final String ICST_GCT_ERROR_PREFIX = ICST_ERROR_PREFIX
			+ " Template of generic custom type (%s) is invalid:";

	private Map<String, CustomTypeTemplate> cache;

	private SetMultimap<String, String> tags;
	
	/**
	 * The holder class is initialized on the first getInstance call, so the registry and its
	 * loading are created exactly once and only when first needed.
	 */
	private static final class SingletonHolder {
		private static final CustomTypeTemplateRegistry INSTANCE = new CustomTypeTemplateRegistry();
	}

	public static CustomTypeTemplateRegistry getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private CustomTypeTemplateRegistry() {
		try {
			loadTemplates();
		} catch (Exception e) {
			log.error("Failed to initialize CustomTypeTemplateRegistry", e);
		}
	}

	@Override
	public Collection<CustomTypeTemplate> getCustomTypeTemplates() {
		// The view reads straight from the cache, so it keeps the template order of loading.
		return Collections.unmodifiableCollection(cache.values());
	}

	@Override
	public CustomTypeTemplate getCustomTypeTemplate(String id) {
		return cache.get(id);
	}

	@Override
	public Set<String> getTags(String id) {
		Set<String> result = tags.get(id);

		// A Guava multimap returns an empty set, not null, for an unknown id; either case becomes
		// the shared immutable empty set.
		if (result == null || result.isEmpty()) {
			return Collections.emptySet();
		}

		return Collections.unmodifiableSet(result);
	}

	private void loadTemplates() {
		cache = new LinkedHashMap<String, CustomTypeTemplate>();
		tags = HashMultimap.<String, String> create();

		for (IConfigurationElement config : getTemplateConfigurations()) {
			try {
				ICustomTypeTemplateFactory factory = (ICustomTypeTemplateFactory) config
						.createExecutableExtension(FACTORY);
				CustomTypeTemplate template = factory.createCustomTypeTemplate();
				// A repeated id stops the whole load, and the constructor logs it, leaving the
				// templates loaded before it in place.
				if (cache.containsKey(template.getId())) {
					throw new RuntimeException(
							"Registry contains multiple templates with given template id");
				}
				cache.put(template.getId(), template);

				// Tags from several contributions for one id merge, and the hash multimap keeps
				// each tag string once.
				tags.putAll(template.getId(), factory.getTags());

			} catch (CoreException e) {
				throw new RuntimeException(e);
			}
		}

		// Runs only after every contribution is stored, so a parent is found whatever order the
		// plugins were read in.
		checkConsistency(cache);
	}

	/**
	 * Checks if the templates in registry are consistent.
	 * 
	 * @throws {@link IllegalStateException}
	 *             when templates are not consistent
	 */
	protected final void checkConsistency(
			Map<String, CustomTypeTemplate> cacheMap) {
		Preconditions.checkNotNull(cacheMap);
		for (CustomTypeTemplate template : cacheMap.values()) {
			String parentId = template.getParentId();
			Class<? extends Identifiable> baseType = template.getBaseType();

			// A template without a parent must name a base type whose custom type id equals the
			// template's own id.
			if (parentId == null) {
				if (baseType == null) {
					throw new IllegalStateException(
							String.format(ICST_GCT_ERROR_PREFIX
									+ " base type is not specified.",
									template.getId()));
				}

				String genericId = CustomTypeUtil.getCTIdentifier(baseType);
				if (!genericId.equals(template.getId())) {
					throw new IllegalStateException(
							String.format(
									ICST_GCT_ERROR_PREFIX
											+ " base type (%s) registred with this template has different custom type id registered"
											+ " [template c-type ID: %1$s, base type c-type ID: %s]",
									template.getId(),
									baseType.getCanonicalName(), genericId));
				}
			}

			// Only the presence of the direct parent in the same map is required.
			if (parentId != null) {
				if (!cacheMap.containsKey(parentId)) {
					throw new IllegalStateException(
							String.format(
									"%s Parent custom type template (%s) of custom type template (%s) is not registered.",
									ICST_ERROR_PREFIX, parentId,
									template.getId()));
				}
			}
		}

	}

	private IConfigurationElement[] getTemplateConfigurations() {
		return Platform.getExtensionRegistry().getConfigurationElementsFor(
				TEMPLATE_EP);
	}

}
