/*
 * Keeps an in-memory registry of merge templates, grouped by custom type ID, backed by workspace
 * resources. The singleton constructor loads every resource tagged with TEMPLATE_TAG through the
 * XML serializer. If it finds none and the "initial templates loaded" preference is unset, it
 * imports templates contributed through the extension point. saveTemplate and deleteTemplate keep
 * the registry and the workspace in step, and resourcesMap links each template to its resource.
 * The last selected template per type is kept as a preference holding only the template name,
 * which is looked up again in the registry.
 */
package pl.edu.agh.cast.merge.template;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

import pl.edu.agh.cast.merge.util.Messages;
import pl.edu.agh.cast.preferences.ApplicationPreferences;
import pl.edu.agh.cast.resources.IResource;
import pl.edu.agh.cast.resources.IResourceDirectory;
import pl.edu.agh.cast.resources.IWorkspaceResourceService;
import pl.edu.agh.cast.resources.ResourceServiceLocator;
import pl.edu.agh.cast.util.FileUtil;
import pl.edu.agh.cast.util.UUID;

/**
 * Manages merge templates in the application.
 * 
 * 
 */
public final class MergeTemplateManager {

	private static final UUID DIRECTORY_ID = UUID.fromString("5a59aa39-4dcb-4196-95bf-5a8b4cb382c1"); //$NON-NLS-1$

	private static final String TEMPLATE_TAG = "MERGE_TEMPLATE";

	private static final String LAST_MERGE_TEMPLATE_SELECTED = "Last_Merge_Template_Selected";

	private static final String FILE_ATTRIBUTE = "file";

	private static final String EXTENSION_POINT_NAME = "pl.edu.agh.cast.merge.template";

	private static final String INIT_MERGE_TEMPLATES_LOADED = "Init_Merge_Templates_Loaded";

	private static Logger log = Logger.getLogger(MergeTemplateManager.class);

	/**
	 * Maps a custom type ID to its templates in insertion order; a list is created for the first
	 * template of a type and stays in the map even after all its templates are deleted.
	 */
	private final Map<String, Collection<MergeTemplate>> registry;

	private final XmlMergeTemplateSerializer serializer;

	/**
	 * Lookup relies on MergeTemplate.equals and hashCode (name, type, key set), so two equal
	 * templates share one entry and a later put replaces the earlier resource.
	 */
	private final Map<MergeTemplate, IResource> resourcesMap;

	private final IWorkspaceResourceService resourcesService = ResourceServiceLocator.getWorkspaceService();

	/**
	 * Holder idiom: INSTANCE is built when getInstance first touches this class, so the
	 * constructor's workspace and extension loading runs lazily and once, under JVM
	 * class-initialization locking.
	 */
	private static final class SingletonHolder {
		private static final MergeTemplateManager INSTANCE = new MergeTemplateManager();
	}

	public static MergeTemplateManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private MergeTemplateManager() {
		this.serializer = new XmlMergeTemplateSerializer();
		this.registry = new HashMap<String, Collection<MergeTemplate>>();
		this.resourcesMap = new HashMap<MergeTemplate, IResource>();

		// Workspace templates are loaded first, so initial templates are imported only when the
		// workspace holds none and the flag is unset. Once the flag is set, deleting every
		// template does not bring the contributed ones back.
		loadTemplates();

		if(!areInitialTemplatesLoaded() && this.registry.isEmpty())
			loadInitialTemplates();
	}
	
	/**
	 * Saves given merge template to workspace.
	 * 
	 * @param template
	 *            the template to save
	 */
	public void saveTemplate(MergeTemplate template) {
		if (template == null) {
			MergeTemplateManager.log.warn("Unable to save null merge template"); //$NON-NLS-1$
			return;
		}

		addTemplateToRegistry(template);

		// The property pair TEMPLATE_TAG=TEMPLATE_TAG is exactly what loadTemplates searches for,
		// so saved templates are found again on the next start.
		IResource resource = this.resourcesService.createResource(null, template.getName(), null, "xml", //$NON-NLS-1$
				this.serializer.saveTemplate(template), Collections.singletonMap(MergeTemplateManager.TEMPLATE_TAG,
						MergeTemplateManager.TEMPLATE_TAG), getTemplatesDirectory());
		this.resourcesMap.put(template, resource);
	}

	private IResourceDirectory getTemplatesDirectory() {
		// Creates the directory under the fixed DIRECTORY_ID on first use, then looks it up again
		// so the directory returned is always the one stored by the service.
		if (resourcesService.getResourceDirectory(MergeTemplateManager.DIRECTORY_ID) == null)
			resourcesService.createResourceDirectory(MergeTemplateManager.DIRECTORY_ID,
					Messages.MergeTemplateManager_MergeTemplateDirectoryLabel, null);
		return resourcesService.getResourceDirectory(MergeTemplateManager.DIRECTORY_ID);
	}

	private void addTemplateToRegistry(MergeTemplate template) {
		boolean typeExists = this.registry.containsKey(template.getCustomTypeID());
		Collection<MergeTemplate> templates = typeExists ? this.registry.get(template.getCustomTypeID())
				: new LinkedList<MergeTemplate>();
		templates.add(template);
		if (!typeExists)
			this.registry.put(template.getCustomTypeID(), templates);
	}

