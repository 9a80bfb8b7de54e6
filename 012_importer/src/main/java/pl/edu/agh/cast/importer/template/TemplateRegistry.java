/*
 * Keeps an in-memory map of import templates, sorted by name, with each template paired with the
 * workspace resource that stores it. The map is filled from resources tagged TEMPLATE when
 * initialize runs. initialize must be called exactly once before contains, get, put, remove,
 * getAll, loadInitialTemplates or areTemplatesInitialized, since each needs the map to be
 * non-null. put serializes a template through the provider into a new xml resource in a templates
 * directory that is created on demand, and remove deletes the resource and then the entry.
 * loadInitialTemplates puts templates declared by plugin extensions and sets a preference flag,
 * which areTemplatesInitialized reads.
 */
package pl.edu.agh.cast.importer.template;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.net.URL;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.importer.template.xml.XmlTemplateSerializer;
import pl.edu.agh.cast.importer.util.Messages;
import pl.edu.agh.cast.preferences.ApplicationPreferences;
import pl.edu.agh.cast.resources.IResource;
import pl.edu.agh.cast.resources.IResourceDirectory;
import pl.edu.agh.cast.resources.IWorkspaceResourceService;
import pl.edu.agh.cast.resources.ResourceServiceLocator;
import pl.edu.agh.cast.util.FileUtil;
import pl.edu.agh.cast.util.UUID;

/**
 * Implementation of {@link ITemplateRegistry}.
 * 
 */
public final class TemplateRegistry implements ITemplateRegistry {

	private static final String TRUE = Boolean.TRUE.toString();

	private static final String FILE = "file";

	private static final String TEMPLATES_INITIALIZED = "TEMPLATES_INITIALIZED"; 

	private static final String TEMPLATE_TAG = "TEMPLATE";

	private static final String TEMPLATE_EP_ID = "pl.edu.agh.cast.importer.template";

	/**
	 * Fixed id of the templates directory, so getTemplatesDirectory finds the same directory on
	 * every run instead of creating another.
	 */
	private static final UUID TEMPLATES_DIR_ID = UUID.fromString("58dc2cff-844e-4aef-8f75-30d47fb3ba78");

	private static Logger log = Logger.getLogger(TemplateRegistry.class);

	private final ITemplateSerializer provider;

	private final IWorkspaceResourceService resourcesService = ResourceServiceLocator.getWorkspaceService();

	/**
	 * Stays null until initialize runs. Each entry is keyed by the resource label and keeps the
	 * backing resource, so remove can delete it from storage.
	 */
	private Map<String, Pair<ImportTemplate, IResource>> cache = null;

	public TemplateRegistry(ITemplateSerializer templateProvider) {
		provider = templateProvider;
		// A null serializer makes the constructor throw NullPointerException.
		Objects.requireNonNull(templateProvider);
	}

	/** 
	 * Reads all saved templates from the template storage into the cache.
	 */
	@Override
	public void initialize() {
		Preconditions.checkState(!isInitialized(), "Registry already initialized.");
		// Keys are ordered and compared by the collator rather than by equals, so getAll lists
		// names in locale order.
		cache = new TreeMap<String, Pair<ImportTemplate, IResource>>(Collator.getInstance());
		// Matches the property map that put attaches to new resources, so templates saved by put
		// are found again here.
		Collection<IResource> resources = resourcesService.findResourcesByPropertyValue(TEMPLATE_TAG, TEMPLATE_TAG);
		for (IResource resource : resources) {
			ImportTemplate template = provider.readTemplate(resource.getContent());
			// An unreadable resource is logged and skipped, so one bad template does not stop the
			// others from loading.
			if (template == null) {
				log.error(String.format("Cannot read template with name = %s", resource.getLabel()));
				continue;
			}
			template.setCreationDate(resource.getCreationDate());
			// If two resources have the same label, the one read later replaces the earlier one in
			// the map.
			cache.put(resource.getLabel(), new Pair<ImportTemplate, IResource>(template, resource));
		}
	}

	/** 
	 * Returns true if cache contains template with the given name.
	 * @param name template name
	 * @return true if cache contains template with the given name
	 */
	@Override
	public boolean contains(String name) {
		Preconditions.checkState(isInitialized());
		Objects.requireNonNull(name);

		return cache.containsKey(name);
	}

