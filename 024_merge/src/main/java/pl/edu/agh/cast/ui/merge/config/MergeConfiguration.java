package pl.edu.agh.cast.ui.merge.config;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.merge.config.IMergeGroup;
import pl.edu.agh.cast.merge.config.MergeElementState;
import pl.edu.agh.cast.merge.config.MergeGroup;
import pl.edu.agh.cast.merge.config.MergeGroupMember;
import pl.edu.agh.cast.merge.config.MergeGroupState;
import pl.edu.agh.cast.merge.template.MergeTemplate;

/**
 * Represents data selected from the UI that is required to run the merge
 * process. Informs listeners when events such as template, groups or group
 * state changes occur.
 */
public class MergeConfiguration implements IPropertyChangeProvider {

	/**
	 * Indicates that a different template has been selected.
	 */
	public static final String TEMPLATE_CHANGED = "Template_Changed";
	/**
	 * Indicates that new groups has been assigned to this configuration.
	 */
	public static final String GROUPS_CHANGED = "Groups_Changed";
	/**
	 * Indicates that a state of a particular {@link MergeGroup group} changed.
	 */
	public static final String GROUP_STATE_CHANGED = "Group_State_Changed";
	/**
	 * Fired by setGroupResult when the state of one property's result changes; the new value is a
	 * Pair of the group and the property name.
	 */
	public static final String GROUP_ELEMENT_STATE_CHANGED = "Group_Element_State_Changed";
	/**
	 * Fired by setGroupResult when the element chosen for a property changes; the new value is the
	 * group.
	 */
	public static final String GROUP_VALUE_CHANGED = "Group_Value_Changed";
	/**
	 * Fired by setValid, one or the other, with this configuration as the new value.
	 */
	public static final String CONFIGURATION_VALID = "Configuration_Valid";
	public static final String CONFIGURATION_INVALID = "Configuration_Invalid";

	private final PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(
			this);

	private MergeTemplate currentTemplate;

	/**
	 * Each data set mapped to its elements assignable to the custom type, built once in the
	 * constructor.
	 */
	private final Map<IDataSet<? extends IElement>, Collection<IElement>> dataSetsMap;
	private final List<MetaProperty> properties;

	/**
	 * All groups, including single-member and skipped ones; empty until setGroups is called.
	 */
	private Collection<MergeGroup> groups;

	private boolean isConfigurationValid;

	/**
	 * Only groups with more than one member; recomputed in setGroups, and both conflict counts
	 * read only these.
	 */
	private Collection<MergeGroup> filteredGroups = Collections.emptyList();

	private boolean isCalculated;

	/**
	 * When true, setters still change state but fire no events.
	 */
	private boolean isEventSuppressed;

	private final String customTypeID;

	public MergeConfiguration(
			Collection<? extends IDataSet<? extends IElement>> dataSets,
			String customTypeID, List<MetaProperty> properties) {
		this.dataSetsMap = createMapForType(dataSets, customTypeID);
		this.customTypeID = customTypeID;
		this.properties = properties;
		this.groups = Collections.emptyList();
	}

	/**
	 * The map is sized to the data set count; dataSets must not be null.
	 */
	private Map<IDataSet<? extends IElement>, Collection<IElement>> createMapForType(
			Collection<? extends IDataSet<? extends IElement>> dataSets,
			String dsCustomTypeID) {
		Map<IDataSet<? extends IElement>, Collection<IElement>> result = new HashMap<IDataSet<? extends IElement>, Collection<IElement>>(
				dataSets.size());
		for (IDataSet<? extends IElement> dataSet : dataSets) {
			result.put(dataSet,
					(Collection<IElement>) dataSet.getAssignableElements(dsCustomTypeID));
		}
		return result;
	}

