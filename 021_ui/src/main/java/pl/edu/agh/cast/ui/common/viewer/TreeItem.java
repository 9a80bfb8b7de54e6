/*
 * Wraps any domain object as a tree node with a label, an icon, an optional parent and an optional
 * child list, and lets the workbench adapt it through the platform adapter manager. Equality and
 * hashing follow the wrapped object, so two items wrapping equal objects count as the same node in
 * a viewer.
 */
package pl.edu.agh.cast.ui.common.viewer;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Image;

/**
 * Basic implementation of tree item.
 * 
 * 
 * 
 */
public class TreeItem implements ITreeItem, IAdaptable {

	/**
	 * Null unless the four-argument constructor is used; getChildren then returns null, while
	 * hasChildren reports false.
	 */
	private final List<ITreeItem> children;
	private Image iconImage;
	private String label;
	private Object object;
	private Object parent;

	public TreeItem(Object parent, Object object, String label, Image image) {
		this(object, label, image);
		this.parent = parent;
	}

	public TreeItem(Object object, String label, Image image) {
		this.object = object;
		this.label = label;
		this.iconImage = image;

		children = null;
	}

	public TreeItem(Object object, String label, Image image,
			List<ITreeItem> children) {
		this.object = object;
		this.label = label;
		this.iconImage = image;

		// Copies the given list, so later changes to the caller's list do not reach this item; a
		// null list throws here.
		this.children = new LinkedList<ITreeItem>(children);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ITreeItem) {
			// When the other item wraps nothing, the comparison falls back to identity.
			if(((ITreeItem) obj).getObject() == null)
				return super.equals(obj);
			return object == null ? false : object.equals(((ITreeItem) obj).getObject());
		}
		
		// A raw object of exactly the wrapped object's class is compared directly, e.g. an item
		// wrapping the String "a" equals "a".
		if(object != null && obj != null && object.getClass().equals(obj.getClass()))
			return object.equals(obj);
		return false;
	}

	/**
	 * Adapter behaviour for this item.
	 */
	@SuppressWarnings("unchecked")
	public Object getAdapter(Class adapter) {
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}

	/**
	 * Get list of children for this item.
	 */
	public List<ITreeItem> getChildren() {
		return children;
	}

	/**
	 * Get icon for this item.
	 */
	public Image getIcon() {
		return iconImage;
	}

	/**
	 * Get label for this item.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Get object of this element.
	 */
	public Object getObject() {
		return object;
	}

	/**
	 * Get parent of this item.
	 */
	public Object getParent() {
		return parent;
	}

	/**
	 * Checks if this item has children.
	 */
	public boolean hasChildren() {
		if (children == null || children.isEmpty()) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Matches equals, so items wrapping equal objects share a hash code.
		if(object != null)
			return object.hashCode();
		
		return super.hashCode();
	}

	public boolean hasParent() {
		return false;
	}

	public void setIcon(Image icon) {
		this.iconImage = icon;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