	private void loadTemplates() {
		Collection<IResource> resources = this.resourcesService.findResourcesByPropertyValue(
				MergeTemplateManager.TEMPLATE_TAG, MergeTemplateManager.TEMPLATE_TAG);

		for (IResource resource : resources) {
			// The serializer returns null for unreadable XML instead of throwing, so one bad
			// resource is logged and skipped without stopping the load.
			MergeTemplate template = this.serializer.readTemplate(resource.getContent());
			if(template == null){
				MergeTemplateManager.log.error(String.format("Unable to read merge template with name: %s", resource.getLabel())); //$NON-NLS-1$
				continue;
			}
			addTemplateToRegistry(template);
			this.resourcesMap.put(template, resource);
		}
	}

	/**
	 * Gets merge templates of gives type, if any.
	 * 
	 * @param customTypeID
	 *            a type to get templates for.
	 * @return merge templates stored in this registry
	 */
	public Collection<MergeTemplate> getTemplates(String customTypeID) {
		Collection<MergeTemplate> templates = this.registry.get(customTypeID);
		// Never returns null: an unknown type gives an empty collection, and a known type gives a
		// read-only view that reflects later saves and deletes.
		return Collections.unmodifiableCollection(templates != null ? templates : Collections.<MergeTemplate> emptyList());
	}

	/**
	 * Reads a merge template from given input stream.
	 * 
	 * @param is
	 *            the input stream containing merge template
	 * @return object-representation of merge template read from the stream
	 */
	public MergeTemplate readTemplate(InputStream is) {
		try {
			// A failure to read the stream is rethrown unchecked, while malformed XML gives null
			// from the serializer.
			return this.serializer.readTemplate(IOUtils.toByteArray(is));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Deletes given template.
	 * 
	 * @param template
	 *            the template to delete
	 */
	public void deleteTemplate(MergeTemplate template){
		if (template == null) {
			MergeTemplateManager.log.warn("Unable to delete null merge template"); //$NON-NLS-1$
			return;
		}
		
		// The resource is found through the mapping recorded at save or load time; the
		// resourcesMap entry itself is kept.
		this.resourcesService.removeResource(this.resourcesMap.get(template));
		deleteTemplateFromRegistry(template);
	}
	
	private void deleteTemplateFromRegistry(MergeTemplate template) {
		if(!this.registry.containsKey(template.getCustomTypeID()))
			return;		
		Collection<MergeTemplate> templates = this.registry.get(template.getCustomTypeID());
		// Removal uses MergeTemplate.equals, so the first template with the same name, type, key
		// set and options is removed.
		templates.remove(template);
	}
	
	private boolean areInitialTemplatesLoaded(){		
		// Only the presence of the preference is checked; any stored value counts as loaded.
		if(ApplicationPreferences.getInstance().getInstancePreference(INIT_MERGE_TEMPLATES_LOADED) != null)
			return true;				
		return false;
	}

	@SuppressWarnings("boxing")
	private void loadInitialTemplates(){		
		IConfigurationElement[] configurations = Platform.getExtensionRegistry().getConfigurationElementsFor(
				EXTENSION_POINT_NAME);

		for (IConfigurationElement configElement : configurations) {			
			Bundle bundle;
			try {
				// Each contribution's file attribute is resolved inside the bundle that declares
				// it, read, deserialized and passed to saveTemplate, so it gets a workspace
				// resource like a user template. A null result is logged and skipped by
				// saveTemplate.
				bundle = Platform.getBundle(configElement.getDeclaringExtension().getContributor().getName());
			
				URL url = bundle.getResource(configElement.getAttribute(FILE_ATTRIBUTE));			
				byte[] content = FileUtil.streamToByteArray(url.openStream());
				
				MergeTemplate template = this.serializer.readTemplate(content);
				saveTemplate(template);					    
			} catch (IOException e) {
				MergeTemplateManager.log.error(e.getMessage(), e);
				// An I/O failure ends the loop and the constructor before the flag below is set,
				// so the import runs again on the next start.
				throw new RuntimeException(e);
			}
		}

		ApplicationPreferences.getInstance().setInstancePreference(INIT_MERGE_TEMPLATES_LOADED, Boolean.toString(true));
	}
	
	/**
	 * Marks given template as last selected.
	 * 
	 * @param template
	 *            merge template to be marked
	 */
	public void setLastSelected(MergeTemplate template) {
		Objects.requireNonNull(template);
		// The key is the prefix joined directly to the type ID: type "X" gives
		// "Last_Merge_Template_SelectedX". Only the name is stored.
		ApplicationPreferences.getInstance().setInstancePreference(
				new StringBuilder(LAST_MERGE_TEMPLATE_SELECTED).append(template.getCustomTypeID()).toString(),
				template.getName());
	}
	
	/**
	 * Get last selected merge template for given type. If templated was deleted or was never selected, null is
	 * returned.
	 * 
	 * @param customTypeID
	 *            type to get last merge template selected for
	 * @return last selected merge template for given type
	 */
	public MergeTemplate getLastSelected(String customTypeID) {
		// customTypeID must not be null, because toString is called on it.
		String templateName = ApplicationPreferences.getInstance().getInstancePreference(
				new StringBuilder(MergeTemplateManager.LAST_MERGE_TEMPLATE_SELECTED).append(customTypeID.toString())
						.toString());

		Collection<MergeTemplate> templates = this.registry.get(customTypeID);

		if (templateName == null || templates == null)
			return null;

		// Matching is by name only, so the first template of that name in registry order wins. A
		// deleted template's name finds nothing, and null is returned.
		for (MergeTemplate template : templates)
			if (template.getName().equals(templateName))
				return template;

		return null;
	}
}
