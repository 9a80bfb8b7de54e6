/*
 * Walks the given custom types with a running candidate, replacing it whenever
 * CTMergeUtil.isSubtypeOf(candidate, type) holds. Types related to the candidate in neither
 * direction are all gathered as conflicts. Without conflicts, the candidate's id must occur in
 * every other dataset among a type's subtypes or the type itself, and the report returns one
 * matching type per dataset.
 */
package pl.edu.agh.cast.data.model.merge.elements;

import com.google.common.collect.Iterables;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.merge.ct.CTMergeUtil;

public class LowestInHierarchyCTMergeStrategy implements ICustomTypeMergeStrategy {

	@Override
	public CTMergeReport merge(Set<CustomType> types) {
		// validate: check if one of types is subtype of another
		CustomType result = Iterables.get(types, 0);

		Set<CustomType> conflictedTypes = new HashSet<>();
		for (CustomType ct : types) {
			if (CTMergeUtil.isSubtypeOf(result, ct)) {
				result = ct;
			} else if (CTMergeUtil.isSubtypeOf(ct, result)) {
				// ok
			} else {
				// store as conflict and let's go on
				conflictedTypes.add(ct);
				// The candidate is not replaced here, so later types are still compared against
				// the same candidate.
				conflictedTypes.add(result);
			}
		}
		if (!conflictedTypes.isEmpty()) {
			return new CTMergeReport(null, conflictedTypes);
		}

		// find first common subtype
		Set<CustomType> resultSet = new HashSet<>();
		resultSet.add(result);
		for (CustomType ct : types) {
			// Types in the candidate's own dataset are skipped, because the candidate already
			// represents that dataset in the result.
			if (ct.getDataSet().equals(result.getDataSet())) {
				continue;
			}
			Collection<CustomType> subTypes = new HashSet<>(ct.getDataSet().getSubtypesOf(ct));
			subTypes.add(ct);
			CustomType foundType = null;
			// If several subtypes share the candidate's id, the last one iterated is kept.
			for (CustomType subType : subTypes) {
				if (subType.getId().equals(result.getId())) {
					foundType = subType;
				}
			}
			if (foundType == null) {
				// Thrown when a type from another dataset has no subtype, and is not itself a
				// type, with the candidate's id.
				throw new IllegalArgumentException(String.format("Type '%s' should have subtype %s.", ct.getId(), result.getId()));
			} else {
				resultSet.add(foundType);
			}
		}

		return new CTMergeReport(resultSet);
	}

}
