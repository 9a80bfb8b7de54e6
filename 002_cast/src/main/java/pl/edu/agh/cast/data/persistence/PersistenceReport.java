/*
 * Collects the paths of elements that failed to persist. Being a set, it keeps a path added twice
 * only once, and merging adds all of another report's failed paths.
 */
package pl.edu.agh.cast.data.persistence;

import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class PersistenceReport {

	// elements that failed
	private Set<Path> failedElements = new HashSet<Path>();

	public void addFailedElement(Path file) {
		failedElements.add(file);
	}

	public void addFailedElements(Collection<Path> files) {
		failedElements.addAll(files);
	}

	public Collection<Path> getFailedElements() {
		return failedElements;
	}

	public void mergeReports(PersistenceReport persistenceReport) {
		failedElements.addAll(persistenceReport.failedElements);
	}
}
