/*
 * Holds a merge group together with the name, element value and merge state of one of its
 * properties. Nothing is checked, so any field may be null.
 */
package pl.edu.agh.cast.ui.merge.util;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.merge.config.MergeElementState;
import pl.edu.agh.cast.merge.config.MergeGroup;

public class MergeGroupPropertyDetails {
	private final MergeGroup		group;
	private final String			name;
	private final IElement			value;
	private final MergeElementState	state;

	public MergeGroupPropertyDetails(MergeGroup mergeGroup, String elementName, IElement elementValue,
			MergeElementState elementState) {
		this.group = mergeGroup;
		this.name = elementName;
		this.value = elementValue;
		this.state = elementState;
	}

	public MergeGroup getGroup() {
		return group;
	}

	public String getName() {
		return name;
	}

	public IElement getValue() {
		return value;
	}

	public MergeElementState getState() {
		return state;
	}
}
