/*
 * Looks up resources across the built-in, workspace and project services and returns a placeholder
 * instead of null when no service has the id. getResource also copies resources found outside the
 * project into an editor directory of the project service. The copy runs in a background job,
 * guarded by a set of ids already in flight. The class also reads optional color properties from
 * resources and merges the inner elements of one SVG document into another.
 */
package pl.edu.agh.cast.resources.util;

import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.graphics.RGB;

import pl.edu.agh.cast.common.ColorParseException;
import pl.edu.agh.cast.resources.IResource;
import pl.edu.agh.cast.resources.IResourceDirectory;
import pl.edu.agh.cast.resources.IResourceRegistry;
import pl.edu.agh.cast.resources.ResourceServiceLocator;
import pl.edu.agh.cast.ui.util.ColorUtil;
import pl.edu.agh.cast.util.Messages;
import pl.edu.agh.cast.util.UUID;

public final class ResourcesUtil {
	private static Logger log = Logger.getLogger(ResourcesUtil.class);
	/**
	 * Ids whose copy job is scheduled or running. It is a concurrent set because jobs remove
	 * entries from other threads.
	 */
	private static Set<String> loadingResourceIds = new ConcurrentSkipListSet<>();
	
	/**
	 * Fixed id of the project directory that receives copied resources.
	 */
	public static final UUID EDITOR_DIRECTORY_ID = UUID.fromString("666666-6666-6666-6666-666666666666");
	private static final String MISSING_RESOURCE_ID = "pl.edu.agh.cast.resources.missing.resource";
	private static final String SVG_END_TAG = "</svg>";

	/**
	 * Stands in for an absent resource. It reports the requested id but takes its label, dates,
	 * extension, description, size and content from the built-in placeholder resource. It has no
	 * properties and no registry, and it rejects label and description changes.
	 */
	private static class MissingResource implements IResource {
		private final IResource missingResource;
		private final String resourceId;
		
		public MissingResource(String resourceId) {
			// Looked up anew for each instance.
			this.missingResource = ResourceServiceLocator.getBuiltinService().getResource(MISSING_RESOURCE_ID);
			this.resourceId = resourceId;
		}
		
		@Override
		public void setLabel(String label) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public void setDescription(String description) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public IResourceRegistry getResourceRegistry() {
			return null;
		}
		
		@Override
		public String getResourceId() {
			return resourceId;
		}
		
		@Override
		public Map<String, String> getProperties() {
			return Collections.emptyMap();
		}
		
		@Override
		public Date getModificationDate() {
			return missingResource.getModificationDate();
		}
		
		@Override
		public String getLabel() {
			return missingResource.getLabel();
		}
		
		@Override
		public String getFileExtension() {
			return missingResource.getFileExtension();
		}
		
		@Override
		public String getDescription() {
			return missingResource.getDescription();
		}
		
		@Override
		public Date getCreationDate() {
			return missingResource.getCreationDate();
		}
		
		@Override
		public int getContentSize() {
			return missingResource.getContentSize();
		}
		
		@Override
		public byte[] getContent() {
			return missingResource.getContent();
		}
	}
	
	/**
	 * Searches the built-in service, then the workspace service, then the project service if one
	 * exists. It never returns null: when no service has the id, it logs a warning and returns a
	 * MissingResource.
	 */
	public static IResource findResource(String resourceId) {
		IResource resource = ResourceServiceLocator.getBuiltinService().getResource(resourceId);
		if (resource == null) {
			resource = ResourceServiceLocator.getWorkspaceService().getResource(resourceId);
		}
		if (resource == null && ResourceServiceLocator.getProjectService() != null) {
			resource = ResourceServiceLocator.getProjectService().getResource(resourceId);
		}
		if (resource == null) {
			log.warn(String.format("Image with id = '%s' wasn't found", resourceId));
			return new MissingResource(resourceId);
		}
		return resource;
	}
	
	/**
	 * Tries the project's non-blocking lookup first. A built-in or workspace hit is then returned
	 * at once while a copy to the project is scheduled. The project's blocking lookup is used only
	 * when both of those miss.
	 */
	public static IResource getResource(String resourceId) {
		IResource resource = null;
		if (ResourceServiceLocator.getProjectService() != null) {
			resource = ResourceServiceLocator.getProjectService().getResourceNonBlocking(resourceId);
		}
		if (resource != null) {
			return resource;
		}
		resource = ResourceServiceLocator.getBuiltinService().getResource(resourceId);
		if (resource == null) {
			resource = ResourceServiceLocator.getWorkspaceService().getResource(resourceId);
		}
		if (resource != null) {
			copyToProjectScope(resource);
		} else if (ResourceServiceLocator.getProjectService() != null) {
			resource = ResourceServiceLocator.getProjectService().getResource(resourceId);
		}
		if (resource != null) {
			return resource;
		}
		log.warn(String.format("Resource with id = '%s' wasn't found", resourceId));
		return new MissingResource(resourceId);
	}
	
