/*
 * Base presentation element for graph items that holds an optional explicit name and a
 * label-visibility flag, and fires property-change events when they change. getName falls back to
 * the default NAME property value while no name is set. toString and getVisualLabel both build on
 * getName, and the visual label comes from running the name through ElementLabelParser with this
 * element as context.
 */
package pl.edu.agh.cast.graph.model.presentation;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.presentation.PresentationElement;
import pl.edu.agh.cast.graph.model.visual.label.ElementLabelParser;
import pl.edu.agh.cast.util.StringUtil;

public abstract class GraphElement<T extends IElement> extends PresentationElement<T> implements IGraphElement<T> {

	private static final long serialVersionUID = 8169877790011550969L;

	private String name;

	private boolean isLabelVisible = true;

	public static final String PRESENTATION_ENTITIES_REFERENCE = "PresentationEntities";

	public static final int MAX_PROPERTIES_IN_LINE = 4;

	@Override
	public String getName() {
		// A null name, never set or cleared by setName(null), falls back to the NAME default,
		// which is cast to String.
		if (name == null) {
			return (String) getDefaultPropertyValue(IGraphElement.Properties.NAME);
		} else {
			return name;
		}
	}

	@Override
	public void setName(String name) {
		String oldName = this.name;
		this.name = name;
		// Fires on every call, even when the new name equals the old one.
		firePropertyChange("IPresentationElement.propertyChangeEvent", oldName, this.name); //$NON-NLS-1$
	}

	@Override
	public String toString() {
		final String nameTemp = getName();
		if (nameTemp != null) {
			return nameTemp;
		} else {
			return super.toString();
		}
	}

	@Override
	public String getVisualLabel() {
		// A null or empty name gives an empty label without creating a parser.
		if (StringUtil.isNullOrEmpty(getName())) {
			return ""; //$NON-NLS-1$
		} else {
			return parseLabel(getName());
		}
	}

	@Override
	public Boolean isLabelVisible() {
		return isLabelVisible;
	}

	@Override
	public void setLabelVisible(Boolean visible) {
		boolean oldValue = isLabelVisible;
		// A null argument fails here, when it is unboxed into the primitive field.
		this.isLabelVisible = visible;
		if (oldValue != visible) {
			firePropertyChange("IVisualElement.labelVisible", oldValue, visible); //$NON-NLS-1$
		}
	}

	protected String getDescString() {
		return getVisualLabel();
	}

	protected String parseLabel(String label) {
		ElementLabelParser parser = new ElementLabelParser(this, label);
		return parser.parseLabel();
	}
}
