/*
 * Uses the workspace and project resource services taken from the workbench and checks where their
 * data lands on disk. The workspace test creates a template resource and removes it in finally,
 * leaving the shared templates project as it was. The project test opens a project in a temporary
 * folder, adds a resource while it is active, and follows that resource through close, reopen and
 * clean-up, with each project change run on the UI thread.
 */
package pl.edu.agh.cast.tests.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.agh.cast.project.IProjectService;
import pl.edu.agh.cast.resources.IProjectResourceService;
import pl.edu.agh.cast.resources.IResource;
import pl.edu.agh.cast.resources.IWorkspaceResourceService;
import pl.edu.agh.cast.resources.util.ResourcesUtil;
import pl.edu.agh.cast.tests.UI;
import pl.edu.agh.cast.util.WorkspaceUtil;

/**
 * The resource services the start registers: workspace resources (templates) are kept in the
 * workspace project ".templates"; project resources follow the active project and are removed
 * by the project clean-up done before a conversion.
 */
public class ResourceServicesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void workspaceResourcesAreKeptInTheTemplatesProject() throws Exception {
		IWorkspaceResourceService service = PlatformUI.getWorkbench().getService(IWorkspaceResourceService.class);
		// The properties map gives the resource the TEMPLATE key searched for below; the single
		// byte is the content written to its file.
		IResource resource = service.createResource(null, "template", null, "xml", new byte[] { 7 }, //$NON-NLS-1$ //$NON-NLS-2$
				Collections.singletonMap("TEMPLATE", "TEMPLATE"), null); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			assertTrue(ResourcesPlugin.getWorkspace().getRoot().getProject(".templates").isOpen()); //$NON-NLS-1$
			// The resource's file is named by its id under .templates/.resources in the workspace
			// location.
			assertTrue(new File(Platform.getLocation().toFile(), ".templates/.resources/" + resource.getResourceId()) //$NON-NLS-1$
					.isFile());
			assertEquals(resource, service.findResourcesByPropertyValue("TEMPLATE", "TEMPLATE").iterator().next()); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			service.removeResource(resource);
		}
	}

	@Test
	public void projectResourcesFollowTheActiveProjectAndItsCleanUp() throws Exception {
		IProjectService projects = PlatformUI.getWorkbench().getService(IProjectService.class);
		IProjectResourceService service = PlatformUI.getWorkbench().getService(IProjectResourceService.class);
		File location = tmp.newFolder("res1"); //$NON-NLS-1$
		UI.run(() -> {
			projects.openNewProject("res1", Path.fromOSString(location.getPath())); //$NON-NLS-1$
			// Created in the same UI.run as the project, while res1 is the active project.
			return service.createResource("icon.pin", "pin", null, "svg", new byte[] { 1 }, null, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					ResourcesUtil.getEditorResourcesDirectory());
		});
		UI.run(() -> projects.closeProject(projects.getActiveProject()));
		// With no project open, the service reports itself closed and returns null for the id.
		assertFalse(service.isOpened());
		assertNull(service.getResource("icon.pin")); //$NON-NLS-1$
		UI.run(() -> projects.openExistingProject(location.getPath() + "/res1.link", false)); //$NON-NLS-1$
		try {
			// Reopening through the link file brings the resource back with its label.
			assertEquals("pin", service.getResource("icon.pin").getLabel()); //$NON-NLS-1$ //$NON-NLS-2$
			IProject project = projects.getActiveProject();
			UI.run(() -> {
				// The clean-up must remove the resource both from the service and from the
				// project's .resources folder.
				WorkspaceUtil.cleanUpProjectSpace(project);
				return null;
			});
			assertNull(service.getResource("icon.pin")); //$NON-NLS-1$
			assertFalse(new File(location, ".resources/icon.pin").exists()); //$NON-NLS-1$
		} finally {
			// Closes the reopened project even when an assertion above fails.
			UI.run(() -> projects.closeProject(projects.getActiveProject()));
		}
	}
}
