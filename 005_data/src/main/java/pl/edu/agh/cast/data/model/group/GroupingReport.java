/*
 * Holds the result of grouping: a multimap from each category to its elements, which keeps
 * duplicate elements, plus a separate list of elements that fit no category. Strategies fill it
 * through the two add methods, and callers then read it per category or all at once.
 */
package pl.edu.agh.cast.data.model.group;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import pl.edu.agh.cast.common.collections.MultiMap;

public class GroupingReport<C, V> {

	private MultiMap<C, V> groupedElements;

	private List<V> unclassifedElements;

	public GroupingReport() {
		// allow duplicated values in values list
		this.groupedElements = new MultiMap<C, V>(true);
		this.unclassifedElements = new ArrayList<V>();
	}

	public void addElement(C category, V element) {
		this.groupedElements.put(category, element);
	}

	public void addUnclassfiedElement(V element) {
		this.unclassifedElements.add(element);
	}

	public Set<C> getCategories() {
		return this.groupedElements.getMap().keySet();
	}

	public List<V> getElements(C category) {
		return groupedElements.get(category);
	}

	public List<V> getUnclassifiedElements() {
		return this.unclassifedElements;
	}

	/**
	 * The unclassified elements are appended as one extra group, and only when at least one
	 * exists.
	 */
	public List<List<V>> getElements() {
		List<List<V>> result = new ArrayList<List<V>>(this.groupedElements
				.getMap().values());
		if (!this.unclassifedElements.isEmpty()) {
			result.add(this.unclassifedElements);
		}
		return result;
	}
}