	/**
	 * Skips resources already in the project registry and ids already being copied. The copy
	 * itself runs as an Eclipse Job after this method returns.
	 */
	public static void copyToProjectScope(IResource resource) {
		if (resource == null || resource.getResourceRegistry().equals(ResourceServiceLocator.getProjectService())) {
			return;
		}
		if (loadingResourceIds.contains(resource.getResourceId())) {
			return;
		}
		// The id is marked before scheduling, so later getResource calls for it do not schedule a
		// second job.
		loadingResourceIds.add(resource.getResourceId());
		final IResource toCopy = resource;
		Job job = new Job(String.format(Messages.ResourcesUtil_0, toCopy.getLabel())) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					ResourceServiceLocator.getProjectService().createResource(
							toCopy.getResourceId(), 
							toCopy.getLabel(), 
							toCopy.getDescription(), 
							toCopy.getFileExtension(), 
							toCopy.getContent(), 
							toCopy.getProperties(), 
							getEditorResourcesDirectory());
				} catch (IllegalStateException e) { 
					// A failed copy is only logged, and the job still reports OK.
					log.warn(String.format("Cannot copy %s resource to the project resources service.\nCause: %s", toCopy.getResourceId(), e.getMessage()));
				} finally {
					// Clears the mark on success or failure, so a later request can try the copy
					// again.
					loadingResourceIds.remove(toCopy.getResourceId());
				}
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}

	/**
	 * Creates the directory, with no parent, the first time it is needed; later calls find the
	 * same directory by its id.
	 */
	public static IResourceDirectory getEditorResourcesDirectory() {
		IResourceDirectory result = ResourceServiceLocator.getProjectService().getResourceDirectory(EDITOR_DIRECTORY_ID);
		if (result == null) {
			result = ResourceServiceLocator.getProjectService().createResourceDirectory(EDITOR_DIRECTORY_ID, Messages.EditorResourcesUtil_DirLabel, null);
			log.debug("Created editor resources directory");
		}
		return result; 
	}
	
	/**
	 * Returns null when the property is absent or is not a parseable color. Parse failures are
	 * logged, not thrown.
	 */
	private static RGB getColorFromResourceProperty(IResource resource, String propertyName) {
		RGB color = null;
		if (resource.getProperties().containsKey(propertyName)) {
			String hexColorString = null;
			try {
				hexColorString = resource.getProperties().get(propertyName);
				color = ColorUtil.getRGB(hexColorString);
			} catch (ColorParseException e) {
				log.error(String.format("Couldn't parse color: %s, from property: %s", hexColorString, propertyName));
			}
		}
		return color;
	}
	
	public static RGB getModifiableForegroundColor(IResource resource) {
		return getColorFromResourceProperty(resource, "modifiableForegroundColor");
	}
	
	public static RGB getDefaultForegroundColor(IResource resource) {
		return getColorFromResourceProperty(resource, "defaultColor");
	}
	
	/**
	 * Falls back to the defaultColor property when iconGridColor is absent or cannot be parsed.
	 */
	public static RGB getIconGridColor(IResource resource) {
		if (getColorFromResourceProperty(resource, "iconGridColor") != null) {
			return getColorFromResourceProperty(resource, "iconGridColor");
		}
		return getDefaultForegroundColor(resource);
	}
	
	/**
	 * Both byte arrays are decoded, and the result is encoded, with the platform default charset.
	 */
	public static byte[] getMergedResourceContent(IResource baseResource, IResource resourceToMerge) {
		
		String resourceToMergeContent = new String(resourceToMerge.getContent());
		String baseResourceContent = new String(baseResource.getContent());
		// DOTALL lets the lazy groups span lines. Group 1 runs from the first tag after the
		// opening svg tag up to the first closing svg tag.
		Pattern pattern = Pattern.compile("<svg.*?>(\\s*<.*?)</svg>", Pattern.DOTALL);
		Matcher matcher = pattern.matcher(resourceToMergeContent);
		if (matcher.find()) {
			String replaceString = matcher.group(1);
			// Inserts the merged elements just before the base's first closing tag. For example,
			// base "<svg a><g/></svg>" and merged "<svg b><rect/></svg>" give "<svg
			// a><g/><rect/></svg>". quoteReplacement keeps any $ or \ literal, and with no match
			// the base content is returned unchanged.
			baseResourceContent = baseResourceContent.replaceFirst(SVG_END_TAG, Matcher.quoteReplacement(replaceString.concat(SVG_END_TAG)));
		}

		return baseResourceContent.getBytes();
	}
}
