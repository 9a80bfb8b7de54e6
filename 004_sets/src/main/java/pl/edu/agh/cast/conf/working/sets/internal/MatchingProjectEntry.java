/*
 * Holds a project name, an artifactId and a list of working-set names, set once in the constructor
 * and only read afterwards; the list is kept as the caller passed it.
 */
package pl.edu.agh.cast.conf.working.sets.internal;

import java.util.List;

public class MatchingProjectEntry {

	private String projectName;
	private String artifactId;
	private List<String> workingSets;

	public MatchingProjectEntry(String projectName, String artifactId,
			List<String> workingSets) {
		super();
		this.projectName = projectName;
		this.artifactId = artifactId;
		this.workingSets = workingSets;
	}

	public String getProjectName() {
		return projectName;
	}

	public String getArtifactId() {
		return artifactId;
	}

	public List<String> getWorkingSets() {
		return workingSets;
	}
}
