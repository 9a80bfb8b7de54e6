/*
 * Checks ProjectUtil and CastApplication rules with no running platform. Name escaping is tested
 * directly. Argument parsing is reached by reflection on the private static parseArguments. The
 * backup round trip uses a proxy IProject over a temporary folder, with the backup expected under
 * java.io.tmpdir with the project folder's name.
 */
package pl.edu.agh.cast.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.agh.cast.CastApplication;

/**
 * Project rules that need no running platform: project names, the "project=" start argument
 * pointing at a .link file, and the temporary backup taken before a project is converted.
 */
public class ProjectRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void namesLoseSeparatorsAndPathPrefixes() {
		ProjectUtil util = ProjectUtil.getInstance();
		// Slash, colon, question mark and backslash each become an underscore; null yields the
		// empty string, not an exception.
		assertEquals("a_b_c", util.escapeName("a/b:c"));
		assertEquals("x_y_z", util.escapeName("x?y\\z"));
		assertEquals("", util.escapeName(null));
	}

	@Test
	public void projectArgumentNamesTheFolderOfAnExistingLinkFile() throws Exception {
		File link = tmp.newFile("case.link");
		Method parse = CastApplication.class.getDeclaredMethod("parseArguments", String[].class);
		parse.setAccessible(true);
		// Unrelated arguments such as -x are skipped. For a path to an existing .link file, the
		// active location becomes the folder holding that file.
		parse.invoke(null, (Object) new String[] { "-x", "project=" + link.getPath() });
		assertEquals(tmp.getRoot().getPath(), CastApplication.getActiveProjectLocation());
		// With two project= arguments the later one wins, and a path that doesn't exist is kept as
		// the location unchanged.
		parse.invoke(null, (Object) new String[] { "project=" + link.getPath(), "project=/no/such/p" });
		assertEquals("/no/such/p", CastApplication.getActiveProjectLocation());
	}

	@Test
	public void temporaryBackupReplacesAStaleOneAndRestoresTheProject() throws Exception {
		// The nano-time suffix makes the backup folder name distinct across runs, since the backup
		// shares the system temp folder.
		File dir = tmp.newFolder("case" + System.nanoTime());
		IProject project = project(dir);
		File backup = new File(System.getProperty("java.io.tmpdir"), dir.getName());
		// A leftover backup with a "stale" entry exists beforehand; the assertion after the backup
		// shows it is replaced, not merged.
		new File(backup, "stale").mkdirs();
		Files.write(new File(dir, "data.db").toPath(), new byte[] { 1 });
		new File(dir, ".settings").mkdir();

		ProjectUtil.createTemporaryProjectBackup(project);
		assertFalse(new File(backup, "stale").exists());
		assertTrue(new File(backup, ".settings").isDirectory());

		// The file grows to two bytes after the backup; after restoring it must be back to the
		// one-byte copy.
		Files.write(new File(dir, "data.db").toPath(), new byte[] { 2, 2 });
		ProjectUtil.restoreTemporaryProjectBackup(dir.getName(), dir.getPath());
		assertEquals(1, new File(dir, "data.db").length());
		ProjectUtil.deleteTemporaryProjectBackup(project);
		assertFalse(backup.exists());
	}

	private static IProject project(File dir) {
		// getName returns the folder name and every other method returns the folder as a Path, so
		// only calls whose return type accepts a Path work.
		return (IProject) Proxy.newProxyInstance(IProject.class.getClassLoader(), new Class<?>[] { IProject.class },
				(proxy, method, args) -> method.getName().equals("getName") ? dir.getName()
						: Path.fromOSString(dir.getPath()));
	}
}
