/*
 * Top node of a picker tree with no label, icon or parent, which reports itself as its own object.
 * Its children live in a LinkedList that can be replaced by a copy or grown in place. Every
 * RootTreeItem is equal to every other and shares one hash code, so hashed collections treat them
 * as one root.
 */
package pl.edu.agh.cast.ui.common.picker;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

import pl.edu.agh.cast.ui.common.viewer.ITreeItem;

public class RootTreeItem implements ITreeItem {

	private List<ITreeItem> children;

	/**
	 * Copies the list; a null argument throws NullPointerException.
	 */
	public RootTreeItem(List<ITreeItem> children) {
		this.children = new LinkedList<ITreeItem>(children);
	}

	public RootTreeItem() {
		this.children = new LinkedList<ITreeItem>();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof RootTreeItem) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		{
			return RootTreeItem.class.hashCode();
		}
	}

	@Override
	public List<ITreeItem> getChildren() {
		return children;
	}

	@Override
	public Image getIcon() {
		return null;
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public Object getObject() {
		return this;
	}

	@Override
	public Object getParent() {
		return null;
	}

	@Override
	public void setIcon(Image image) {
		// nothing to set
		return;
	}

	@Override
	public void setLabel(String label) {
		// nothing to set
		return;
	}

	/**
	 * Unlike CheckboxTreeItem, an empty list counts as no children.
	 */
	@Override
	public boolean hasChildren() {
		if (children != null && !children.isEmpty()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasParent() {
		return false;
	}

	public void setChildren(List<ITreeItem> children) {
		this.children = new LinkedList<ITreeItem>(children);
	}

	/**
	 * Edits the list that getChildren returns, so holders of that list see the new child.
	 */
	public void addChild(ITreeItem child) {
		children.add(child);
	}

	public void addChildren(List<ITreeItem> children) {
		this.children.addAll(children);
	}

}
