package pl.edu.agh.cast.graph.model.merge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import pl.edu.agh.cast.common.collections.MultiMap;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.copier.PasteReport;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.group.UniqueIdCTGroupingStrategy;
import pl.edu.agh.cast.data.model.merge.ct.CTSettingsMergeReport;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.graph.model.presentation.IGraphElement;
import pl.edu.agh.cast.graph.model.util.Messages;

/**
 * The class gathers responsibility of merging Custom Types in different data sets.
 * 
 * @see CustomType
 * @see GraphElementsCTSettingsMerger
 */
public final class DataSetsCTMergeUtil {
	
	/**
	 * Puts a group before another when its representative is higher in the hierarchy, so every
	 * base type comes before the types derived from it. Types at one depth are ordered by ID.
	 * Groups with equal IDs compare as 0, and a TreeSet keeps only one of them. ID grouping gives
	 * one group per ID.
	 */
	private static Comparator<List<CustomType>> customTypeHierarchyComparator = new Comparator<List<CustomType>>() {
		@Override
		public int compare(List<CustomType> ctGroup1, List<CustomType> ctGroup2) {
			// Every group must be non-empty, because the first member represents the whole group.
			CustomType ctRepresentative1 = ctGroup1.get(0);
			CustomType ctRepresentative2 = ctGroup2.get(0);
			if (ctRepresentative1.getId().equals(ctRepresentative2.getId())) {
				return 0;
			}
			int depthOrder = Integer.compare(depth(ctRepresentative1), depth(ctRepresentative2));
			return depthOrder != 0 ? depthOrder : ctRepresentative1.getId().compareTo(ctRepresentative2.getId());	}

		private int depth(CustomType ct) {
			int depth = 0;
			for (CustomType ancestor = ct.getParent(); ancestor != null; ancestor = ancestor.getParent()) {
				depth++;
			}
			return depth;
		}
	};
	
	private DataSetsCTMergeUtil() {
	}
	
	/**
	 * Tries to merge shared Custom Types of data sets. Function identifies Custom Types which can be merged based on
	 * Custom Types IDs from the given set <code>customTypes</code> and Custom Types from the data set <code>targetDataSet</code>.
	 * 
	 * @param sourceDataSet the data set containing new CT that should be pasted into another data set
	 * @param targetDataSet the data set with data on which paste of <code>sourceDataSet</code> is performed
	 * @param customTypes the Custom Types to merge into <code>targetDataSet</code>
	 * @param pasteReport the paste report where the Custom Types of the target data set after merging are saved; may be null
	 * @return the map where conflicted Custom Types IDs are keys and the values are appropriate error messages
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, String> mergeCustomTypes(
			IDataSet<? extends IElement> sourceDataSet, 
			IDataSet<? extends IElement> targetDataSet, 
			Set<CustomType> customTypes,
			PasteReport pasteReport) {
		
		Set<List<CustomType>> sortedCTGroups = null;
		
		// Groups hold the CTs sharing one ID, taken from the given set and from the target data
		// set.
		sortedCTGroups = sortCustomTypeGroups(
								gatherCustomTypesAndGroupById(customTypes, targetDataSet));
		
		Map<String, String> conflictedCTIDErrorMessageMap = new HashMap<String, String>();		
		Set<String> processedCTGroupIDs = new HashSet<String>();
		for (List<CustomType> ctGroup : sortedCTGroups) {
			// Skips IDs already handled, for example ones marked conflicted or reported by an
			// earlier merger. It also skips groups that exist only in the target.
			if (isMergingNotNeeded(processedCTGroupIDs, ctGroup, targetDataSet)) {
				continue;
			}
			// Two members means the ID exists in both data sets. A meta-property conflict found
			// here prevents the merge for that ID.
			if (ctGroup.size() == 2) {
				checkMergingOfCTsMetaProperties(processedCTGroupIDs, conflictedCTIDErrorMessageMap, ctGroup, sourceDataSet);
				if (conflictedCTIDErrorMessageMap.keySet().contains(getCTGroupID(ctGroup))) {
					continue;
				}
			}
			GraphElementsCTSettingsMerger ctSettingsMerger = new GraphElementsCTSettingsMerger(
					(IDataSet<IGraphElement<? extends IElement>>) targetDataSet, ctGroup);
			ctSettingsMerger.tryMerge();
			// A merger may report several IDs. All of them are marked processed so later groups
			// with those IDs are skipped.
			processMergeReports(ctSettingsMerger.getMergeReports(), 
					processedCTGroupIDs, 
					conflictedCTIDErrorMessageMap, sourceDataSet);
			// A single CT from the source is new to the target, so the type it was given there is
			// checked after merging.
			if (ctGroup.size() == 1 && ctGroup.get(0).getDataSet().equals(sourceDataSet)) {
				ensureMergedPropertiesTypesConsistence(ctGroup, sourceDataSet, 
						targetDataSet, conflictedCTIDErrorMessageMap);
			}
		}
		
		MultiMap<CustomType, MetaProperty> newCustomTypes = new MultiMap<CustomType, MetaProperty>();
		
		// Saving Customs Types and their meta-properties after paste operation to enable the possibility of undo operation  
		// (unmerging of CTs changes by removing applied CT and its changes - this is done by unmergeCustomTypes function).
		if(pasteReport != null) {
			// Captures every CT in the target after merging. unmergeCustomTypes compares this with
			// the snapshot taken beforehand.
			for (CustomType ct : targetDataSet.getCustomTypes()) {
				 newCustomTypes.put(ct, ct.getMetaProperties().toArray(new MetaProperty[0]));
			}
			pasteReport.setNewCustomTypes(newCustomTypes);
			
			return conflictedCTIDErrorMessageMap;
		}
		
		return conflictedCTIDErrorMessageMap;
	}
	
	/**
	 * Saves current state of Custom Types with meta-properties that are currently registered in target data set.
	 * 
	 * @param targetDataSet the data set where paste is performed
	 * @param pasteReport the PasteReport object used to keep information about current CTs with meta-properties
	 * 
	 */
	public static void saveCurrentCustomTypesWithMetaProperties(IDataSet<? extends IElement> targetDataSet,
			PasteReport pasteReport) {

		// This must run before mergeCustomTypes, because unmergeCustomTypes compares the current
		// state with this snapshot.
		MultiMap<CustomType, MetaProperty> originalCustomTypes = new MultiMap<CustomType, MetaProperty>();
		for (CustomType ct : targetDataSet.getCustomTypes()) {
			originalCustomTypes.put(ct, ct.getMetaProperties().toArray(new MetaProperty[0]));
		}
		pasteReport.setOriginalCustomTypes(originalCustomTypes);
	}
	
