/*
 * Outcome of merging element custom types: either the resolved result types or, when conflicted,
 * the types that clashed. Each constructor leaves the other form's set null.
 */
package pl.edu.agh.cast.data.model.merge.elements;

import java.util.Set;

import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.merge.ct.AbstractMergeReport;

public class CTMergeReport extends AbstractMergeReport {
	private Set<CustomType> resultTypes;
	private Set<CustomType> conflictedTypes;

	public CTMergeReport(Set<CustomType> resultTypes) {
		this.resultTypes = resultTypes;
		this.conflicted = false;
	}

	/**
	 * The message parameter is not kept in any field.
	 */
	public CTMergeReport(String conflictMessage, Set<CustomType> conflictedTypes) {
		this.conflictedTypes = conflictedTypes;
		this.conflicted = true;
	}

	public Set<CustomType> getResultTypes() {
		return resultTypes;
	}

	public Set<CustomType> getConflictedTypes() {
		return conflictedTypes;
	}

}
