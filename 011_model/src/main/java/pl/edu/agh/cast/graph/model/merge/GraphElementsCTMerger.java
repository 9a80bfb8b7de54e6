/*
 * Merges the custom types of the elements that form one graph element. tryMerge collects their
 * custom types and hands them to a strategy, then stores the resulting report and its conflict
 * flag in the inherited state.
 */
package pl.edu.agh.cast.graph.model.merge;

import java.util.Collections;
import java.util.List;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.merge.elements.CommonCTMergeStrategy;
import pl.edu.agh.cast.data.model.merge.elements.ElementsMergeUtil;
import pl.edu.agh.cast.data.model.merge.elements.ICustomTypeMergeStrategy;
import pl.edu.agh.cast.graph.model.presentation.IGraphElement;

/**
 * The class is responsible for the merging Custom Types assigned to elements which
 * form a single graph element.
 */
public class GraphElementsCTMerger extends AbstractGraphElementMerger {
	/**
	 * One shared CommonCTMergeStrategy instance is the default for every merger until
	 * setCtMergeStrategy replaces it.
	 */
	private static final ICustomTypeMergeStrategy DEFAULT_CT_MERGE_STRATEGY = new CommonCTMergeStrategy();
	
	private List<IGraphElement<? extends IElement>> nodesToMerge;
	private ICustomTypeMergeStrategy ctMergeStrategy;
	
	/**
	 * @param nodesToMerge
	 */
	public GraphElementsCTMerger(List<IGraphElement<? extends IElement>> nodesToMerge) {
		this.nodesToMerge = nodesToMerge;
		this.ctMergeStrategy = DEFAULT_CT_MERGE_STRATEGY;
	}

	/**
	 * @see pl.edu.agh.cast.graph.model.merge.IGraphElementMerger#tryMerge()
	 */
	@Override
	public void tryMerge() {
		// The unmodifiable view lets a list of graph elements be used as a List of IElement, which
		// the element type alone wouldn't allow.
		List<IElement> elementsToMerge = Collections.unmodifiableList(nodesToMerge);
		mergeReport = ctMergeStrategy.merge(ElementsMergeUtil.retrieveCustomTypes(elementsToMerge));
		setConflicted(mergeReport.isConflicted());
	}

	/**
	 * @param ctMergeStrategy
	 */
	public void setCtMergeStrategy(ICustomTypeMergeStrategy ctMergeStrategy) {
		this.ctMergeStrategy = ctMergeStrategy;
	}	
	
}
