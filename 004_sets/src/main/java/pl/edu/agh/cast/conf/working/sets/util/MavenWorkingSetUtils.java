/*
 * Rebuilds a DynamicMavenWorkingSet from an Eclipse working set whose name holds a fixed prefix
 * followed by serialized data; names without the prefix yield null, so callers must check the
 * result.
 */
package pl.edu.agh.cast.conf.working.sets.util;

import org.eclipse.ui.IWorkingSet;

import pl.edu.agh.cast.conf.working.sets.DynamicMavenWorkingSet;
import pl.edu.agh.cast.conf.working.sets.serializer.DynamicMavenWorkingSetSerializer;

public class MavenWorkingSetUtils {
	
	private static DynamicMavenWorkingSetSerializer serializer = 
			DynamicMavenWorkingSetSerializer.getInstance();
	
	public static DynamicMavenWorkingSet createMavenWorkingSet(final IWorkingSet workingSet) {
		DynamicMavenWorkingSet result = null;
		String name = workingSet.getName();
		if (name.startsWith("MavenArtifactRegExps:")) {
			// Only the text after the prefix goes to the shared serializer.
			String serialized = name.substring("MavenArtifactRegExps:".length());
			result = serializer.deserialize(serialized);
		}
		return result;
	}

}
