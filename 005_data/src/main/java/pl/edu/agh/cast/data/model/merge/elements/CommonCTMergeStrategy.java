/*
 * Accepts custom types only when every one has the same id as the first one taken from the set;
 * otherwise both the first type and each mismatching type go into the conflict set. Success
 * returns the input set unchanged as the result types.
 */
package pl.edu.agh.cast.data.model.merge.elements;

import com.google.common.collect.Iterables;

import java.util.HashSet;
import java.util.Set;

import pl.edu.agh.cast.data.model.ct.CustomType;

public class CommonCTMergeStrategy implements ICustomTypeMergeStrategy {

	@Override
	public CTMergeReport merge(Set<CustomType> types) {
		// validate: check if one same as representant
		CustomType representant = Iterables.get(types, 0);
		Set<CustomType> conflictedTypes = new HashSet<>();
		for (CustomType type : types) {
			if (!representant.getId().equals(type.getId())) {
				conflictedTypes.add(representant);
				conflictedTypes.add(type);
			}
		}
		if (!conflictedTypes.isEmpty()) {
			return new CTMergeReport(null, conflictedTypes);
		}

		return new CTMergeReport(types);
	}
}
