/*
 * Checks how an updater decides membership. A definition with one expression flagged true and one
 * flagged false is serialized into a working set name. The expressions are read back through a
 * stubbed working set, then tested against artifact ids read from temporary pom.xml files.
 * Projects, files and the working set are dynamic proxies, and the updater is allocated without
 * running its constructor.
 */
package pl.edu.agh.cast.conf.working.sets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IWorkingSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.agh.cast.conf.working.sets.DynamicMavenWorkingSet.RegularExpressionDefinition;
import pl.edu.agh.cast.conf.working.sets.serializer.DynamicMavenWorkingSetSerializer;
import pl.edu.agh.cast.conf.working.sets.util.MavenWorkingSetUtils;

/**
 * The grouping rule: a project belongs to a working set when the artifactId of its pom.xml passes
 * every expression stored in the set's name.
 */
public class MavenWorkingSetUpdaterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void groupsProjectsByArtifactIdOfTheirPom() throws Exception {
		// The true-flagged expression must match, while the false-flagged one rejects names it
		// matches, as the core-tests assertion below shows.
		DynamicMavenWorkingSet definition = new DynamicMavenWorkingSet(Arrays.asList(
				new RegularExpressionDefinition(true, "core-.*"), new RegularExpressionDefinition(false, ".*-tests")));
		String name = MavenWorkingSetPage.WORKING_SET_NAME_PREFIX
				+ DynamicMavenWorkingSetSerializer.getInstance().serialize(definition);
		IWorkingSet workingSet = proxy(IWorkingSet.class, "getName", name);
		// The expressions come back from the serialized name, not from the definition object.
		List<RegularExpressionDefinition> regExps = MavenWorkingSetUtils.createMavenWorkingSet(workingSet).getRegExps();

		// the constructor needs the running workspace: the rule itself does not
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		// allocateInstance skips every constructor, so the updater's fields keep their default
		// values; only getArtifactId and isValid are exercised.
		MavenWorkingSetUpdater updater = (MavenWorkingSetUpdater) unsafe.getClass()
				.getMethod("allocateInstance", Class.class).invoke(unsafe, MavenWorkingSetUpdater.class);

		// The parent's artifactId is ignored; only the project's own one counts.
		assertEquals("core-api", updater.getArtifactId(project("<project><parent><artifactId>root</artifactId>"
				+ "</parent><artifactId>core-api</artifactId></project>")));
		assertTrue(updater.isValid(regExps, updater.getArtifactId(project(
				"<project xmlns=\"http://maven.apache.org/POM/4.0.0\"><artifactId>core-impl</artifactId></project>"))));
		assertFalse(updater.isValid(regExps, "core-tests"));
		assertFalse(updater.isValid(regExps, "ui-app"));
		// With no pom.xml written, whatever getArtifactId yields must not pass.
		assertFalse(updater.isValid(regExps, updater.getArtifactId(project(null))));
	}

	private IProject project(String pom) throws Exception {
		File dir = folder.newFolder();
		if (pom != null) {
			Files.writeString(new File(dir, "pom.xml").toPath(), pom);
		}
		// The location points at pom.xml even when none was written.
		IFile file = proxy(IFile.class, "getLocation", new Path(new File(dir, "pom.xml").getPath()));
		return proxy(IProject.class, "getFile", file);
	}

	/**
	 * Answers only the named method with the fixed result; every other call returns null.
	 */
	private static <T> T proxy(Class<T> type, String method, Object result) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(p, m, args) -> m.getName().equals(method) ? result : null));
	}
}
