/*
 * Defines a test model type whose stored state, beyond what it inherits, is a tags array, a single
 * parent reference and a list of friend references. The getters carry @Value, @Reference and
 * @ReferenceList, and the list is declared with ArrayList as its collection type.
 */
package pl.edu.agh.cast.persistence.sqlite;

import java.util.ArrayList;
import java.util.Collection;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.metadata.annotations.ModelType;
import pl.edu.agh.cast.data.model.metadata.annotations.Reference;
import pl.edu.agh.cast.data.model.metadata.annotations.ReferenceList;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.data.model.presentation.PresentationElement;

/**
 * An element with stored properties of its own, a reference and a reference list to other
 * elements.
 */
@ModelType("ct://test/default/element")
public class TestElement extends PresentationElement<IElement> {

	private static final long serialVersionUID = 1L;

	private String[] tags;
	private TestElement parent;
	/**
	 * Starts as an empty ArrayList, so getFriends never returns null unless setFriends is given
	 * null.
	 */
	private Collection<TestElement> friends = new ArrayList<TestElement>();

	@Value
	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		// Keeps the caller's array itself, so later changes to it show through getTags.
		this.tags = tags;
	}

	@Reference
	public TestElement getParent() {
		return parent;
	}

	public void setParent(TestElement parent) {
		this.parent = parent;
	}

	@ReferenceList(collectionType = ArrayList.class)
	public Collection<TestElement> getFriends() {
		return friends;
	}

	public void setFriends(Collection<TestElement> friends) {
		this.friends = friends;
	}
}
