/*
 * Base for merge reports that carry a conflict flag; the static helper returns true if any of the
 * given reports is conflicted.
 */
package pl.edu.agh.cast.data.model.merge.ct;

public class AbstractMergeReport {

	protected boolean conflicted;

	public boolean isConflicted() {
		return conflicted;
	}

	protected static boolean isConflicted(AbstractMergeReport... reports) {
		for (AbstractMergeReport mergeReport : reports)
			if (mergeReport.isConflicted())
				return true;
		return false;
	}

}