	/**
	 * Returns the number of currently unresolved conflicts (skipped groups are
	 * not counted).
	 * 
	 * @return The number of currently unresolved conflicts.
	 */
	public int getActualConflictsCount() {
		int count = 0;
		for (MergeGroup group : this.filteredGroups) {
			if (group.getState().equals(MergeGroupState.CONFLICTED)
					&& !group.isSkipped()) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Counts groups that are conflicted now, were conflicted before, or are skipped, each once.
	 * Example: one open conflict, one resolved conflict and one skipped group give 3, while
	 * getActualConflictsCount gives 1.
	 */
	public int getConflictsTotalCount() {
		int count = 0;
		for (MergeGroup group : this.filteredGroups) {
			if (group.getState() == MergeGroupState.CONFLICTED
				|| group.wasConflicted()
				|| group.isSkipped()) {
				count ++;
			}
		}
		return count;
	}

	/**
	 * Returns the template currently used to run the merge process.
	 * 
	 * @return The template currently used to run the merge process.
	 */
	public MergeTemplate getCurrentTemplate() {
		return this.currentTemplate;
	}

	/**
	 * Returns all merge groups currently assigned to this configuration. This
	 * includes also skipped groups.
	 * 
	 * @return All merge groups currently assigned to this configuration.
	 */
	public Collection<MergeGroup> getAllGroups() {
		return this.groups;
	}

	/**
	 * Returns the merge groups that constitute the result of this configuration
	 * i.e. the final merge groups that could be converted directly into
	 * {@link IElement} objects. This includes also merge groups that are created
	 * as a result of splitting skipped groups
	 * 
	 * @return The merge groups that constitute the result of this
	 *         configuration.
	 */
	public Collection<IMergeGroup> getResultGroups() {
		// Walks all groups, not the filtered ones, so single-member groups pass through unchanged.
		Collection<IMergeGroup> result = new LinkedList<IMergeGroup>();
		for (MergeGroup group : this.groups) {
			if (!group.isSkipped()) {
				result.add(group);
			} else {
				createGroupsFromMembers(group, result);
			}
		}
		return result;
	}

	/**
	 * Splits a skipped group into one group per member, each taking its own element as the OK
	 * result for every property. A skipped group of 3 members yields 3 groups.
	 */
	private void createGroupsFromMembers(MergeGroup group,
			Collection<IMergeGroup> result) {
		for (MergeGroupMember member : group.getMembers()) {
			MergeGroup newGroup = new MergeGroup(
					Collections.singletonList(member.getElement()));
			for (MetaProperty property : this.getProperties()) {
				newGroup.setResult(property.getName(), member.getElement(),
						MergeElementState.OK, false);
			}
			// Group state is recomputed once after all properties are set.
			newGroup.updateGroupState();
			result.add(newGroup);
		}
	}

	/**
	 * Assigns new merge groups to this configuration. Setting new groups is not
	 * followed by storing and re-populating already calculated groups.
	 * 
	 * @param newMergeGroups
	 *            The collection of new merge groups.
	 */
	public synchronized void setGroups(Collection<MergeGroup> newMergeGroups) {
		this.groups = newMergeGroups;
		// Filtered groups are rebuilt together with groups so counts and events never see a stale
		// pair.
		this.filteredGroups = filterGroups(this.groups);
		if (!isEventSuppressed) {
			this.pcpHelper.firePropertyChange(GROUPS_CHANGED, null, this.filteredGroups);
		}
	}

	public Collection<MergeGroup> getFilteredGroups() {
		return this.filteredGroups;
	}

	private Collection<MergeGroup> filterGroups(Collection<MergeGroup> input) {
		Collection<MergeGroup> result = new LinkedList<MergeGroup>();
		for (MergeGroup group : input) {
			if (group.hasManyMembers()) {
				result.add(group);
			}
		}
		return result;
	}

	/**
	 * Sets a template for this configuration. The default template is null.
	 * 
	 * @param newCurrentTemplate
	 *            The template to set.
	 */
	public synchronized void setCurrentTemplate(
			MergeTemplate newCurrentTemplate) {
		MergeTemplate oldTemplate = this.currentTemplate;
		this.currentTemplate = newCurrentTemplate;
		if (!isEventSuppressed) {
			this.pcpHelper.firePropertyChange(TEMPLATE_CHANGED, oldTemplate,
					this.currentTemplate);
		}
	}

	/**
	 * Returns all elements from all datasets grouped by their creator dataSet.
	 * 
	 * @return The map of elements.
	 */
	public Map<IDataSet<? extends IElement>, Collection<IElement>> getDataSetsMap() {
		return Collections.unmodifiableMap(dataSetsMap);
	}

	/**
	 * Returns the custom type ID of the elements to be merged.
	 * 
	 * @return The custom type ID.
	 */
	public final String getCustomTypeID() {
		return customTypeID;
	}

	/**
	 * Returns properties available for the {@link IElement type} to be merged.
	 * 
	 * @return Properties available for the type of elements selected for merging.
	 */
	public List<MetaProperty> getProperties() {
		return this.properties;
	}

	/**
	 * Sets the group result.
	 * 
	 * @param group
	 *            The group to set new result.
	 * @param property
	 *            The {@link MetaProperty property} to change.
	 * @param value
	 *            The new value to set.
	 * @param stateOfResult
	 *            The new state of the result.
	 * @see MergeGroup
	 */
	public synchronized void setGroupResult(MergeGroup group, String property,
			IElement value, MergeElementState stateOfResult) {
		// Old element state, group state and value are read before the change so each can be
		// compared afterwards. The group must already hold a result for this property.
		Pair<IElement, MergeElementState> groupResult = group.getResult().get(
				property);
		MergeElementState oldElementState = group.getResult().get(property)
				.getSecond();
		MergeGroupState oldGroupState = group.getState();
		IElement oldResult = groupResult.getFirst();
		group.setResult(property, value, stateOfResult);
		// Each of the three events fires only when its own part changed, so one call may fire none
		// or up to three.
		if (!isEventSuppressed && !oldElementState.equals(group.getResult().get(property)
				.getSecond())) {
			this.pcpHelper
					.firePropertyChange(GROUP_ELEMENT_STATE_CHANGED, null,
							Pair.create(group, property));
		}
		if (!isEventSuppressed && !oldGroupState.equals(group.getState())) {
			this.pcpHelper.firePropertyChange(GROUP_STATE_CHANGED, null, group);
		}
		// Objects.equals because either the old or the new element may be null.
		if (!isEventSuppressed && !Objects.equals(oldResult, group.getResult().get(property)
				.getFirst())) {
			this.pcpHelper.firePropertyChange(GROUP_VALUE_CHANGED, null, group);
		}
	}

	/**
	 * Fires GROUP_STATE_CHANGED even if the skipped flag did not actually change.
	 */
	public synchronized void setGroupIsSkipped(MergeGroup group, boolean isSkipped) {
		group.setSkipped(isSkipped);
		if (!isEventSuppressed) {
			this.pcpHelper.firePropertyChange(GROUP_STATE_CHANGED, null, group);
		}
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		this.pcpHelper.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		this.pcpHelper.removePropertyChangeListener(l);
	}

	public void setValid(boolean newIsConfigurationValid) {
		// Valid only if the caller says so and no unskipped conflicts remain among filtered
		// groups. Example: setValid(true) with one open conflict stores false and fires
		// CONFIGURATION_INVALID.
		boolean newConfigurationState = newIsConfigurationValid
				&& this.getActualConflictsCount() == 0;
		this.isConfigurationValid = newConfigurationState;
		if (!isEventSuppressed) {
			this.pcpHelper.firePropertyChange(
					newConfigurationState ? CONFIGURATION_VALID
							: CONFIGURATION_INVALID, null, this);
		}
	}

	public boolean isValid() {
		return isConfigurationValid;
	}

	public boolean isCalculated() {
		return this.isCalculated;
	}

	public void setCalculated(boolean newIsCalculated) {
		this.isCalculated = newIsCalculated;
	}
	
	public final synchronized void setEventsSuppressed(boolean newIsEventSuppressed) {
		this.isEventSuppressed = newIsEventSuppressed;
	}

}