	/**
	 * Removes new Custom Types and its new properties applied to the target data set during paste operation.
	 * 
	 * @see CustomType
	 * @param dataSet the data set model where CTs should be removed
	 * @param report the copy operation details about final and initial states of data set
	 */
	public static void unmergeCustomTypes(IDataSet<? extends IElement> dataSet, PasteReport report) {
		// Copied because unregistering inside the loop would otherwise change the collection being
		// iterated.
		Collection<CustomType> currentCts = new HashSet<CustomType>(dataSet.getCustomTypes()); 
		for (CustomType ct : currentCts) {
			// A CT missing from the snapshot was added by the paste and is removed whole.
			// Otherwise only the meta-properties added since the snapshot are removed.
			if (!report.getOriginalCustomTypes().getMap().containsKey(ct)) {
				dataSet.unregisterCustomType(ct);
			} else {
				for (MetaProperty mp : ct.getMetaProperties()) {
					if (!report.getOriginalCustomTypes().get(ct).contains(mp)) {
						ct.removeMetaProperty(mp.getName());
					}
				}
			}
		}
	}
	
	private static Collection<List<CustomType>> gatherCustomTypesAndGroupById(Set<CustomType> customTypes, 
			IDataSet<? extends IElement> targetDataSet) {
		List<CustomType> gatheredCustomTypes = new ArrayList<CustomType>();
		gatheredCustomTypes.addAll(customTypes);
		// Source CTs come first and target CTs second. Grouping by unique ID then yields groups of
		// one or two.
		gatheredCustomTypes.addAll(targetDataSet.getCustomTypes());
		return new UniqueIdCTGroupingStrategy().group(gatheredCustomTypes).getElements();
	}
	
	private static Set<List<CustomType>> sortCustomTypeGroups(Collection<List<CustomType>> groupedCustomTypes) {
		Set<List<CustomType>> sortedCTGroups = new TreeSet<List<CustomType>>(customTypeHierarchyComparator); 
		sortedCTGroups.addAll(groupedCustomTypes);
		return sortedCTGroups;
	}
	
