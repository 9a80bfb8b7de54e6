/*
 * Gives graph element mergers a conflict flag and a merge report field. The flag is false until a
 * subclass calls setConflicted, and the report stays null until a subclass assigns it, as
 * GraphElementsCTMerger.tryMerge does.
 */
package pl.edu.agh.cast.graph.model.merge;

import pl.edu.agh.cast.data.model.merge.ct.AbstractMergeReport;

public abstract class AbstractGraphElementMerger implements IGraphElementMerger {
	private boolean conflicted = false;
	protected AbstractMergeReport mergeReport;

	/**
	 * @return
	 * @see pl.edu.agh.cast.graph.model.merge.IGraphElementMerger#isConflicted()
	 */
	@Override
	public boolean isConflicted() {
		return conflicted;
	}

	/**
	 * @return
	 * @see pl.edu.agh.cast.graph.model.merge.IGraphElementMerger#getMergeReport()
	 */
	@Override
	public AbstractMergeReport getMergeReport() {
		return mergeReport;
	}
	
	/**
	 * @param conflicted
	 */
	protected void setConflicted(boolean conflicted) {
		this.conflicted = conflicted;
	}
}
