/*
 * Holds one cluster of elements to be merged, wrapping each in a MergeGroupMember, plus a result
 * map from property name to the chosen source element and that property's state. Callers fill the
 * map through setResult, and the group state follows from it: any CONFLICTED entry makes the group
 * CONFLICTED and sets wasConflicted, and a group that was CONFLICTED becomes RESOLVED once no
 * entry is. getResultPropertyValues reads each property from its chosen element, and toString
 * formats those same values.
 */
package pl.edu.agh.cast.merge.config;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.data.model.IElement;

/**
 * A class that groups elements of the ClusteringAlgorithm's method parameter and stores the result of merge of groups
 * elements and its state.
 *
 */
public final class MergeGroup implements IMergeGroup {

    /**
     * Starts as OK and never returns to OK after a conflict; once the group is CONFLICTED, it can
     * only move on to RESOLVED.
     */
    private MergeGroupState state = MergeGroupState.OK;

    private final List<MergeGroupMember> members;

    private Map<String, Pair<IElement, MergeElementState>> result;

    private boolean isSkipped;
    /**
     * Set whenever the group becomes CONFLICTED and never cleared by this class, so it still reads
     * true after the group is resolved.
     */
    private boolean wasConflicted;

    public MergeGroup(Collection<? extends IElement> elements) throws IllegalArgumentException {
        // Rejects null or empty input, so every group built here has at least one member.
        Preconditions.checkArgument(elements != null && !elements.isEmpty(),
                "Cannot create empty MergeGroup");

        this.result = new HashMap<>();
        this.members = new ArrayList<>(elements.size());

        for (IElement element : elements) {
            this.members.add(new MergeGroupMember(this, element));
        }
    }

    public MergeGroup() {
        this(Collections.<IElement>emptyList());
    }

    @Override
    public Map<String, Pair<IElement, MergeElementState>> getResult() {
        return result;
    }

    @Override
    public Map<String, Object> getResultPropertyValues() {
        final Map<String, Object> filteredResult = new HashMap<>();
        for (Map.Entry<String, Pair<IElement, MergeElementState>> entry : result.entrySet()) {
            final IElement element = entry.getValue().getFirst();
            // A null chosen element keeps its key and maps it to null.
            filteredResult.put(entry.getKey(), element != null ? element.getPropertyValue(entry.getKey()) : null);
        }
        return filteredResult;
    }

    @Override
    public Collection<IElement> getElements() {
        // Builds a new list on each call, so changing the returned collection does not change the
        // members.
        Collection<IElement> elements = new ArrayList<>(this.members.size());
        for (MergeGroupMember member : this.members) {
            elements.add(member.getElement());
        }
        return elements;
    }

    public MergeGroupState getState() {
        return state;
    }

    /**
     * Returns a non-editable List of the elements within this group.
     */
    public List<MergeGroupMember> getMembers() {
        return Collections.unmodifiableList(members);
    }

    public int getMembersCount() {
        return this.members.size();
    }

    public boolean hasManyMembers() {
        if (this.members.size() > 1) {
            return true;
        }
        return false;
    }

    public void setResult(String property, IElement value, MergeElementState stateOfResult) {
        setResult(property, value, stateOfResult, true);
    }

    public void setResult(String property, IElement value, MergeElementState stateOfResult, boolean updateState) {
        // The property and the state must be non-null, but the element may be null; a later call
        // for the same property replaces the earlier pair.
        result.put(Objects.requireNonNull(property), Pair.<IElement, MergeElementState>create(value, Objects.requireNonNull(stateOfResult)));

        // With updateState false, only the map changes; callers can set many properties and then
        // call updateGroupState once, as KeyEqualsClusteringAlgorithm does.
        if (!updateState) {
            return;
        }

        // A CONFLICTED entry settles the state at once; any other state needs a full scan, because
        // an older entry may still be CONFLICTED.
        if (stateOfResult.equals(MergeElementState.CONFLICTED)) {
            this.state = MergeGroupState.CONFLICTED;
            this.wasConflicted = true;
        } else {
            updateGroupState();
        }
    }

    /**
     * Example: with {a: CONFLICTED}, the state is CONFLICTED; once a is reset as RESOLVED, the
     * scan finds no conflict and the state becomes RESOLVED, while a group that never conflicted
     * stays OK.
     */
    public void updateGroupState() {
        for (Pair<IElement, MergeElementState> value : result.values()) {
            if (value.getSecond().equals(MergeElementState.CONFLICTED)) {
                this.state = MergeGroupState.CONFLICTED;
                this.wasConflicted = true;
                return;
            }
        }
        if (this.state.equals(MergeGroupState.CONFLICTED)) {
            this.state = MergeGroupState.RESOLVED;
        }
    }

    public void setSkipped(boolean newIsSkipped) {
        isSkipped = newIsSkipped;
    }

    public boolean isSkipped() {
        return isSkipped;
    }

    public boolean wasConflicted() {
        return wasConflicted;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("MergeGroup{");
        for (Map.Entry<String, Pair<IElement, MergeElementState>> entry : result.entrySet()) {
            final String propertyName = entry.getKey();
            final IElement element = entry.getValue().getFirst();
            // A null element is shown as an empty value.
            builder.append(MergePropertiesHelper.getPropertyText(element, propertyName)).append(';');
        }
        // Removes the ';' after the last value; an empty map gives "MergeGroup{}".
        if (!result.entrySet().isEmpty()) {
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append('}');
        return builder.toString();
    }

}
