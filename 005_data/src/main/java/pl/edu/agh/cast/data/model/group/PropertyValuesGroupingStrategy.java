/*
 * Groups elements by the normalized values of one or more named properties, which form a list key
 * in the given order. An element is left unclassified when it lacks any key property or when all
 * of its key values normalize to null.
 */
package pl.edu.agh.cast.data.model.group;

import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.merge.elements.ElementsMergeUtil;

public class PropertyValuesGroupingStrategy implements IElementsGroupingStrategy<List<Object>> {

	private final List<String> keyProperties;

	public PropertyValuesGroupingStrategy(String propertyName) {
		this(Collections.singletonList(propertyName));
	}

	public PropertyValuesGroupingStrategy(List<String> keyProperties) {
		Objects.requireNonNull(keyProperties);
		Preconditions.checkArgument(!keyProperties.isEmpty());
		this.keyProperties = keyProperties;
	}

	@Override
	public GroupingReport<List<Object>, IElement> group(List<? extends IElement> elements) {
		GroupingReport<List<Object>, IElement> report = new GroupingReport<List<Object>, IElement>();
		for (IElement element : elements) {
			List<Object> keyObject = new LinkedList<Object>();
			for (String keyElement : keyProperties) {
				if (!element.getMetaPropertyManager().isNameRegistered(keyElement)) {
					// Stopping early leaves the key shorter than keyProperties, and that shorter
					// key is what marks the element as unclassified below.
					break;
				}
				keyObject.add(ElementsMergeUtil.normalizeValue(element.getPropertyValue(keyElement)));
			}
			// Example with keys [a, b]: values (1, null) give the key [1, null] and the element is
			// grouped; if both normalized values are null, the key is all null and the element is
			// unclassified.
			if (keyObject.size() == keyProperties.size() && !isEmptyKey(keyObject)) {
				report.addElement(keyObject, element);
			} else {
				report.addUnclassfiedElement(element);
			}
		}
		return report;
	}

	private boolean isEmptyKey(List<Object> key) {
		for (Object value : key) {
			if (value != null) {
				return false;
			}
		}
		return true;
	}
}
