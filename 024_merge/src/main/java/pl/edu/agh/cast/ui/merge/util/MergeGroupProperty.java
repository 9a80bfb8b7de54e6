/*
 * A property-table row for one key of a merge group. Its starting value is the element the group's
 * result map holds for that key. Editing goes through a MergeGroupPropertyEditor that offers the
 * group's distinct member values. Static helpers turn a merge element state into tooltip text and
 * a table status.
 */
package pl.edu.agh.cast.ui.merge.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.widgets.TableItem;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.merge.config.MergeElementState;
import pl.edu.agh.cast.merge.config.MergeGroup;
import pl.edu.agh.cast.merge.config.MergeGroupMember;
import pl.edu.agh.cast.merge.config.MergePropertiesHelper;
import pl.edu.agh.cast.ui.common.propertytable.PropStatus;
import pl.edu.agh.cast.ui.common.propertytable.PropertyTable;
import pl.edu.agh.cast.ui.common.propertytable.editor.AbstractPropertyTableEditor;
import pl.edu.agh.cast.ui.common.propertytable.editor.ComboEditor;
import pl.edu.agh.cast.ui.common.propertytable.property.Property;

public class MergeGroupProperty extends Property {
	private final MergeGroup	group;
	private ComboEditor			editor;

	public MergeGroupProperty(PropertyTable table, String key,
			String label, MergeGroup group) {
		super(table, key, label);
		// A null group is rejected at once, before the result lookup below.
		this.group = Objects.requireNonNull(group);
		
		// The result map needs an entry for this key. Its first part is the chosen element, and
		// its second part is the state the editor later uses.
		Pair<IElement, MergeElementState> result = group.getResult().get(getKey());
		setValue(result.getFirst(), false);
	}

	public MergeGroup getGroup() {
		return group;
	}

	/**
	 * OK and any unlisted state, WARNING among them, return the value unchanged. RESOLVED and
	 * CONFLICTED prefix a bracketed message.
	 */
	public static String toToolTip(MergeElementState state, String propertyValue) {
		String result;
		switch (state) {
		case OK:
			result = propertyValue;
			break;
		case RESOLVED:
			result = "[" + Messages.MergeGroupProperty_ConflictResolved + "]" + " " + propertyValue;
			break;
		case CONFLICTED:
			result = "[" + Messages.MergeGroupProperty_ResolveConflict + "]" + " " + propertyValue;
			break;
		default:
			result = propertyValue;
			break;
		}

		return result;
	}

	@Override
	protected AbstractPropertyTableEditor createNewEditor(TableItem tableItem) {
		List<IElement> input = prepareInput();
		// The key's result state decides whether the editor shows a combo or a plain label.
		editor = new MergeGroupPropertyEditor(group.getResult().get(getKey()).getSecond(), tableItem,
				input);
		return editor;
	}

	/**
	 * Keeps the first member for each distinct non-empty label, in member order. If more than one
	 * value remains, null is added as a last option. For example, labels "A", "", "A", "B" give
	 * the A element, the B element, then null. A single value gets no null entry.
	 */
	private List<IElement> prepareInput() {
		Set<String> cache = new HashSet<>();
		Set<IElement> result = new LinkedHashSet<>(group.getMembersCount());
		for (MergeGroupMember mgm : group.getMembers()) {
			IElement value = mgm.getElement();
			String label = MergePropertiesHelper.getPropertyText(value, getKey());
			if (!label.isEmpty() && !cache.contains(label)) {
				result.add(value);
				cache.add(label);
			}
		}
		if (result.size() > 1) {
			result.add(null);
		}
		return new ArrayList<>(result);
	}

	/**
	 * WARNING maps to WARN. OK and any unlisted state map to EMPTY.
	 */
	public static PropStatus toPropStatus(MergeElementState state) {
		PropStatus result;
		switch (state) {
		case OK:
			result = PropStatus.EMPTY;
			break;
		case RESOLVED:
			result = PropStatus.EDITED;
			break;
		case CONFLICTED:
			result = PropStatus.ERROR;
			break;
		case WARNING:
			result = PropStatus.WARN;
			break;
		default:
			result = PropStatus.EMPTY;
			break;
		}

		return result;
	}
}
