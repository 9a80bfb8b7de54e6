/*
 * Runs the stored-resources service against a temporary folder, through a minimal subclass and a
 * proxy IProject. The first test creates a directory and a resource, then builds a fresh service
 * on the same folder to see what is read back. It also checks that removal deletes both the entry
 * and the content file. The second test checks that a taken resource id is refused, and that after
 * load(null) the service is closed, empty and refuses creation.
 */
package pl.edu.agh.cast.resources.stored;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.agh.cast.resources.IResource;
import pl.edu.agh.cast.resources.IResourceDirectory;
import pl.edu.agh.cast.util.UUID;

/**
 * The resources kept in a project folder (templates in the workspace project, editor resources in
 * the active project): a project gets the data file and content folder a case export copies, what
 * is created is read back by a new service on the same folder, and a service without a project
 * refuses changes.
 */
public class StoredResourcesServiceTest {

	/**
	 * A fixed id lets the rereading service look the directory up by the same UUID.
	 */
	private static final UUID DIR_ID = UUID.fromString("58dc2cff-844e-4aef-8f75-30d47fb3ba78");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void templatesAreReadBackFromTheProjectFolder() throws Exception {
		IProject project = project(tmp.getRoot());
		Service service = new Service(project);
		// Loading alone must create resources.data and the .resources folder, before anything is
		// stored.
		assertTrue(new File(tmp.getRoot(), "resources.data").isFile());
		assertTrue(new File(tmp.getRoot(), ".resources").isDirectory());
		IResourceDirectory dir = service.createResourceDirectory(DIR_ID, "Templates", null);
		// With a null id the service supplies one, and that id must match the one read back below.
		IResource created = service.createResource(null, "csv", "d", "xml", new byte[] { 1, 2 },
				Collections.singletonMap("TEMPLATE", "TEMPLATE"), dir);

		Service reread = new Service(project);
		IResource read = reread.findResourcesByPropertyValue("TEMPLATE", "TEMPLATE").iterator().next();
		assertEquals(created.getResourceId(), read.getResourceId());
		assertEquals("csv", read.getLabel());
		// The creation dates compare equal, so the stored form keeps the Date value down to the
		// millisecond.
		assertEquals(created.getCreationDate(), read.getCreationDate());
		assertArrayEquals(new byte[] { 1, 2 }, read.getContent());
		// The reread resource points at the new service, so the registry link is rebuilt on
		// loading.
		assertEquals(reread, read.getResourceRegistry());
		assertEquals("Templates", reread.getResourceDirectory(DIR_ID).getLabel());
		// The only root directory is the one created, and it holds one resource, so the directory
		// assignment is stored too.
		assertEquals(1, reread.getRootResourceDirectories().iterator().next().getResources().size());

		reread.removeResource(read);
		assertTrue(new Service(project).findResourcesByPropertyValue("TEMPLATE", "TEMPLATE").isEmpty());
		// Content files are named by resource id inside .resources, and removal must delete that
		// file.
		assertFalse(new File(tmp.getRoot(), ".resources/" + read.getResourceId()).exists());
	}

	@Test
	public void aTakenIdAndAServiceWithoutProjectAreRefused() throws Exception {
		Service service = new Service(project(tmp.getRoot()));
		// A null directory puts the resource outside any directory; creating "icon" a second time
		// must then throw IllegalStateException.
		service.createResource("icon", "i", null, "svg", new byte[0], null, null);
		assertRefused(service);
		// After load(null) there is no project: lookups find nothing, no roots remain, and
		// creation is refused the same way.
		service.load(null);
		assertFalse(service.isOpened());
		assertNull(service.getResource("icon"));
		assertTrue(service.getRootResourceDirectories().isEmpty());
		assertRefused(service);
	}

	private static void assertRefused(Service service) {
		try {
			service.createResource("icon", "i", null, "svg", new byte[0], null, null);
			fail();
		} catch (IllegalStateException e) {
			// expected
		}
	}

	private static IProject project(File dir) {
		// Every method returns the folder as a Path, so only calls whose return type accepts a
		// Path can be made on this proxy.
		return (IProject) Proxy.newProxyInstance(IProject.class.getClassLoader(), new Class<?>[] { IProject.class },
				(proxy, method, args) -> Path.fromOSString(dir.getPath()));
	}

	/**
	 * The smallest concrete service: its constructor only calls load, so each new instance reads
	 * the folder afresh.
	 */
	private static final class Service extends AbstractStoredResourcesService {
		Service(IProject project) {
			load(project);
		}

		@Override
		public String getName() {
			return "test";
		}

		@Override
		public String getDescription() {
			return "test";
		}
	}
}