	/** 
	 * Returns template with the given name from the cache.
	 * @param name template name
	 * @return template with the given name
	 */
	@Override
	public ImportTemplate get(String name) {
		Preconditions.checkState(isInitialized());
		// An unknown name throws IllegalArgumentException instead of returning null, so callers
		// check contains first.
		Preconditions.checkArgument(cache.containsKey(name));
		return cache.get(name).getFirst();
	}

	/** 
	 * Saves template and adds it to the cache.
	 * @param template template
	 */
	@Override
	public void put(ImportTemplate template) {
		Preconditions.checkState(isInitialized());
		Objects.requireNonNull(template);
		// A name that is already present is rejected before anything is written, so put never
		// overwrites or duplicates a stored template.
		Preconditions.checkArgument(!contains(template.getName()));

		// The template name becomes the resource label, so initialize later keys this resource by
		// the same name.
		IResource resource = resourcesService.createResource(null, template.getName(), template.getDescription(), "xml",
				provider.saveTemplate(template), Collections.singletonMap(TEMPLATE_TAG, TEMPLATE_TAG),
				getTemplatesDirectory());
		template.setCreationDate(resource.getCreationDate());
		cache.put(template.getName(), new Pair<ImportTemplate, IResource>(template, resource));
	}

	/** 
	 * Removes template from the storage and cache.
	 * @param name template name
	 */
	@Override
	public void remove(String name) {
		Preconditions.checkState(isInitialized());
		Objects.requireNonNull(name);
		Preconditions.checkArgument(contains(name));
		// Storage is removed before the map entry, so if removeResource throws, the template stays
		// listed.
		resourcesService.removeResource(cache.get(name).getSecond());
		cache.remove(name);
	}

	/** 
	 * Returns names of all templates from cache. 
	 * @return names of all saved templates
	 */
	@Override
	public Collection<String> getAll() {
		Preconditions.checkState(isInitialized());
		// Returns a read-only snapshot, so later put or remove calls do not change a list a caller
		// already holds.
		return Collections.unmodifiableList(new ArrayList<String>(cache.keySet()));
	}

	/**
	 * Reads the file attribute of each template extension from its contributing bundle, parses it
	 * with an XML serializer (not the registry's provider) and puts it. A name that is already
	 * registered makes put throw IllegalArgumentException. An IOException is rethrown as
	 * RuntimeException, which ends the loop.
	 */
	@Override
	public void loadInitialTemplates() {
		IConfigurationElement[] configurations = Platform.getExtensionRegistry()
				.getConfigurationElementsFor(TEMPLATE_EP_ID);
		ITemplateSerializer templateSerializer = new XmlTemplateSerializer();
		for (IConfigurationElement config : configurations) {
			try {
				Bundle bundle = Platform.getBundle(config.getDeclaringExtension().getContributor().getName());
				URL fileURL = bundle.getEntry(config.getAttribute(FILE));

				ImportTemplate template = templateSerializer.readTemplate(FileUtil.streamToByteArray(fileURL
						.openStream()));

				// The flag is set as soon as any template file has been read, even if parsing
				// returns null.
				ApplicationPreferences.getInstance().setInstancePreference(TEMPLATES_INITIALIZED, TRUE);

				// An unreadable template is logged by the serializer and skipped.
				if (template == null) {
					continue;
				}

				put(template);
			} catch (IOException e) {
				log.error(e.getMessage(), e);
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Returns true once the flag preference is set. A non-empty registry sets the flag first, so
	 * templates saved by the user also count.
	 */
	@Override
	public boolean areTemplatesInitialized() {
		if (!getAll().isEmpty()) {
			ApplicationPreferences.getInstance().setInstancePreference(TEMPLATES_INITIALIZED, TRUE);
		}
		
		if (ApplicationPreferences.getInstance().getInstancePreference(TEMPLATES_INITIALIZED) != null) {
			return true;
		}
		
		return false;
	}
	
	private boolean isInitialized() {
		if (cache != null)
			return true;
		return false;
	}

	/**
	 * Returns the templates directory, creating it under the fixed id on first use.
	 */
	private IResourceDirectory getTemplatesDirectory() {
		// create directory if not exists
		if (resourcesService.getResourceDirectory(TEMPLATES_DIR_ID) == null) {
			resourcesService.createResourceDirectory(TEMPLATES_DIR_ID, Messages.TemplateRegistry_TemplatesDirLabel,
					null);
		}
		return resourcesService.getResourceDirectory(TEMPLATES_DIR_ID);
	}
}
