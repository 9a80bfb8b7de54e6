package pl.edu.agh.cast.ui.merge.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import pl.edu.agh.cast.merge.config.IMergeGroup;
import pl.edu.agh.cast.merge.config.MergeGroup;
import pl.edu.agh.cast.merge.config.MergeGroupState;

/**
 * Iterates over elements of a collection {@link MergeGroup} checking if the group is conflicted,
 * was conflicted or skipped.
 */

public final class ConflictedGroupsIterator {
	
	/**
	 * Static helpers only; the constructor throws so no instance can exist, even through
	 * reflection.
	 */
	private ConflictedGroupsIterator() {
		throw new IllegalAccessError("This class may not be initialized");
	}

	/**
	 * Give element that is conflicted or was conflicted or skipped after current group.
	 * @param mergeGroups collection of which to give next {@link MergeGroup}
	 * @param current is a current limit {@code from} which we are looking for next.
	 * @return element that is conflicted or was conflicted after current element. If after current element none conflicted null is returned.
	 */
	public static MergeGroup getNext(Collection<MergeGroup> mergeGroups, MergeGroup current) {
		final List<MergeGroup> groupsList = getGroupsList(mergeGroups);
		int size = mergeGroups.size();
		// A current group not in the list (indexOf gives -1) is treated as index 0, so the group
		// at index 0 is checked last.
		int index = Math.max(groupsList.indexOf(current), 0);

		// Visits every group once and wraps around, ending at current itself. With size 4 and
		// index 2, indices 3, 0, 1, 2 are visited, so current is returned when it is the only
		// match. An empty collection skips the loop and returns null.
		for (int i = 1; i <= size; i++) {
			MergeGroup mergeGroup = groupsList.get((i + index) % size);
			if (mergeGroup.getState().equals(MergeGroupState.CONFLICTED) ||
					mergeGroup.wasConflicted()||
					mergeGroup.isSkipped()) {
				return mergeGroup;
			}
		}

		return null;
	}

	/**
	 * Give the previous element that is conflicted or was conflicted or skipped.
	 * @param groups collection of which to give previous {@link MergeGroup}
	 * @param currentGroup is a current group where we would like to get previous.
	 * @return previous element that is conflicted or was conflicted before current element. If before current element none conflicted null is returned.
	 */
	public static MergeGroup getPrevious(Collection<MergeGroup> groups, IMergeGroup currentGroup) {
		final List<MergeGroup> groupsList = getGroupsList(groups);
		int size = groups.size();
		int index = Math.max(groupsList.indexOf(currentGroup), 0);

		for (int i = -1; i >= -size; i--) {
			// Java's % keeps the sign of the dividend, so negative positions are shifted by size.
			// With size 4 and index 1, i = -2 gives -1, which becomes 3.
			int position = (i + index) % size;
			MergeGroup mergeGroup = groupsList.get(position < 0 ? size + position : position);
			if (mergeGroup.getState().equals(MergeGroupState.CONFLICTED) ||
					mergeGroup.wasConflicted() ||
					mergeGroup.isSkipped()) {
				return mergeGroup;
			}
		}

		return null;
	}

	private static List<MergeGroup> getGroupsList(Collection<MergeGroup> groups) {
		// Lists are used directly for indexOf and get; other collections are copied in iteration
		// order.
		return groups instanceof List ? (List<MergeGroup>) groups : new ArrayList<>(groups);
	}
}
