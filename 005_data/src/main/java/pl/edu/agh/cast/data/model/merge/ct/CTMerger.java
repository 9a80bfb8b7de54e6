/*
 * Applies settings merge reports, keyed by custom type id, to a target data set. The merge finds
 * the deepest custom types in the reports, walks each one's parent chain up to the root, and then
 * handles that chain from the root down, so a parent is placed in the data set before any child is
 * built under it. A custom type already in the data set is updated with the merged label and
 * properties; a missing one is created and registered. Each id is handled once across all chains.
 */
package pl.edu.agh.cast.data.model.merge.ct;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.property.MetaProperty;

public final class CTMerger {

	private CTMerger() {
		// private constructor to prohibit construction
	}

	/**
	 * Merges the custom type settings in the target data set according to the
	 * given {@link CTSettingsMergeReport}.
	 * 
	 * @param dataSet
	 *            the data set where the custom type settings should be merged
	 * @param ctMergeReports
	 *            the custom types merge reports
	 */
	public static void merge(IDataSet<? extends IElement> dataSet,
			Map<String, CTSettingsMergeReport> ctMergeReports) {

		// ctMergeReports must hold a report for every ancestor id on these chains, as
		// CTMergeUtil.createMergeReports adds; otherwise the parent lookup below gets null.
		Set<String> leafs = extractCustomTypeLeafs(ctMergeReports);
		Set<String> mergedCTs = new HashSet<String>();
		for (String leafID : leafs) {
			// The stack reverses the walk from leaf to root, so types are merged starting from the
			// root.
			Stack<String> ctStack = new Stack<String>();
			String ctPathElement = leafID;
			while (true) {
				ctStack.push(ctPathElement);
				// The first custom type in the report stands for all of them when the parent is
				// read.
				CustomType parent = ctMergeReports.get(ctPathElement)
						.getCustomTypes().iterator().next().getParent();
				if (parent == null) {
					break;
				} else {
					ctPathElement = parent.getId();
				}
			}
			while (!ctStack.isEmpty()) {
				String ctID = ctStack.pop();
				// Chains from different leaves share ancestors, and mergedCTs stops a shared
				// ancestor from being merged twice.
				if (mergedCTs.contains(ctID)) {
					continue;
				}
				CustomType dataSetCT = dataSet.getCustomType(ctID);
				if (dataSetCT != null)
					applyMerge(dataSetCT, ctMergeReports.get(ctID));
				else
					addCustomType(dataSet, ctMergeReports.get(ctID));
				mergedCTs.add(ctID);
			}
		}
	}

	// returns the leafs from the CT tree
	private static Set<String> extractCustomTypeLeafs(
			Map<String, CTSettingsMergeReport> ctMergeReports) {
		Set<String> result = new HashSet<String>();

		// An id is skipped if it is an ancestor of, or equal to, a kept id; if a kept id is
		// instead its ancestor, it replaces that id. Example with C→B→A processed as A, C, B: A is
		// kept, C replaces A, and B is skipped as an ancestor of C.
		for (String ctID : ctMergeReports.keySet()) {
			CustomType ctRepresentant = ctMergeReports.get(ctID)
					.getCustomTypes().iterator().next();
			boolean alreadyAdded = false;
			for (String addedTypeID : result) {
				CustomType addedTypeRepsesentant = ctMergeReports
						.get(addedTypeID).getCustomTypes().iterator().next();
				if (CTMergeUtil.isSubtypeOf(ctRepresentant,
						addedTypeRepsesentant)) {
					alreadyAdded = true;
					break;
				}
				if (CTMergeUtil.isSubtypeOf(addedTypeRepsesentant,
						ctRepresentant)) {
					result.remove(addedTypeID);
					result.add(ctID);
					alreadyAdded = true;
					break;
				}
			}
			if (!alreadyAdded) {
				result.add(ctID);
			}
		}

		return result;
	}

	private static void applyMerge(CustomType ct,
			CTSettingsMergeReport mergeReport) {
		// The label always takes the result of the label merge.
		ct.setLabel((String) mergeReport.getLabelsMergeReport().getResult());

		for (MPMergeReport report : mergeReport.getMpReports()) {
			MetaProperty mp = report.getProperties().iterator().next();
			// Known names only take the merged display name, on the target's own or inherited
			// property (a name held only by a subtype is left alone); unknown ones are added as
			// new meta properties.
			if (ct.isNameRegistered(mp.getName())) {
				MetaProperty targetMp = ct.getMetaProperty(mp.getName());
				if (targetMp != null) {
					targetMp.setDisplayName((String) report.getDisplayNameReport().getResult());
				}
			} else {
				addMetaProperty(ct, report);
			}
		}
	}

	private static void addCustomType(IDataSet<? extends IElement> dataSet,
			CTSettingsMergeReport ctMergeReport) {
		CustomType representant = ctMergeReport.getCustomTypes().iterator()
				.next();
		// The new type is built first, then given every merged meta property, and only then
		// registered in the data set.
		CustomType toAdd = createToAdd(representant, dataSet, ctMergeReport);

		for (MPMergeReport report : ctMergeReport.getMpReports()) {
			addMetaProperty(toAdd, report);
		}
		dataSet.registerCustomType(toAdd);
	}

	private static CustomType createToAdd(CustomType representant,
			IDataSet<? extends IElement> dataSet,
			CTSettingsMergeReport ctMergeReport) {
		String label = (String) ctMergeReport.getLabelsMergeReport()
				.getResult();
		String id = representant.getId();
		// The parent is found by id in the target data set, not taken from the representative, so
		// the new type links into the target's tree; merge handles the parent earlier.
		CustomType parent = representant.getParent() == null ? null
				: dataSet.getCustomType(representant.getParent().getId());
		Type baseType = representant.getBaseType();
		CustomType toAdd = CustomType.builder().label(label).id(id)
				.dataSet(dataSet).parent(parent).baseType(baseType).build();
		return toAdd;
	}

	private static void addMetaProperty(CustomType ct, MPMergeReport report) {
		MetaProperty mp = report.getProperties().iterator().next();
		// Names that are already registered are skipped, so an existing property is never
		// replaced; a new property takes the merged display name and the type of the first
		// reported property.
		if (!ct.isNameRegistered(mp.getName())) {
			MetaProperty toAdd = new MetaProperty(mp.getName(),
					(String) report.getDisplayNameReport().getResult(),
					mp.getType(), true);
			ct.registerMetaProperty(toAdd);
		}
	}
}
