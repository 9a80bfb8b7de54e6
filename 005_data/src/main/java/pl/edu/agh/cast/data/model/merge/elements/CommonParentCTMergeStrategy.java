package pl.edu.agh.cast.data.model.merge.elements;

import com.google.common.collect.Iterables;

import java.util.HashSet;
import java.util.Set;

import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.merge.ct.CTMergeUtil;

public class CommonParentCTMergeStrategy implements ICustomTypeMergeStrategy {

	@Override
	public CTMergeReport merge(Set<CustomType> types) {
		// validate: check if one of types is subtype of another
		CustomType result = Iterables.get(types, 0);

		// Every type must be related to the current result in one direction of isSubtypeOf. The
		// first unrelated pair ends the merge with a conflict.
		for (CustomType ct : types) {
			if (CTMergeUtil.isSubtypeOf(ct, result)) {
				result = ct;
			} else if (CTMergeUtil.isSubtypeOf(result, ct)) {
				// ok
			} else {
				// report the first conflict found
				Set<CustomType> conflictedTypes = new HashSet<>();
				conflictedTypes.add(ct);
				conflictedTypes.add(result);
				return new CTMergeReport(null, conflictedTypes);
			}
		}

		// find the common parent in each type's hierarchy
		Set<CustomType> resultSet = new HashSet<>();
		// For each type, walks up from the type itself to the ancestor whose id matches the
		// result. That collects each type's own instance of it. A chain that never reaches the id
		// adds nothing.
		for (CustomType type : types) {
			CustomType current = type;
			while (current != null) {
				if (current.getId().equals(result.getId())) {
					resultSet.add(current);
					break;
				}
				current = current.getParent();
			}
		}

		return new CTMergeReport(resultSet);
	}
}