	/**
	 * Returns the identifier of given set of custom types.
	 * 
	 * @param ctGroup the Custom Type set for which the identifier should be fetched
	 * @return the identifier which is common for all Custom Types from the given group
	 */
	private static String getCTGroupID(List<CustomType> ctGroup) {
		// Any member would do, since all share one ID. The group must be non-empty.
		return ctGroup.iterator().next().getId();
	}
	
	private static boolean isMergingNotNeeded(Set<String> processedCTGroupIDs, 
			List<CustomType> ctGroup, IDataSet<? extends IElement> targetDataSet) {
		String ctID = ctGroup.iterator().next().getId();
		// True when the ID was already processed, or when the group is only the target's own CT
		// with nothing to merge in.
		if (processedCTGroupIDs.contains(ctID) || 
				(ctGroup.size() == 1 && ctGroup.get(0).getDataSet().equals(targetDataSet))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Finds two kinds of conflict. In the first, a name is registered on the target CT but not
	 * declared on it directly. In the second, the name is declared with a different type. Either
	 * kind marks the ID processed and marks all its source descendants as conflicted.
	 */
	private static void checkMergingOfCTsMetaProperties(Set<String> processedCTGroupIDs,
			Map<String, String> conflictedCTIDErrorMessageMap, List<CustomType> ctGroup, 
			IDataSet<? extends IElement> sourceDataSet) {
		CustomType sourceCT = getSourceCTFromCTGroup(ctGroup, sourceDataSet);
		CustomType targetCT = getTargetCTFromCTGroup(ctGroup, sourceDataSet);
		for (MetaProperty metaProperty : sourceCT.getMetaProperties()) {
			if (targetCT.getMetaProperty(metaProperty.getName()) == null 
					&& targetCT.isNameRegistered(metaProperty.getName())) {
				String ctID = getCTGroupID(ctGroup);
				processedCTGroupIDs.add(ctID);
				conflictedCTIDErrorMessageMap.put(ctID,
						Messages.DataSetsCTMergeUtil_PropertyRegisteredInDerivedType);
				markCTChildrenAsConflicted(ctID, sourceDataSet,
						conflictedCTIDErrorMessageMap, Messages.DataSetsCTMergeUtil_PropertyRegisteredInDerivedType);
			} else if (targetCT.isNameRegistered(metaProperty.getName()) 
					&& targetCT.getMetaProperty(metaProperty.getName()) != null 
					&& targetCT.getMetaProperty(metaProperty.getName()).getType() 
						!= metaProperty.getType()) {
				String ctID = getCTGroupID(ctGroup);
				processedCTGroupIDs.add(ctID);
				conflictedCTIDErrorMessageMap.put(ctID, 
						Messages.DataSetsCTMergeUtil_SamePropsDiffTypes);
				markCTChildrenAsConflicted(ctID, sourceDataSet,
						conflictedCTIDErrorMessageMap, Messages.DataSetsCTMergeUtil_SamePropsDiffTypes);
			}
		}
	}
	
	/**
	 * Assumes a group of exactly two. The member from the source data set is the source, and the
	 * other member is the target.
	 */
	private static CustomType getSourceCTFromCTGroup(List<CustomType> ctGroup,
			IDataSet<? extends IElement> sourceDataSet) {
		if (ctGroup.get(0).getDataSet().equals(sourceDataSet)) {
			return ctGroup.get(0);
		}
		return ctGroup.get(1);
	}
	
	private static CustomType getTargetCTFromCTGroup(List<CustomType> ctGroup,
			IDataSet<? extends IElement> sourceDataSet) {
		if (ctGroup.get(0).getDataSet().equals(sourceDataSet)) {
			return ctGroup.get(1);
		}
		return ctGroup.get(0);
	}
	
	/**
	 * Marks Custom Types as conflicted for children of Custom Type with ID
	 * <code>parentCTID</code>.
	 * 
	 * @param parentCTID the identifier of a Custom Type that should be checked
	 * @param sourceDataSet the data set model that holds the Custom Types derivation hierarchy
	 * @param conflictedCTIDErrorMessageMap the map of Custom Types identifiers to conflicts messages
	 * @param errorMessage the default error message used in case of conflict found for a particular Custom Type
	 */
	private static void markCTChildrenAsConflicted(String parentCTID, IDataSet<? extends IElement> sourceDataSet,
			Map<String, String> conflictedCTIDErrorMessageMap,
			String errorMessage) {
		// Recurses through all descendants in the source hierarchy, giving each the parent's
		// message. Recursion depth equals the hierarchy depth.
		CustomType parentCT = sourceDataSet.getCustomType(parentCTID);
		for (CustomType ctChild : sourceDataSet.getChildrenOf(parentCT)) {
			conflictedCTIDErrorMessageMap.put(ctChild.getId(), errorMessage);
			markCTChildrenAsConflicted(ctChild.getId(), sourceDataSet, conflictedCTIDErrorMessageMap, errorMessage);
		}
	}
	
	/**
	 * Processes the Custom Types merging reports which contain information about conflicts found during CTs 
	 * differences checking between two Custom Types which have the same identifiers.  
	 * 
	 * @param ctIDMergeReportMap the map containing merge reports of currently processed Custom Types groups
	 * @param processedCTGroupIDs the set of Custom Types identifiers that were already processed
	 * @param conflictedCTIDErrorMessageMap the map containing conflicted Custom Types identifiers
	 * @param sourceDataSet the data set holding the source Custom Types which is checked for conflicts
	 */
	private static void processMergeReports(Map<String, CTSettingsMergeReport> ctIDMergeReportMap,
			Set<String> processedCTGroupIDs,
			Map<String, String> conflictedCTIDErrorMessageMap,
			IDataSet<? extends IElement> sourceDataSet) {
		for (String processedCTID : ctIDMergeReportMap.keySet()) {
			// Every reported ID is marked processed whether it conflicted or not, so it is never
			// merged twice.
			processedCTGroupIDs.add(processedCTID);
			CTSettingsMergeReport report = ctIDMergeReportMap.get(processedCTID);
			if (report.isConflicted()) {
				conflictedCTIDErrorMessageMap.put(processedCTID, 
						Messages.DataSetsCTMergeUtil_InconsistentTypes);
				markCTChildrenAsConflicted(processedCTID, sourceDataSet,
						conflictedCTIDErrorMessageMap, Messages.DataSetsCTMergeUtil_InconsistentTypes);
			}
		}
	}
	
	/**
	 * Compares Custom Types meta-properties types that was merged with currently existing Custom Types.
	 * If there was any mistake in type field or in meta property name, this causes the appropriate
	 * Custom Type appears in group of not merged CTs which should be informed by error messages map.
	 * 
	 * @param ctGroup the non-merged group of Custom Types
	 * @param sourceDataSet the data set holding the source Custom Types
	 * @param targetDataSet the data set model to which source CT is merged
	 * @param conflictedCTIDErrorMessageMap the error messages for conflicted Custom Types
	 */
	private static void ensureMergedPropertiesTypesConsistence(List<CustomType> ctGroup,
			IDataSet<? extends IElement> sourceDataSet, IDataSet<? extends IElement> targetDataSet, 
			Map<String, String> conflictedCTIDErrorMessageMap) {
		// The group holds one source CT. The merger registered its counterpart in the target under
		// the same ID. Each source meta-property is expected to exist on the created type.
		String ctID = getCTGroupID(ctGroup);
		CustomType sourceCustomType = ctGroup.get(0);
		CustomType createdCustomType = targetDataSet.getCustomType(ctID);
		if (createdCustomType == null) {
			conflictedCTIDErrorMessageMap.put(ctID, Messages.DataSetsCTMergeUtil_InconsistentTypes);
			markCTChildrenAsConflicted(ctID, sourceDataSet,
					conflictedCTIDErrorMessageMap, Messages.DataSetsCTMergeUtil_InconsistentTypes);
			return;
		}
		
		for (MetaProperty metaProperty : sourceCustomType.getMetaProperties()) {
			MetaProperty createdMetaProperty = createdCustomType.getMetaProperty(metaProperty.getName());
			if (createdMetaProperty == null || !createdMetaProperty.getType() .equals(metaProperty.getType())) {
				conflictedCTIDErrorMessageMap.put(ctID, Messages.DataSetsCTMergeUtil_InconsistentTypes);
				markCTChildrenAsConflicted(ctID, sourceDataSet,
						conflictedCTIDErrorMessageMap, Messages.DataSetsCTMergeUtil_InconsistentTypes);
				// The created type is removed from the target so that no mismatched type remains
				// after the paste.
				targetDataSet.unregisterCustomType(createdCustomType);
			}
		}	
	}
}
