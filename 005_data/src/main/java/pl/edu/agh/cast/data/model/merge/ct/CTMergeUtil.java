/*
 * Builds one settings merge report per custom type id from custom types grouped by id, then adds
 * reports for ancestors that had no group. It also provides the id-based ancestry test that the
 * merger uses.
 */
package pl.edu.agh.cast.data.model.merge.ct;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import pl.edu.agh.cast.common.collections.MultiMap;
import pl.edu.agh.cast.data.model.ct.CustomType;

/**
 * Utilities for custom types merging
 */
public final class CTMergeUtil {
	private CTMergeUtil() {
		//private constructor to prohibit construction
	}
	
	public static Map<String, CTSettingsMergeReport> createMergeReports(
			MultiMap<String, CustomType> resultCustomTypes,
			ICustomTypeSettingsMergeStrategy ctMergeStrategy) {
		Map<String, CTSettingsMergeReport> result = new HashMap<String, CTSettingsMergeReport>();
		for (String ctId : resultCustomTypes.getMap().keySet()) {
			CTSettingsMergeReport ctMergeReport = ctMergeStrategy
					.merge(new HashSet<CustomType>(resultCustomTypes.get(ctId)));
			result.put(ctId, ctMergeReport);
		}
		// Iterates over a copy of the keys, because result gains parent entries inside the loop.
		for (String key : new HashSet<String>(result.keySet())) {
			// walk up the parent chain of the first merged custom type
			CustomType ct = result.get(key).getCustomTypes().iterator()
					.next();
			while (ct.getParent() != null) {
				ct = ct.getParent();
				if (!result.containsKey(ct.getId())) {
					Set<CustomType> toMerge = new HashSet<CustomType>();
					Collection<CustomType> customTypes = result.get(key)
							.getCustomTypes(); 
					for (CustomType customType : customTypes) {
						// Each merged custom type's own data set supplies its version of the
						// ancestor, found by id, so the parent report covers the same data sets as
						// the child report.
						toMerge.add(customType.getDataSet().getCustomType(
								ct.getId()));
					}
					CTSettingsMergeReport parentsMergeReport = ctMergeStrategy
							.merge(toMerge);
					result.put(ct.getId(), parentsMergeReport);
				}
			}
		}
		return result;
	}
	
	/**
	 * True when t1 is t2 or one of t2's ancestors, compared by id; for the chain C→B→A,
	 * isSubtypeOf(A, C) is true and isSubtypeOf(C, A) is false.
	 */
	public static boolean isSubtypeOf(CustomType t1, CustomType t2) {
		CustomType t2PathEl = t2;
		while (t2PathEl != null) {
			if (t2PathEl.getId().equals(t1.getId())) {
				return true;
			}
			t2PathEl = t2PathEl.getParent();
		}
		return false;
	}
}
