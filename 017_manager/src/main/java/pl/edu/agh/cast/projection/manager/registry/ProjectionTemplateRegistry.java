/*
 * Builds, once through a lazily created singleton, an in-memory index of the projection templates
 * declared under the template extension point. The constructor parses each contribution's XML file
 * with XmlProjectionTemplateProvider. It fills the id-to-template map, the type-to-ids multimap
 * and the type-to-default-id map, then checks that each referenced or inherited id is a loaded
 * template. Any failure throws out of the constructor, so no instance exists. After that, lookups
 * are plain map reads.
 */
package pl.edu.agh.cast.projection.manager.registry;

import com.google.common.base.Preconditions;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;

import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

import pl.edu.agh.cast.data.model.projection.template.ProjectionTemplate;
import pl.edu.agh.cast.projection.manager.provider.XmlProjectionTemplateProvider;
import pl.edu.agh.cast.util.StringUtil;

public class ProjectionTemplateRegistry {

    private static final String VIEW_EP = "pl.edu.agh.cast.projection.template"; //$NON-NLS-1$

    private static final String FILE_ATTR = "file"; //$NON-NLS-1$
    private static final String DEFAULT_ATTR = "default"; //$NON-NLS-1$

    private static final String VIEWS_NOT_CONSISTENT_ERROR = "Views in registry are not consistent - missing view: "; //$NON-NLS-1$

    private static Logger log = Logger.getLogger(ProjectionTemplateRegistry.class);

    /**
     * Map containing default projection for a custom type.
     * <p/>
     * Key = custom type id<br>
     * Value = projection id
     */
    protected Map<String, String> defaultProjections;

    /**
     * Map containing custom type to projection relation.
     * <p/>
     * Key = type name<br>
     * Value = projection id
     */
    protected Multimap<String, String> typeProjections;

    /**
     * Map that allows to query by id.
     */
    protected Map<String, ProjectionTemplate> projectionTemplatesMap;

    /**
     * Created before loadProjections runs, because every template file is parsed through it.
     */
    protected XmlProjectionTemplateProvider xmlProvider;

    private static final class SingletonHolder {
        private static final ProjectionTemplateRegistry INSTANCE = new ProjectionTemplateRegistry();
    }

    public static ProjectionTemplateRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The maps and provider must exist before loadProjections fills them, and checkConsistency
     * must come last so that it sees every template.
     */
    protected ProjectionTemplateRegistry() {
        defaultProjections = Maps.newHashMap();
        typeProjections = HashMultimap.create();
        projectionTemplatesMap = Maps.newHashMap();
        xmlProvider = new XmlProjectionTemplateProvider();

        loadProjections();
        checkConsistency();
    }

    protected void loadProjections() {
        for (IConfigurationElement view : Platform.getExtensionRegistry().getConfigurationElementsFor(VIEW_EP)) {
            // The file path is resolved inside the bundle of the plugin that declared the
            // extension, not inside this one.
            Bundle bundle = Platform.getBundle( //
                    view.getDeclaringExtension().getContributor().getName());
            URL fileURL = bundle.getEntry(view.getAttribute(FILE_ATTR));

            String defaultAttr = view.getAttribute(DEFAULT_ATTR);
            // A missing or empty attribute makes the template the default; otherwise parseBoolean
            // gives true only for "true" in any letter case, so "yes" counts as not default.
            boolean defaultProjection = StringUtil.isNullOrEmpty(defaultAttr) ? true : Boolean.parseBoolean(view.getAttribute(DEFAULT_ATTR));
            try {
                ProjectionTemplate template = xmlProvider
                        .readProjectionTemplate(fileURL.openStream());

                // A template without a custom type id fails with IllegalArgumentException, which
                // the IOException handler does not catch, so construction aborts.
                Preconditions.checkArgument(!StringUtil.isNullOrEmpty(template.getCustomTypeId()));

                if (projectionTemplatesMap.containsKey(template.getId())) {
                    throw new IllegalStateException(String.format(
                            "At least two templates with id = '%s'", template.getId()));
                }
                projectionTemplatesMap.put(template.getId(), template);
                typeProjections.put(template.getCustomTypeId(),
                        template.getId());

                // Example: two templates for type "t" that both omit the default attribute make
                // the second one throw, so all but one template per type must say default="false".
                if (defaultProjection) {
                    if (defaultProjections.containsKey(template.getCustomTypeId())) {
                        throw new IllegalStateException(String.format(
                                "At least two default templates for type = '%s'",
                                template.getCustomTypeId()));
                    }
                    defaultProjections.put(template.getCustomTypeId(),
                            template.getId());
                }
            } catch (IOException e) {
                // The IOException is logged and rethrown unchecked, so one unreadable file stops
                // the whole registry from being built.
                log.error("Couldn't read projection " + fileURL, e);
                throw new RuntimeException(e);
            }
        }
    }

    private void checkConsistency() {
        // Every id listed for a type must be a key of projectionTemplatesMap.
        for (String viewId : typeProjections.values()) {
            if (!projectionTemplatesMap.containsKey(viewId)) {
                log.error(VIEWS_NOT_CONSISTENT_ERROR + viewId);
                throw new IllegalStateException(VIEWS_NOT_CONSISTENT_ERROR
                        + viewId);
            }
        }

        // A template's inherited id, when set, must name a loaded template.
        for (ProjectionTemplate view : projectionTemplatesMap.values()) {
            if (view.getInherited() == null) {
                continue;
            }
            if (!projectionTemplatesMap.containsKey(view.getInherited())) {
                log.error(VIEWS_NOT_CONSISTENT_ERROR + view.getInherited());
                throw new IllegalStateException(VIEWS_NOT_CONSISTENT_ERROR
                        + view.getInherited());
            }
        }
    }

    /**
     * Returns null when the type has no default template.
     */
    public ProjectionTemplate getDefaultTemplate(String customTypeId) {
        String projectionId = defaultProjections.get(customTypeId);
        return projectionTemplatesMap.get(projectionId);
    }

    public ProjectionTemplate getTemplate(String projectionTemplateId) {
        ProjectionTemplate template = projectionTemplatesMap
                .get(projectionTemplateId);
        return template;
    }

    public Collection<ProjectionTemplate> getProjectionTemplateList() {
        // This is the map's live values view, not a copy.
        return projectionTemplatesMap.values();
    }

}
